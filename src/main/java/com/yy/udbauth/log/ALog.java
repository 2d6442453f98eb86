/*
 * Debug logcat lines, tagged "UDBAuth:" plus the owner's simple class name.
 */
package com.yy.udbauth.log;

import android.util.Log;

public class ALog {
    public static void d(Object owner, String message) {
        Log.d("UDBAuth:" + owner.getClass().getSimpleName(), message);
    }
}
