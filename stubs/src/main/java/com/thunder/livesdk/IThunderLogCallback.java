package com.thunder.livesdk;

/*
 * Stand-in for the Thunder A/V engine SDK (com.thunder.livesdk), which no registry serves. An engine,
 * its renderer and devices are not rebuilt: this keeps the members the live wrapper calls.
 */
public interface IThunderLogCallback {
    void onThunderLogWithLevel(int level, String tag, String msg);
}
