package com.cyratix.jolive.app.base

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.os.Looper
import com.cyratix.jolive.app.env.OfficialEnv
import com.cyratix.jolive.app.injectHost
import java.time.Duration
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.config.manager.AppConfig
import tv.athena.core.axis.AxisCenter
import tv.athena.http.api.IHttpService
import tv.athena.util.AppEnv

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudConfigInitTest {

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun refreshAlarmIsSetAndItsBroadcastFetchesTheConfigAndAppliesItsInterval() {
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                """{"result":0,"bssCode":"jolive","bssMode":"all","bssVersion":1,"configs":{"refresh_interval_time":"600"}}""")
        }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            .putString(CloudConfigInit.CONFIG_URL_KEY, server.url("/config").toString())
        injectHost(more = mapOf("getChannelConfig" to OfficialEnv()))
        AppEnv.getInstance(app)
        AxisCenter.getService(IHttpService::class.java)!!.config().apply()
        // AppConfig is process-wide: an earlier test in this JVM may have started its scheduler.
        val scheduler = AppConfig::class.java.getDeclaredField("refreshScheduler").apply { isAccessible = true }.get(null)
        scheduler.javaClass.getDeclaredField("started").apply { isAccessible = true }.setBoolean(scheduler, false)
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

        CloudConfigInit().init()
        idleUntil { alarms.scheduledAlarms.isNotEmpty() }

        val alarm = alarms.scheduledAlarms.single()
        assertTrue(alarm.operation!!.isImmutable)
        assertEquals(app.packageName, shadowOf(alarm.operation).savedIntent.`package`)
        // The provider refreshes at most once a minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        alarms.fireAlarm(alarm)
        idleUntil { alarms.scheduledAlarms.singleOrNull()?.interval == 600_000L }

        assertTrue(server.takeRequest(1, TimeUnit.SECONDS)!!.path!!.contains("bssCode=jolive"))
        assertEquals(600_000L, alarms.scheduledAlarms.single().interval)
        server.shutdown()
    }
}
