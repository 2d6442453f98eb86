package com.yy.udbauth;

/** Receives the UDB core's log lines. */
public interface IUdbLogCallback {
    void onLog(String log);
}
