package com.duowan.appupdatelib.utils;

import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class UpdateHelper {

    private static final String SIGN_FORMAT = "appid=%s&timestamp=%s&k=%s";

    // Only accessed from the main thread, since SimpleDateFormat is not thread-safe
    private static HashMap<String, SimpleDateFormat> dateFormatCache = new HashMap<>();
    private static volatile Handler mainHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static SimpleDateFormat getDateFormat(String pattern) {
        // Only the main thread reads or fills the cache. Any other thread gets a new, uncached
        // instance on every call, so no SimpleDateFormat is ever shared across threads.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            SimpleDateFormat sdf = dateFormatCache.get(pattern);
            if (sdf == null) {
                sdf = new SimpleDateFormat(pattern);
                dateFormatCache.put(pattern, sdf);
            }
            return sdf;
        }
        return new SimpleDateFormat(pattern);
    }

    public static String buildSign(String appId, String curTime, String key) {

        // The sign is the MD5 hex of, for example, "appid=a&timestamp=1&k=k". The sign and the
        // timestamp it was built from are both saved, so the stored pair always matches.
        String strSign = Md5Utils.md5OfString(
                String.format(SIGN_FORMAT, appId, curTime, key)
        );
        UpdatePrefs.getInstance().setSign(strSign);

        UpdatePrefs.getInstance().setTimeStamp(curTime);
        return strSign;
    }


    public static void postDelayed(Runnable r, long delayMillis) {
        if (r == null) {
            return;
        }
        mainHandler.postDelayed(r, delayMillis);
    }

    public static void post(Runnable r) {
        if (r == null) {
            return;
        }
        mainHandler.post(r);
    }

    public static void cancelAll() {
        // A null token removes every pending Runnable and message on the shared main handler,
        // including those queued by other callers of post or postDelayed.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
