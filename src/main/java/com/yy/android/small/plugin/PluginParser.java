package com.yy.android.small.plugin;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.yy.android.small.Small;
import com.yy.small.pluginmanager.log.PluginLog;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Reads a plug-in apk: its package info, whether it holds resources, and the folder of its native
 * libraries for this device's ABI.
 */
public final class PluginParser {

    private static final String TAG = "PluginParser";

    private final PackageInfo mPackageInfo;
    private final boolean mNonResources;
    private final String mLibraryDirectory;

    private PluginParser(PackageInfo packageInfo, boolean nonResources, String libraryDirectory) {
        mPackageInfo = packageInfo;
        mNonResources = nonResources;
        mLibraryDirectory = libraryDirectory;
    }

    /**
     * Null when the file is missing or is no apk the package manager can read.
     */
    public static PluginParser parsePackage(File apk) {
        if (!apk.isFile()) {
            PluginLog.error(TAG, "no plugin file: %s", apk);
            return null;
        }
        PackageInfo packageInfo = Small.getContext().getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        if (packageInfo == null) {
            PluginLog.error(TAG, "not an apk: %s", apk);
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            String libraryDirectory = null;
            for (String abi : Build.SUPPORTED_ABIS) {
                String dir = "lib/" + abi;
                if (zip.stream().anyMatch(e -> e.getName().startsWith(dir + "/"))) {
                    libraryDirectory = dir;
                    break;
                }
            }
            return new PluginParser(packageInfo, zip.getEntry("resources.arsc") == null, libraryDirectory);
        } catch (IOException e) {
            PluginLog.errorWithThrowable(TAG, "cannot read %s", e, apk);
            return null;
        }
    }

    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }

    public boolean isNonResources() {
        return mNonResources;
    }

    /** Relative to the folder holding the apk, e.g. lib/arm64-v8a; null without native code. */
    public String getLibraryDirectory() {
        return mLibraryDirectory;
    }
}
