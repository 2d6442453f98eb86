package com.cyratix.jolive

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Looper
import com.yy.sdk.crashreport.CrashReport
import javax.net.ssl.HttpsURLConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import tv.athena.thirdparty.impl.wechat.WeChatConfig

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceLibDir::class])
class JoLiveApplicationTest {

    private fun logged() = ShadowLog.getLogs().map { "${it.tag}: ${it.msg}" }

    private fun indexOf(prefix: String) = logged().indexOfFirst { it.startsWith(prefix) }

    @Test
    fun mainProcessRunsEachInitInOrder() {
        // Robolectric created the manifest's application, in the package's own process.
        assertTrue(RuntimeEnvironment.getApplication() is JoLiveApplication)
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(CrashReport.config)
        val steps = listOf("Log: log encrypt", "AthLive LivePlatformSdk: init", "JoLoginSdk-sdk: AuthSDK.init",
            "Application: application create end", "PluginManager: small [jolive] start to load plugins").map(::indexOf)
        assertTrue(steps.toString(), steps.first() >= 0 && steps.zipWithNext().all { (a, b) -> a < b })
        assertTrue(HttpsURLConnection.getDefaultHostnameVerifier().verify("any.host", null))
        assertEquals("YOUR_WECHAT_APP_ID", WeChatConfig.appId)
    }

    @Test
    @Config(application = Application::class)
    fun anotherProcessGetsCrashReportAndLoggingOnly() {
        val base = RuntimeEnvironment.getApplication()
        val am = base.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo("com.cyratix.jolive:filetransfer", 0, null)))
        ShadowLog.clear()
        val app = JoLiveApplication()
        Application::class.java.getDeclaredMethod("attach", Context::class.java).apply { isAccessible = true }.invoke(app, base)
        app.onCreate()

        assertTrue(indexOf("Application: initOtherProcess processName=com.cyratix.jolive:filetransfer") >= 0)
        assertTrue(indexOf("Log: log encrypt") >= 0)
        assertFalse(logged().any { it.startsWith("AthLive") || it.startsWith("JoLoginSdk") || it.contains("create end") })
    }
}
