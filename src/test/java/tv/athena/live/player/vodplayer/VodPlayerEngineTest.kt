/*
 * Exercises the VOD player engine only through its public interfaces, under Robolectric. engine()
 * fetches IAthLivePlayerEngine from AxisCenter and initialises it with the main looper and a
 * decode probe. Each test creates players by id, drives them through PlayerHandle and records
 * callbacks as strings in an Events list. waitUntil alternates short sleeps with main-looper
 * idling until the expected event appears. The tests cover normal playback with statistics and bus
 * events, two players kept independent, and error reporting for a missing file and for a file that
 * is not a movie.
 */
package tv.athena.live.player.vodplayer

import android.app.Application
import android.os.Looper
import com.yy.transvod.player.Mp4Clip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.core.axis.AxisCenter
import tv.athena.core.bus.MessageCenter
import tv.athena.live.player.EventCallback
import tv.athena.live.player.IAthLivePlayerEngine
import tv.athena.live.player.IAthLivePlayerStatisticsService
import tv.athena.live.player.PlayerHandle
import tv.athena.live.player.bean.PlayerStatisticsInfo
import tv.athena.live.streamaudience.DecodeCapabilityProbe
import java.io.File

/**
 * The VOD engine as the audience side's CDN player reaches it: looked up through AxisCenter, a
 * player made per stream and driven only through PlayerHandle, events back through EventCallback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VodPlayerEngineTest {

    /**
     * Flattens each callback into a string such as "status 4", "video 320x240" or "error 1 <url>",
     * so tests can compare whole sequences with plain list equality; callbacks not overridden keep
     * EventCallback's behaviour.
     */
    private class Events : EventCallback() {
        val seen = ArrayList<String>()
        override fun onPlayStatus(player: PlayerHandle?, status: Int, extra: Int) { seen.add("status $status") }
        override fun onVideoPlay(player: PlayerHandle?, width: Int, height: Int, delay: Int) { seen.add("video ${width}x$height") }
        override fun onPlayerError(player: PlayerHandle?, what: Int, extra: Int, url: String?) { seen.add("error $what $url") }
    }

    private fun engine(): IAthLivePlayerEngine {
        val app = RuntimeEnvironment.getApplication()
        return AxisCenter.getService(IAthLivePlayerEngine::class.java)!!.apply {
            // The probe reports H.264 decoding as supported and H.265 as not.
            initialize(app, "1001", 0L, 0, app.cacheDir.path, Looper.getMainLooper(), object : DecodeCapabilityProbe {
                override fun isH264Supported() = true
                override fun isH265Supported() = false
            })
        }
    }

    /** The source is opened on a worker thread; its result arrives through the main looper. */
    private fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        // Fails the test once five seconds have passed; the sleep gives the worker thread time
        // before the queued main-looper work is run.
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun engineFromAxisMakesAPlayerThatPlaysAStreamAndReportsToItsEventCallback() {
        val engine = engine()
        val player = engine.createPlayer("viewer-1")
        val events = Events()
        player.setPlayerListener(events)
        val url = Mp4Clip.write().path
        // The order the CDN player uses: start, read the stream id, hand over the statistics.
        player.startPlay(url, false, true)
        val streamId = player.streamId
        player.updateStatisticParams(streamId, PlayerStatisticsInfo(-1, "42", "5001", "1.0", "", "1", "2.0"), url, false)
        waitUntil { "status 4" in events.seen }
        // Exact list equality also checks order: status 3, then 2, the first frame at the clip's
        // 320x240, then status 4, which waitUntil waited for.
        assertEquals(listOf("status 3", "status 2", "video 320x240", "status 4"), events.seen)

        // The bus reaches the player's event handler: a GSLB time is kept for the URL playing.
        MessageCenter.post(GslbStatusEvent("cdn.host", 35))
        // The bus event is only handled once the main looper is idled; its GSLB time is stored per
        // URL in the statistics kept under the stream id read above.
        shadowOf(Looper.getMainLooper()).idle()
        val statistics = AxisCenter.getService(IAthLivePlayerStatisticsService::class.java)!!
        assertEquals(35, statistics.getATHLivePlayerStatistics(streamId)!!.gslbTimes!![url])

        player.stopPlay()
        shadowOf(Looper.getMainLooper()).idle()
        // The status from stopPlay likewise arrives only after the main looper runs, and it must
        // be the last event.
        assertEquals("status 1", events.seen.last())
        engine.destroyPlayer(player, "viewer-1")
    }

    @Test
    fun destroyingOnePlayerLeavesTheOtherPlaying() {
        val engine = engine()
        val first = engine.createPlayer("viewer-3")
        val second = engine.createPlayer("viewer-4")
        val events = Events()
        second.setPlayerListener(events)
        // The first player is destroyed before the second starts; the second still reaching status
        // 4 shows that destroyPlayer acts only on the handle it is given.
        engine.destroyPlayer(first, "viewer-3")
        second.startPlay(Mp4Clip.write().path, false, true)
        waitUntil { "status 4" in events.seen }
        engine.destroyPlayer(second, "viewer-4")
    }

    @Test
    fun unreadableStreamIsReportedWithTheUrlItWasStartedWith() {
        val player = engine().createPlayer("viewer-2")
        val events = Events()
        player.setPlayerListener(events)
        val url = File(RuntimeEnvironment.getApplication().cacheDir, "missing.flv").path
        player.startPlay(url, false, true)
        waitUntil { events.seen.any { it.startsWith("error") } }
        // A path with no file behind it is reported with code 1 and the exact URL passed to
        // startPlay.
        assertEquals("error 1 $url", events.seen.last())

        // a file that is there but holds no movie fails with its own code
        val notMovie = File(RuntimeEnvironment.getApplication().cacheDir, "not-a-movie.flv").apply { writeText("not a movie") }.path
        // The same player is started on a new source without a stop; waiting for a count of two
        // separates the second error from the first.
        player.startPlay(notMovie, false, true)
        waitUntil { events.seen.count { it.startsWith("error") } == 2 }
        assertEquals("error 2 $notMovie", events.seen.last())
    }
}
