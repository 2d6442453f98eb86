/*
 * Sets up crash reporting through the ICrashService found in AxisCenter. startCrashReport gives
 * the service a fixed version, an extra info map and a callback, then starts it with an app id
 * chosen by build type. Before a crash is handled, the callback adds the version string, the list
 * of activated plugins and any SDK log file paths to CrashReport.
 */
package com.cyratix.jolive.app.base.crash

import com.cyratix.jolive.app.lab.DebugLab
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.framework.file.AppDirs
import com.yy.android.smallx.SmallX
import com.yy.sdk.crashreport.CrashReport
import tv.athena.core.axis.AxisCenter
import tv.athena.crash.api.ICrashCallback
import tv.athena.crash.api.ICrashConfig
import tv.athena.crash.api.ICrashService

class CrashReporter {

    /**
     * Chosen once, when the object is built, from the debug flag in the channel config at that
     * moment.
     */
    private val appId = if (checkDebugBuild()) "YOUR_CRASH_TEST_APP_ID" else "YOUR_CRASH_APP_ID"

    /**
     * Read once at construction from userInfo.nickname, so later changes to userInfo are not seen
     * here.
     */
    private val versionName: String = AppInjector.userInfo.nickname

    private val versionCode: Int = AppInjector.userInfo.userLevel

    /**
     * 是否是DEBUG的包
     *
     * @return true：DEBUG的包
     */
    private fun checkDebugBuild(): Boolean {
        return AppInjector.channelConfig.isDebugBuild()
    }

    fun startCrashReport() {
        // If no crash service is registered, nothing is configured or started.
        val crasher: ICrashService = AxisCenter.getService(ICrashService::class.java) ?: return
        val crashConfig: ICrashConfig = crasher.config().setVersion("1.0.0")
        crashConfig.setExtInfo(mutableMapOf("version" to "$versionName-$versionCode"))
            .setCrashCallback(object : ICrashCallback {
                override fun preCrashCallback(flag: Boolean, type: String, message: String, detail: String) {
                    // Only debug builds notify DebugLab; every build still sets the extra info
                    // below.
                    if (checkDebugBuild()) {
                        DebugLab.onCrash()
                    }

                    // For example, versionName "1.0.0" and versionCode 250 give "1.0.0-250", and
                    // each plugin is written as "[id]:version", joined with ", ".
                    CrashReport.setExtInfo(
                        mapOf(
                            "version" to "$versionName-$versionCode",
                            //上报一下插件信息
                            "plugins" to SmallX.getActivatedPlugins().joinToString(", ") { "[${it.id}]:${it.version}" }
                        )
                    )
                    // An empty list becomes null, so addUserLogList is skipped; otherwise it gets
                    // the absolute path of each file.
                    val logFiles = AppDirs.listSdkLogFiles()
                        .takeIf { it.isNotEmpty() }
                    logFiles?.map { it.absolutePath }?.let(CrashReport::addUserLogList)

                }

                override fun afterCrashCallback(type: String, flag: Boolean, message: String, detail: String, extra: String) {
                    //  发送异常信息到上报信息后的回调
                }

                override fun crashCallback(type: String, flag: Boolean, message: String, detail: String, extra: String) {
                    //  发生Crash时的回调
                }
            })

        crasher.start(appId, "")
    }

}
