package com.yy.sdk.crashreport;

import android.content.Context;

import com.yy.sdk.crashreport.anr.ANRDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the crash-report SDK (not served by any registry). It keeps what the app hands it
 * (ids, market, logger, callbacks, user log files, extra info) and, once initialised, catches an
 * uncaught exception: it runs the callbacks in order (pre, crash, after) with the crash's details,
 * then hands the exception on to the handler that was there before. Nothing is uploaded.
 */
public final class CrashReport {
    public static volatile CrashReportBuilder config;
    public static volatile CrashCallback crashCallback;
    public static volatile ANRDetector.ANRListener anrListener;
    public static volatile DynamicExtInfoProvider dynamicExtInfoProvider;
    public static volatile boolean anrDetecting;
    public static volatile long anrCheckInterval;
    public static final Map<String, String> extInfo = new HashMap<>();
    private static volatile List<String> userLogList;

    private CrashReport() {
    }

    public static synchronized void init(CrashReportBuilder builder) {
        config = builder;
        ReportUtils.setAppId(builder.appId);
        ReportUtils.setGUid(builder.guid);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            onCrash(e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
        if (builder.logger != null) {
            builder.logger.i("CrashReport", "init appId=" + builder.appId + " guid=" + builder.guid);
        }
    }

    static void onCrash(Throwable e) {
        CrashCallback cb = crashCallback;
        if (cb == null) {
            return;
        }
        String name = e.getClass().getName();
        String reason = String.valueOf(e.getMessage());
        String details = android.util.Log.getStackTraceString(e);
        String extra = String.valueOf(extInfo);
        cb.preCrashCallback(true, name, reason, details);
        cb.crashCallback(name, true, reason, details, extra);
        cb.afterCrashCallback(name, true, reason, details, extra);
    }

    public static void setCrashCallback(CrashCallback callback) {
        crashCallback = callback;
    }

    public static void startANRDetecting(Context context) {
        anrDetecting = true;
    }

    public static void setANRListener(ANRDetector.ANRListener listener) {
        anrListener = listener;
    }

    public static void setANRCheckInterval(long interval) {
        anrCheckInterval = interval;
    }

    public static List<String> getUserLogList() {
        return userLogList;
    }

    public static void setUserLogList(List<String> list) {
        userLogList = list;
    }

    public static synchronized void addUserLogList(List<String> list) {
        List<String> all = new ArrayList<>(userLogList == null ? Collections.<String>emptyList() : userLogList);
        all.addAll(list);
        userLogList = all;
    }

    public static void setDynamicExtInfoProvider(DynamicExtInfoProvider provider) {
        dynamicExtInfoProvider = provider;
    }

    public static void addExtInfo(Map<String, String> info) {
        synchronized (extInfo) {
            extInfo.putAll(info);
        }
    }

    public static void setExtInfo(Map<String, String> info) {
        synchronized (extInfo) {
            extInfo.clear();
            extInfo.putAll(info);
        }
    }

    public interface CrashCallback {
        void preCrashCallback(boolean flag, String name, String reason, String details);

        void crashCallback(String name, boolean flag, String reason, String details, String extra);

        void afterCrashCallback(String name, boolean flag, String reason, String details, String extra);
    }

    public interface DynamicExtInfoProvider {
        Map<String, String> getExtInfo();
    }

    public static final class CrashReportBuilder {
        public String appId;
        public String guid;
        public Context context;
        public String market;
        public ILog logger;

        public CrashReportBuilder setAppId(String value) {
            appId = value;
            return this;
        }

        public CrashReportBuilder setGUid(String value) {
            guid = value;
            return this;
        }

        public CrashReportBuilder setContext(Context value) {
            context = value;
            return this;
        }

        public CrashReportBuilder setAppMarket(String value) {
            market = value;
            return this;
        }

        public CrashReportBuilder setLogger(ILog value) {
            logger = value;
            return this;
        }
    }
}
