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
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VodPlayerTest {

    private val states = ArrayList<Int>()
    private val infos = HashMap<Int, Long>()
    private var position = -1L
    private var firstFrame = ""
    private var completions = 0
    private var error = ""
    private var statistics = ""

    // VodPlayer holds its listeners weakly, so the test keeps them.
    private val stateListener = OnPlayerStateUpdateListener { _, state, _ -> states.add(state) }
    private val positionListener = OnPlayerPlayPositionUpdateListener { _, ms -> position = ms }
    private val errorListener = OnPlayerErrorListener { _, url, what, _ -> error = "$what $url" }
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
        setOnPlayerErrorListener(errorListener)
        setOnPlayerFirstVideoFrameShowListener(frameListener)
        setOnPlayerStatisticsListener(statisticsListener)
        setOnPlayerInfoListener(infoListener)
        setOnPlayerPlayCompletionListener(completionListener)
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The source is opened on a worker thread; its result arrives through the main looper. */
    private fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(5)
            idle()
        }
    }

    private fun box(type: String, vararg parts: ByteArray): ByteArray {
        val body = parts.fold(ByteArray(0)) { all, part -> all + part }
        return ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.toByteArray()).put(body).array()
    }

    /** An MP4 of 2 s (timescale 1000) with a 320x240 video track and 1000 bytes of media data. */
    private fun mp4(): File {
        val mvhd = ByteBuffer.allocate(100).putInt(12, 1000).putInt(16, 2000).array()
        val tkhd = ByteBuffer.allocate(84).putInt(40, 0x10000).putInt(76, 320 shl 16).putInt(80, 240 shl 16).array()
        val bytes = box("ftyp", "isom".toByteArray(), ByteArray(4)) +
            box("moov", box("mvhd", mvhd), box("trak", box("tkhd", tkhd))) + box("mdat", ByteArray(1000))
        return File.createTempFile("clip", ".mp4").apply { writeBytes(bytes); deleteOnExit() }
    }

    @Test
    fun playerReportsEachStepOfAPlayThroughItsListeners() {
        val file = mp4()
        val player = newPlayer()
        player.setDataSource(DataSource(file.path, 0, 1, 2))
        player.start()
        waitUntil { states.contains(4) }
        assertEquals(listOf(3, 2, 4), states)
        assertEquals(2000L, infos[3])
        assertEquals(file.length(), infos[2])
        assertEquals("320x240 0", firstFrame)
        assertTrue(statistics, statistics.startsWith("1 ") && statistics.contains("duration=2000"))

        idle(600)
        assertEquals(600L, position)
        player.pause()
        idle(1000)
        assertEquals(5, states.last())
        assertEquals(600L, position)
        player.resume()
        idle()
        assertEquals(4, states.last())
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

    @Test
    fun unreadableSourceReportsAnError() {
        val player = newPlayer()
        player.setDataSource(DataSource("/no/such/clip.mp4", 0, 1, 2))
        player.start()
        waitUntil { error.isNotEmpty() }
        assertEquals("1 /no/such/clip.mp4", error)

        val notMp4 = File.createTempFile("clip", ".mp4").apply { writeText("not a movie"); deleteOnExit() }
        error = ""
        player.setDataSource(DataSource(notMp4.path, 0, 1, 2))
        player.start()
        waitUntil { error.isNotEmpty() }
        assertEquals("2 ${notMp4.path}", error)
        player.release()
    }
}
