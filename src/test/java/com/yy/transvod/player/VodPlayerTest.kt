/*
 * Plays the Mp4Clip file through VodPlayer and checks each listener callback against the clip's
 * known duration, size and length. The listener fields record what the player reports, and
 * newPlayer wires all six of them. The test moves playback by advancing the main looper's clock
 * with idle, so positions equal the simulated milliseconds.
 */
package com.yy.transvod.player

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VodPlayerTest {

    private val states = ArrayList<Int>()
    /**
     * Keyed by info code; a later report for the same code replaces the earlier value.
     */
    private val infos = HashMap<Int, Long>()
    /**
     * Holds -1 until the first position update arrives.
     */
    private var position = -1L
    private var firstFrame = ""
    private var completions = 0
    private var statistics = ""

    // VodPlayer holds its listeners weakly, so the test keeps them.
    private val stateListener = OnPlayerStateUpdateListener { _, state, _ -> states.add(state) }
    private val positionListener = OnPlayerPlayPositionUpdateListener { _, ms -> position = ms }
    private val frameListener = OnPlayerFirstVideoFrameShowListener { _, w, h, rotation -> firstFrame = "${w}x$h $rotation" }
    private val statisticsListener = OnPlayerStatisticsListener { _, type, text -> statistics = "$type $text" }
    private val infoListener = object : OnPlayerInfoListener {
        override fun onPlayerInfo(player: VodPlayer?, what: Int, extra: Long) { infos[what] = extra }
        override fun onPlayerVideoSizeUpdate(player: VodPlayer?, width: Int, height: Int) {}
    }
    private val completionListener = object : OnPlayerPlayCompletionListener {
        override fun onPlayerPlayCompletion(player: VodPlayer) { completions++ }
        override fun onPlayerPlayCompletionOneLoop(player: VodPlayer) {}
    }

    private fun newPlayer(): VodPlayer = VodPlayer(RuntimeEnvironment.getApplication(), PlayerOptions()).apply {
        setOnPlayerStateUpdateListener(stateListener)
        setOnPlayerPlayPositionUpdateListener(positionListener)
        setOnPlayerFirstVideoFrameShowListener(frameListener)
        setOnPlayerStatisticsListener(statisticsListener)
        setOnPlayerInfoListener(infoListener)
        setOnPlayerPlayCompletionListener(completionListener)
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks that fall due; with 0 it runs only
     * what is due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The source is opened on a worker thread; its result arrives through the main looper. */
    private fun waitUntil(done: () -> Boolean) {
        // Counts real time, not looper time: each pass sleeps 5 ms and then runs the main looper's
        // due tasks, for at most 5 s.
        val deadline = System.currentTimeMillis() + 5000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(5)
            idle()
        }
    }

    @Test
    fun playerReportsEachStepOfAPlayThroughItsListeners() {
        val file = Mp4Clip.write()
        val player = newPlayer()
        player.setDataSource(DataSource(file.path, 0, 1, 2))
        player.start()
        waitUntil { states.contains(4) }
        assertEquals(listOf(3, 2, 4), states)
        // Info 3 carries the clip's duration (2000 / timescale 1000, in ms), and info 2 carries
        // the file's length in bytes.
        assertEquals(2000L, infos[3])
        assertEquals(file.length(), infos[2])
        // 320x240 comes from the track header's width and height; the rotation is 0.
        assertEquals("320x240 0", firstFrame)
        assertTrue(statistics, statistics.startsWith("1 ") && statistics.contains("duration=2000"))

        // 600 ms of looper time moves the position to 600; after pause, another 1000 ms leaves it
        // unchanged.
        idle(600)
        assertEquals(600L, position)
        player.pause()
        idle(1000)
        assertEquals(5, states.last())
        assertEquals(600L, position)
        player.resume()
        idle()
        assertEquals(4, states.last())
        // From 1500 only 500 ms of the 2000 ms clip remain, so idling 1000 ms reaches the end
        // exactly once.
        player.seekTo(1500)
        idle()
        assertEquals(1500L, position)
        idle(1000)
        assertEquals(6, states.last())
        assertEquals(1, completions)

        player.stop()
        idle()
        assertEquals(1, states.last())
        player.release()
    }
}
