package com.cyratix.jolive.app.base

import android.app.Application
import com.cyratix.jolive.baseapi.AppInjector
import tv.athena.util.AppEnv
import tv.athena.util.AppInfo

/**
 * @suppress
 */
class CrashReportInit {
    private val application: Application = AppInjector.application

    fun initCrashReport() {
        AppEnv.getInstance(application)
                .setPackageName("com.cyratix.jolive")
                .setChannel(AppInfo.channel ?: "")
                .setDebug(true)
                .setMainProcess(AppEnv.mainProcessName == AppEnv.processName)
    }
}
