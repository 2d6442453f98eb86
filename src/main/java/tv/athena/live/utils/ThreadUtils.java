package tv.athena.live.utils;

import android.os.Looper;

/**
 * Thread checks for the live SDK.
 */
public final class ThreadUtils {
    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
