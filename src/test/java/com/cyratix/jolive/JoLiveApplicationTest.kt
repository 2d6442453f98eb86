/*
 * Checks how JoLiveApplication starts in each kind of process under Robolectric, reading the order
 * of startup steps from the log records ShadowLog captured. In the package's own process the test
 * watches PluginManager's load state until the load ends, then checks crash reporting, that
 * logging starts before the live platform SDK, the default hostname verifier, the login SDK's
 * context and the WeChat config. In a secondary process it builds the application by hand and
 * checks that only crash reporting and logging ran.
 */
package com.cyratix.jolive

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import androidx.lifecycle.Observer
import com.cyratix.jolive.app.plugin.PluginManager
import com.cyratix.jolive.app.plugin.PluginsLoadState
import com.cyratix.loginsdk.LoginSdkManager
import com.yy.sdk.crashreport.CrashReport
import javax.net.ssl.HttpsURLConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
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

    /**
     * Flattens every captured log record into "tag: message" so steps can be found by prefix.
     */
    private fun logged() = ShadowLog.getLogs().map { "${it.tag}: ${it.msg}" }

    /**
     * Gives the position of the first record starting with prefix, or -1 when no such line was
     * logged; comparing positions gives the order of steps.
     */
    private fun indexOf(prefix: String) = logged().indexOfFirst { it.startsWith(prefix) }

    @Test
    fun mainProcessRunsEachInitInOrder() {
        // Robolectric created the manifest's application, in the package's own process.
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is JoLiveApplication)
        val states = mutableListOf<PluginsLoadState>()
        val observer = Observer<PluginsLoadState> { states += it }
        PluginManager.loadStateLiveData.observeForever(observer)
        // awaitPlugins idles the main looper until the state leaves NOT_STARTED_YET and LOADING,
        // so the observer has seen the final state before it is removed.
        awaitPlugins()
        PluginManager.loadStateLiveData.removeObserver(observer)

        assertNotNull(CrashReport.config)
        val steps = listOf("Log: log encrypt", "AthLive LivePlatformSdk: init").map(::indexOf)
        // Passes only when logging is set up before the live platform SDK: positions [3, 9] pass,
        // while [-1, 9] or [9, 3] fail, and the failure message prints both positions.
        assertTrue(steps.toString(), steps[0] in 0 until steps[1])
        // runCatching turns a throwing verifier into false, so this passes whether the verifier
        // rejects the host or throws on the null session.
        assertFalse(runCatching { HttpsURLConnection.getDefaultHostnameVerifier().verify("any.host", null) }.getOrDefault(false))
        assertSame(app, LoginSdkManager.appContext)
        // The plug-in load was launched at start; no plug-in server answers at the manifest's address.
        assertEquals(listOf(PluginsLoadState.LOADING, PluginsLoadState.LOAD_FAILURE), states.drop(1))
        assertEquals("YOUR_WECHAT_APP_ID", WeChatConfig.appId)
    }

    @Test
    @Config(application = Application::class)
    fun anotherProcessGetsCrashReportAndLoggingOnly() {
        val base = RuntimeEnvironment.getApplication()
        val am = base.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The running-process list holds one entry with a ":filetransfer" process name, the name
        // the log check below expects the application to report.
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo("com.cyratix.jolive:filetransfer", 0, null)))
        ShadowLog.clear()
        val app = JoLiveApplication()
        // attach is not public, so reflection gives the new application its base context before
        // onCreate, in the order the framework uses.
        Application::class.java.getDeclaredMethod("attach", Context::class.java).apply { isAccessible = true }.invoke(app, base)
        app.onCreate()

        assertTrue(indexOf("Application: initOtherProcess processName=com.cyratix.jolive:filetransfer") >= 0)
        assertTrue(indexOf("Log: log encrypt") >= 0)
        // No live SDK or login SDK line and no "create end" line may appear in a secondary
        // process.
        assertFalse(logged().any { it.startsWith("AthLive") || it.startsWith("JoLoginSdk") || it.contains("create end") })
    }
}
