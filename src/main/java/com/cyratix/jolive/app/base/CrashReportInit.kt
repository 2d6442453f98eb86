package com.cyratix.jolive.app.base

import android.app.Application
import com.cyratix.jolive.baseapi.AppInjector
import tv.athena.util.AppEnv
import tv.athena.util.AppInfo

/**
 * @suppress
 */
class CrashReportInit {
    private val application: Application = AppInjector.getApplication()

    fun initCrashReport() {
        AppEnv.withContext(application)
                .withAppName("com.cyratix.jolive")
                .withChannel(AppInfo.channel ?: "")
                .withDebug(true)
                .withMainProcess(AppEnv.mainProcessName == AppEnv.processName)
    }
}
