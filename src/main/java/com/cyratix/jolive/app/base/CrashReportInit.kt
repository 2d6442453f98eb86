/*
 * Sets up the shared AppEnv for this application by chaining setters for package name, channel,
 * debug flag and main-process flag.
 */
package com.cyratix.jolive.app.base

import android.app.Application
import android.content.pm.ApplicationInfo
import com.cyratix.jolive.baseapi.AppInjector
import tv.athena.util.AppEnv
import tv.athena.util.AppInfo

/**
 * @suppress
 */
class CrashReportInit {
    /**
     * Read once when the object is built, so AppInjector.application must already be set before
     * this class is created.
     */
    private val application: Application = AppInjector.application

    fun initCrashReport() {
        AppEnv.getInstance(application)
                .setPackageName("com.cyratix.jolive")
                .setChannel(AppInfo.channel ?: "")
                .setDebug((application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                .setMainProcess(AppEnv.mainProcessName == AppEnv.processName)
    }
}
