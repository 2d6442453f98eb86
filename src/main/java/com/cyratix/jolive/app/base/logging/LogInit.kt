/*
 * Builds the klog configuration from the channel's debug and verbose flags. It sets file and cache
 * size limits, the directory and the process tag, adds an encryption key outside verbose mode, and
 * applies the result. It then starts the feedback service if one is registered.
 */
package com.cyratix.jolive.app.base.logging

import android.util.Log
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.framework.file.AppDirs
import tv.athena.core.axis.AxisCenter
import tv.athena.feedback.api.IFeedbackService
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.LogLevel
import tv.athena.util.AppEnv

/**
 * @suppress
 */
class LogInit {
    private val isDebug = AppInjector.channelConfig.isDebug()
    private val isVerbose = AppInjector.channelConfig.isVerbose()

    fun initLogger() {
        // The !! throws if no ILogService is registered.
        val logService = AxisCenter.getService(ILogService::class.java)!!
        // Verbose wins over debug: isVerbose=true gives LEVEL_VERBOSE whatever isDebug is, and
        // both false gives LEVEL_INFO. Each log file is limited to 4 × 1024 × 1024 = 4,194,304
        // bytes.
        var logConfig = logService.config()
                .logLevel(if (isVerbose) LogLevel.LEVEL_VERBOSE else if (isDebug) LogLevel.LEVEL_DEBUG else LogLevel.LEVEL_INFO)
                .singleLogMaxSize(1024 * 1024 * 4)
                .processTag(AppEnv.processName ?: "")

        // Long arithmetic: 1024 × 1024 × 101 = 105,906,176 bytes.
        logConfig = logConfig.logCacheMaxSiz(1024L * 1024L * 101L)
        logConfig = logConfig.logPath(AppDirs.getKlogDir())

        // Verbose builds write logs without the public key; all other builds set it below.
        val isEncrypt = !isVerbose
        Log.d("Log", "log encrypt: $isEncrypt")
        if (isEncrypt) {
            logConfig.publicKey("9f7af9d4f8e9210e5e9be21a56b8b4c7372612caeb494ba6abe9d58e4df816f448aa950ce3de9584d3592b8acafe2eeb8b63df9b1fd2df16eff80f08c38c0e3b")
        }
        logConfig.apply()
        // Every process answers a feedback upload's request to flush its log files first.
        AxisCenter.getService(IFeedbackService::class.java)?.init(AppInjector.application)

    }
}
