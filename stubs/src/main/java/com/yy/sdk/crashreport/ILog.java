package com.yy.sdk.crashreport;

/** Stand-in for the crash-report SDK (not served by any registry): the logger the app hands it. */
public interface ILog {
    void i(String tag, String msg);

    void i(String tag, String msg, Throwable tr);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void w(String tag, Throwable tr);

    void v(String tag, String msg);

    void v(String tag, String msg, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable tr);
}
