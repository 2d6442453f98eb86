/*
 * Sets up each app process: a native library loads when the instance is constructed,
 * attachBaseContext installs MultiDex, and onCreate makes AppHost the AppInjector provider and
 * fills in its application and environment before any SDK setup. The process name picks the path.
 * It is read from /proc/<pid>/cmdline, or else from ActivityManager's running processes. The main
 * process gets the full chain of crash, log, live platform, HTTP, statistics, cloud config, plugin
 * and share setup. Other processes get only crash reporting, logging and, on Android P and later,
 * a WebView data directory of their own.
 */
package com.cyratix.jolive

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.Log
import android.webkit.WebView
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.cyratix.jolive.app.AppHost
import com.cyratix.jolive.app.env.EnvManager
import com.cyratix.jolive.app.base.CloudConfigInit
import com.cyratix.jolive.app.base.CrashReportInit
import com.cyratix.jolive.app.base.StatisticsInit
import com.cyratix.jolive.app.base.crash.CrashReporter
import com.cyratix.jolive.app.base.live.LivePlatformInit
import com.cyratix.jolive.app.base.logging.LogInit
import com.cyratix.jolive.app.base.ssl.HttpConfig
import com.cyratix.jolive.app.plugin.PluginManager
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.host.share.ShareSdkConfig
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import tv.athena.klog.api.LogFacade

class JoLiveApplication() : MultiDexApplication() {

    init {
        System.loadLibrary("yyshellv2")
    }

    override fun onCreate() {
        super.onCreate()
        AppInjector.setProvider(AppHost)
        AppHost.application = this
        // This must come before initSdk. The log in initMainProcess reads
        // AppInjector.channelConfig, which returns this lateinit field and would throw if it were
        // unset.
        AppHost.environment = EnvManager(this).env

        initSdk()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    private fun initSdk() {
        val processName = readProcessName(this)
        Log.i(TAG, "initSDK processName=$processName")
        // A null name, which happens when both lookups fail, counts as the main process. Any other
        // name, such as the package name followed by ":remote", takes the reduced path.
        if (processName == null || processName == packageName) {
            initMainProcess()
        } else {
            initOtherProcess(processName)
        }
    }

    private fun initMainProcess() {
        val crashReport = CrashReportInit()
        crashReport.initCrashReport()
        CrashReporter().startCrashReport()

        val logInit = LogInit()
        logInit.initLogger()

        LivePlatformInit().init()
        HttpConfig().init()

        val statistics = StatisticsInit()
        statistics.initAnalytics()
        CloudConfigInit().init()

        LogFacade.info(TAG, "application create end, env: ${AppInjector.channelConfig}")
        PluginManager.loadPlugins()
        ShareSdkConfig().initShareSdks()
    }

    private fun initOtherProcess(processName: String) {
        Log.i(TAG, "initOtherProcess processName=$processName")
        CrashReportInit().initCrashReport()
        LogInit().initLogger()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On P and later, WebView will not share one data directory between processes. Using
            // the process name as a suffix gives each process its own directory, and it must be
            // set before that process creates any WebView.
            WebView.setDataDirectorySuffix(processName)
        }
    }

    private fun readProcessName(context: Context): String? {
        try {
            val file = File("/proc/" + Process.myPid() + "/cmdline")
            val mBufferedReader = BufferedReader(FileReader(file))
            // cmdline holds NUL-terminated arguments, and trimming every char up to a space drops
            // the trailing NULs. A null from readLine throws, which leads to the ActivityManager
            // lookup.
            val name = mBufferedReader.readLine().trim { it <= ' ' }
            mBufferedReader.close()
            return name
        } catch (e: Exception) {
            val pid = Process.myPid()
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (process in am.runningAppProcesses ?: emptyList()) {
                if (process.pid == pid) {
                    return process.processName
                }
            }
        }
        return null
    }

    companion object {
        private const val TAG = "Application"
    }
}
