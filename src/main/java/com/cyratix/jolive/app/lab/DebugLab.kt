package com.cyratix.jolive.app.lab

import tv.athena.core.axis.AxisCenter
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.LogFacade

/**
 * Debug-build helpers. On a crash the log lines still cached are written out, so the log files
 * that the crash report attaches right after hold them.
 */
object DebugLab {
    private const val TAG = "DebugLab"

    fun onCrash() {
        LogFacade.error(TAG, "crash in a debug build, flushing the logs")
        AxisCenter.getService(ILogService::class.java)?.flushBlocking(1000L)
    }
}
