package com.yy.transvod.player.log;

import android.util.Log;

/**
 * The player's log. The tag is the caller's class name, or the String given as owner.
 */
public class TLog {
    private static final String TAG = "transvod";

    public static void debug(Object owner, String msg) {
        Log.d(TAG, prefix(owner) + msg);
    }

    public static void info(Object owner, String msg) {
        Log.i(TAG, prefix(owner) + msg);
    }

    public static void error(Object owner, String msg) {
        Log.e(TAG, prefix(owner) + msg);
    }

    private static String prefix(Object owner) {
        if (owner == null) {
            return "";
        }
        return "[" + (owner instanceof String ? (String) owner : owner.getClass().getSimpleName()) + "] ";
    }
}
