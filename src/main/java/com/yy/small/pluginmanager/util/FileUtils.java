/*
 * Filesystem helpers for the plug-in manager that report failure as a false result rather than
 * throwing, except sha1OfFile, which passes IO and digest errors up to its caller. copyFileFromUri
 * and extractZipTopDir both stream through the private copy loop and log failures through
 * PluginLog.
 */
package com.yy.small.pluginmanager.util;

import android.content.Context;
import android.net.Uri;

import com.yy.small.pluginmanager.log.PluginLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers of the plug-in manager: recursive delete, copy, extracting one top folder of a zip,
 * and the SHA-1 of a file as lowercase hex.
 */
public final class FileUtils {

    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /**
     * Depth-first: children are deleted before their directory, since File.delete removes only
     * empty directories. listFiles is null for a plain file or an unreadable directory, which ends
     * the recursion. Only the top file's delete result is returned, so any child left behind shows
     * up as false.
     */
    public static boolean deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    /**
     * Copies src, opened through the content resolver as a file URI, to dest.
     */
    public static boolean copyFileFromUri(Context context, File src, File dest) {
        // A SecurityException, or a null stream from the resolver that then fails inside copy with
        // a NullPointerException, is caught as a RuntimeException and reported as false.
        try (InputStream in = context.getContentResolver().openInputStream(Uri.fromFile(src));
             OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException | RuntimeException e) {
            PluginLog.errorWithThrowable(TAG, "copy %s to %s failed", e, src, dest);
            return false;
        }
    }

    /**
     * Extracts every entry under topDir/ of the zip into destDir, keeping the entry paths, e.g.
     * lib/arm64-v8a/libx.so goes to destDir/lib/arm64-v8a/libx.so. A zip without that folder has
     * nothing to extract and succeeds.
     */
    public static boolean extractZipTopDir(File zip, String topDir, String destDir) {
        // The trailing slash stops a sibling folder from matching; for example, with topDir "lib"
        // the prefix is "lib/", so "libs/a.so" is skipped.
        String prefix = topDir + "/";
        File root = new File(destDir);
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Directory entries are skipped because each file's missing parent folders are
                // created below.
                if (!entry.getName().startsWith(prefix) || entry.isDirectory()) {
                    continue;
                }
                File out = new File(root, entry.getName());
                // Canonical paths resolve any ../ in the entry name, so an entry that would land
                // outside destDir stops the whole extraction with false.
                if (!out.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    PluginLog.error(TAG, "zip entry outside the target: %s", entry.getName());
                    return false;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    return false;
                }
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
            }
            return true;
        } catch (IOException e) {
            PluginLog.errorWithThrowable(TAG, "extract %s of %s failed", e, topDir, zip);
            return false;
        }
    }

    public static String sha1OfFile(String path) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int len;
            // Only the len bytes just read update the digest, so a short final read adds no stale
            // bytes from the buffer.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x prints a negative byte as its unsigned value and keeps the leading zero, e.g.
            // -1 gives ff and 10 gives 0a, so the 20-byte digest always yields 40 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Copies until read returns -1; neither stream is closed here, because the callers own them
     * through try-with-resources.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
