/*
 * Checks that CloudConfigInit sets an AlarmManager refresh alarm and that firing it fetches the
 * cloud config and reschedules the alarm at the fetched interval. A ConfigServer serves
 * jolive.properties, and its URL goes into the package meta-data. The HTTP service is configured
 * and AppConfig's process-wide scheduler reset before init; the test then fires the alarm and
 * waits for the new interval.
 */
package com.cyratix.jolive.app.base

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.os.Looper
import com.cyratix.jolive.app.env.OfficialEnv
import com.cyratix.jolive.app.injectHost
import configserver.ConfigServer
import java.io.File
import java.nio.file.Files
import java.time.Duration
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

    /**
     * Idles the main looper in 50 ms steps with 20 ms sleeps until done is true or 10 seconds
     * pass; it does not fail on timeout, leaving that to the assertions after it.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun refreshAlarmIsSetAndItsBroadcastFetchesTheConfigAndAppliesItsInterval() {
        val root = Files.createTempDirectory("config-server").toFile()
        File(root, "jolive.properties").writeText("refresh_interval_time=600\n")
        // Port 0 is given where the start runner uses fixed ports; the URL is read back from the
        // server through configUrl.
        val server = ConfigServer(root, 0).apply { start() }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            .putString(CloudConfigInit.CONFIG_URL_KEY, server.configUrl())
        injectHost(more = mapOf("getChannelConfig" to OfficialEnv()))
        AppEnv.getInstance(app)
        AxisCenter.getService(IHttpService::class.java)!!.config().apply()
        // AppConfig is process-wide: an earlier test in this JVM may have started its scheduler.
        val scheduler = AppConfig::class.java.getDeclaredField("refreshScheduler").apply { isAccessible = true }.get(null)
        // Clearing the flag lets init start the scheduler again and set an alarm on this test's
        // AlarmManager.
        scheduler.javaClass.getDeclaredField("started").apply { isAccessible = true }.setBoolean(scheduler, false)
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

        CloudConfigInit().init()
        idleUntil { alarms.scheduledAlarms.isNotEmpty() }

        val alarm = alarms.scheduledAlarms.single()
        // The alarm's PendingIntent must be immutable, and its intent must be limited to this
        // package.
        assertTrue(alarm.operation!!.isImmutable)
        assertEquals(app.packageName, shadowOf(alarm.operation).savedIntent.`package`)
        // The provider refreshes at most once a minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        alarms.fireAlarm(alarm)
        // The served refresh_interval_time=600 is seconds: 600 × 1000 gives the 600_000 ms
        // interval the rescheduled alarm must carry.
        idleUntil { alarms.scheduledAlarms.singleOrNull()?.interval == 600_000L }

        assertEquals(600L, AppConfig.getLong("refresh_interval_time", 0L))
        assertEquals(600_000L, alarms.scheduledAlarms.single().interval)
        server.stop()
    }
}
