package com.yy.platform.baseservice.profile;

/** Stand-in for the YY service channel SDK (not served by any registry): where the channel writes its log. */
public interface LogProfile {
    ILog getLog();

    boolean isLogCat();

    String logPath();

    interface ILog {
        void outputLog(String message);
    }
}
