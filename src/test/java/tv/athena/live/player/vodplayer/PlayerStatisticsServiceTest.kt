/*
 * Checks that starting a VodPlayer on a local MP4 clip makes the statistics service send one
 * first-access report over HTTP to a MockWebServer, under Robolectric. The report URL is pointed
 * at the server and the device id is set before the service is initialised. The player's
 * statistics object, URL and info are registered under its playerUID before setDataSource and
 * start, so the report can carry them.
 */
package tv.athena.live.player.vodplayer

import android.app.Application
import android.os.Looper
import com.yy.transvod.player.DataSource
import com.yy.transvod.player.Mp4Clip
import com.yy.transvod.player.PlayerOptions
import com.yy.transvod.player.VodPlayer
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.core.axis.AxisCenter
import tv.athena.live.player.IAthLivePlayerStatisticsService
import tv.athena.live.player.bean.AthLivePlayerStatistics
import tv.athena.live.player.bean.PlayerStatisticsInfo
import tv.athena.live.player.statistics.util.HiidoReporter
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerStatisticsServiceTest {

    @Test
    fun firstAccessOfAPlayIsReportedWithItsSessionToTheReportUrl() {
        val server = MockWebServer()
        server.enqueue(MockResponse())
        server.start()
        try {
            HiidoReporter.setReportUrl(server.url("/report").toString())
            SharedPlayerState.deviceId = "1001"
            val service = AxisCenter.getService(IAthLivePlayerStatisticsService::class.java)!!
            service.init()

            val file = Mp4Clip.write()
            val player = VodPlayer(RuntimeEnvironment.getApplication(), PlayerOptions())
            service.addATHLivePlayerStatistics(player.playerUID, AthLivePlayerStatistics())
            service.setPlayerUrl(player.playerUID, file.path)
            service.setPlayerStatisticsInfo(player.playerUID, PlayerStatisticsInfo(7, "e1", "c1", "a1", "h1", "l1", "p1"))
            player.setDataSource(DataSource(file.path, 0, 1, 2))
            player.start()

            // Polls the server in 10 ms waits for up to five seconds, idling the paused
            // Robolectric main looper between polls so work posted there can run; request stays
            // null on timeout and the assertion below then fails.
            var request = server.takeRequest(10, TimeUnit.MILLISECONDS)
            val deadline = System.currentTimeMillis() + 5000
            while (request == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                request = server.takeRequest(10, TimeUnit.MILLISECONDS)
            }
            assertNotNull("no report", request)
            val query = request!!.path
            // Each expected fragment is matched as a substring of the request path, so parameter
            // order does not matter; the URL is compared in its UTF-8 URL-encoded form, as it
            // appears in the query.
            for (part in listOf("/report?act=lpfplayerfirstaccess", "appid=1001", "scene=7", "cln=c1",
                    "url=" + URLEncoder.encode(file.path, "UTF-8"), "code=0", "duration=2000")) {
                assertTrue("$part in $query", query.contains(part))
            }
            // Besides sending the request, the service marks the first access on the player's own
            // statistics object.
            assertTrue(service.getATHLivePlayerStatistics(player.playerUID)!!.firstAccessed)
            player.release()
        } finally {
            server.shutdown()
        }
    }
}
