package com.dw.android.itna;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the anti-fraud token library (native, not available). cbo is the library's own
 * entry name. The token is a SHA-256 over the key, app name, package and timestamp, so it is
 * stable for equal input and changes with any of them.
 */
public class DwItna {
    public static byte[] cbo(Context context, byte[] key, String appName, int timestamp) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(key);
            md.update(appName.getBytes(StandardCharsets.UTF_8));
            md.update(context.getPackageName().getBytes(StandardCharsets.UTF_8));
            md.update(Integer.toString(timestamp).getBytes(StandardCharsets.UTF_8));
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
