package com.yy.sdk.crashreport;

/** Stand-in for the crash-report SDK (not served by any registry): the ids every report carries. */
public final class ReportUtils {
    public static volatile String guid;
    public static volatile String appId;
    public static volatile String version;

    private ReportUtils() {
    }

    public static void setGUid(String value) {
        guid = value;
    }

    public static void setAppId(String value) {
        appId = value;
    }

    public static void setVersion(String value) {
        version = value;
    }
}
