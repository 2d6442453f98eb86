/*
 * Computes MD5 digests of files, strings and byte arrays and renders them as lowercase hex text.
 * The safe methods wrap the throwing path and file versions, turning an empty argument or any
 * Throwable into an empty string after logging it. md5OfPath builds a File and hands it to
 * md5OfFile, and md5OfString encodes the text and hands it to md5OfBytes. Both digest paths format
 * their bytes through toHex, which runs toHexRange over the whole array.
 */
package com.duowan.appupdatelib.utils;

import android.text.TextUtils;

import com.duowan.appupdatelib.log.LogFacade;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Utils {

    private static final String TAG = "MD5Utils";

    /**
     * 安全的返回文件(由path指定)的MD5值
     *
     * @return 如果path为空或访问过程中发生异常，返回空字符串""，否则返回MD5值
     */
    public static String safeMd5OfPath(String path) {
        // An empty path yields "" here without logging, but a path to a missing file still comes
        // back from md5OfPath as null, not "".
        if (TextUtils.isEmpty(path)) return "";

        try {
            return md5OfPath(path);
        } catch (Throwable e) {
            LogFacade.INSTANCE.errorThrowable(TAG, e);
            return "";
        }
    }

    /**
     * 安全的返回文件(由file指定)的MD5值
     *
     * @return 如果file为null或访问过程中发生异常，返回空字符串""，否则返回MD5值
     */
    public static String safeMd5OfFile(File file) {
        if (file == null) return "";

        try {
            return md5OfFile(file);
        } catch (Throwable e) {
            LogFacade.INSTANCE.errorThrowable(TAG, e);
            return "";
        }
    }

    /**
     * 获取文件(由path指定)的MD5值
     *
     * @return path无效返回null，计算结束后返回32个字符的md5值(16进制表示)
     */
    public static String md5OfPath(String path) throws IOException {
        if ((path == null) || (path.length() == 0)) {
            return null;
        }
        File file = new File(path);
        return md5OfFile(file);
    }

    /**
     * 获取指定文件(由file指定)的MD5值
     *
     * @return file无效返回null，计算结束后返回32个字符的md5值(16进制表示)
     */
    public static String md5OfFile(File file) throws IOException {
        // A nonexistent file returns null before any stream is opened; a directory or unreadable
        // file still reaches the FileInputStream constructor and its IOException goes to the
        // caller.
        if ((file == null) || (!file.exists())) {
            return null;
        }
        String result = null;
        // The stream is opened before the digest is obtained, so both branches below close it.
        FileInputStream fis = new FileInputStream(file);
        MessageDigest messagedigest = null;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
        } catch (Throwable ex) {
            LogFacade.INSTANCE.errorWithThrowable(TAG,"get message digest failed! ", ex);
        }
        if (messagedigest != null) {
            try {
                // Reading in 1 KB chunks keeps memory fixed for any file size. Only the first
                // nread bytes are fed because the last chunk is usually partly filled.
                byte[] buffer = new byte[1024];
                int nread;
                while ((nread = fis.read(buffer)) != -1) {
                    messagedigest.update(buffer, 0, nread);
                }
                byte[] arr = messagedigest.digest();
                result = toHex(arr);
            } catch (Throwable ex) {
                LogFacade.INSTANCE.errorThrowable(TAG, ex);
            } finally {
                fis.close();
            }
        } else {
            fis.close();
        }
        return result;
    }

    /**
     * 获取指定字符串的MD5值
     *
     * @return 如果字符串为null，直接返回null，否则返回md5值
     */
    public static String md5OfString(String str) {
        if (str == null)
            return null;

        // getBytes() uses the platform default charset, so non-ASCII text is hashed as the bytes
        // of that encoding.
        return md5OfBytes(str.getBytes());
    }

    /**
     * 获取指定字节数组的MD5值
     *
     * @return 计算结束后返回32个字符的md5值(16进制表示)
     */
    public static String md5OfBytes(byte[] src) {
        if (src == null)
            return null;

        String result = null;
        MessageDigest messagedigest = null;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
        } catch (Throwable ex) {
            LogFacade.INSTANCE.errorWithThrowable(TAG, "get message digest failed! ", ex);
        }
        if (messagedigest != null) {
            try {
                messagedigest.update(src);
                byte[] arr = messagedigest.digest();
                result = toHex(arr);
            } catch (Throwable ex) {
                LogFacade.INSTANCE.errorThrowable(TAG, ex);
            }
        }
        return result;
    }

    private static String toHex(byte[] arr) {
        if (arr == null) return null;
        return toHexRange(arr, 0, arr.length);
    }

    private static String toHexRange(byte[] arr, int offset, int size) {
        if (arr == null || offset < 0 || size < 0) return null;

        // Each byte becomes exactly two hex characters, so a 16-byte MD5 digest gives 32
        // characters.
        StringBuilder sb = new StringBuilder(size * 2);
        for (int i = offset, cnt = offset + size; i < cnt; ++i) {
            // Masking with 0xFF maps the signed byte to 0..255: byte -1 gives 255 and "ff", not
            // "ffffffff".
            String hsVal = Integer.toHexString(arr[i] & 0xFF);
            // Values below 16 give one digit, so 10 becomes "a" and is padded to "0a" to keep the
            // width fixed.
            if (hsVal.length() == 1) {
                hsVal = '0' + hsVal;
            }
            sb.append(hsVal);
        }
        return sb.toString();
    }
}
