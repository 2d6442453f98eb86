/*
 * Runs a config fetch end to end against a MockWebServer. The app version, AppEnv, ConfigManager
 * and the HTTP service are set up first, a value listener is registered, and
 * AppConfig.init("live") starts the fetch. The test then polls until the listener has fired and
 * the cache file exists. It checks the listener's values, a typed read, the serialized cache and
 * the request sent.
 */
package tv.athena.config

import android.os.Looper
import java.io.File
import java.time.Duration
import java.io.ObjectInputStream
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.data.ConfigResponse
import tv.athena.config.manager.event.ConfigValueListener
import tv.athena.core.axis.AxisCenter
import tv.athena.http.api.IHttpService
import tv.athena.util.AppEnv
import tv.athena.util.diskcache.CacheDirs
import tv.athena.util.kconfig.ConfigManager
import tv.athena.util.kconfig.ConfigProvider

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppConfigTest {

    /**
     * Only the config URL points anywhere; every other endpoint and credential is empty.
     */
    private class ServerConfig(private val configUrl: String) : ConfigProvider {
        override fun getPackageType() = ConfigManager.TYPE_DEFAULT
        override fun getDefaultUrl() = ""
        override fun getTestUrl() = ""
        override fun getDevUrl() = ""
        override fun getDefaultCdnUrl() = ""
        override fun getTestCdnUrl() = ""
        override fun getDevCdnUrl() = ""
        override fun getAppId() = ""
        override fun getAppSecret() = ""
        override fun getLogUrl() = ""
        override fun getReportUrl() = ""
        override fun getUploadUrl() = ""
        override fun getSocketUrl() = ""
        override fun getConfigUrl() = configUrl
    }

    @Test
    fun fetchedConfigIsStoredAndReachesValueListeners() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody(
            """{"result":0,"bssCode":"live","bssMode":"all","bssVersion":3,"configs":{"greeting":"hello","refresh_interval_time":"600"}}"""
        ))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "3.2.1"
        AppEnv.getInstance(app)
        ConfigManager.init(ServerConfig(server.url("/config").toString()))
        // !! fails the test at once if no HTTP service is bound.
        AxisCenter.getService(IHttpService::class.java)!!.config().apply()

        val values = java.util.Collections.synchronizedList(mutableListOf<String>())
        // Registered before AppConfig.init, so it is in place when the fetched value arrives.
        AppConfig.registerValueListener("greeting", object : ConfigValueListener {
            override fun onValueChanged(valuse: String) { values += valuse }
        })
        // The provider refreshes at most once a minute, counted from the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        AppConfig.init("live")
        // The cache file name carries the bss code passed to init.
        val cache = File(CacheDirs.getUniqueCacheFile(app, "config"), "config_live.dat")
        val end = System.currentTimeMillis() + 10_000
        // Polls in real time, running main looper tasks between 20 ms sleeps, for up to 10 s; the
        // assertions below then report whatever is missing.
        while ((values.isEmpty() || !cache.exists()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(listOf("hello"), values)
        // The config holds the string 600, which getLong parses.
        assertEquals(600L, AppConfig.getLong("refresh_interval_time", 0L))
        // A file can exist before its writer has finished, so the read waits briefly.
        Thread.sleep(100)
        val cached = ObjectInputStream(cache.inputStream()).use { it.readObject() as ConfigResponse }
        assertEquals(3L, cached.bssVersion)
        assertEquals("hello", cached.configs["greeting"])
        val request = server.takeRequest()
        // The recorded path includes its query, which must name the bss code given to init.
        assertTrue(request.path!!, request.path!!.startsWith("/config?") && request.path!!.contains("bssCode=live"))
        server.shutdown()
    }
}
