/*
 * Plays clips written by Mp4Clip through VideoPlayer in Robolectric and checks what the player
 * does to its container. The player puts one surface view into the container and can hide it. It
 * plays a clip to its end, first without looping and then with looping, stops, and removes its
 * view on destroy. Two helpers drive time: idle moves the main looper's clock forward, and
 * waitUntil also waits in real time for work that happens off the main thread.
 */
package com.cyratix.jolive.host.livevideo.player

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.cyratix.jolive.host.injectHost
import com.yy.transvod.player.Mp4Clip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class VideoPlayerTest {

    /**
     * Advances the main looper's clock by ms and runs the tasks due by then; with the default of 0
     * it runs only what is due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitUntil(done: () -> Boolean) {
        // Polls done against a 5 second wall-clock deadline, sleeping 5 ms and idling the looper
        // each round. This lets work on other threads and tasks posted to the looper both make
        // progress; past the deadline the assertion fails with "timed out".
        val deadline = System.currentTimeMillis() + 5000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(5)
            idle()
        }
    }

    @Test
    fun playerPlaysAUrlInItsContainerAndStops() {
        val app = RuntimeEnvironment.getApplication()
        injectHost("application" to app)
        val player = VideoPlayer()
        val container = FrameLayout(app)
        player.setContainer(container)
        // setContainer adds exactly one view, the player's surface.
        assertEquals(1, container.childCount)
        player.setSurfaceVisible(false)
        // Hiding the surface makes it INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, container.getChildAt(0).visibility)

        player.setAutoPlay(true)
        player.setVideoUrl(Mp4Clip.write().path)
        waitUntil { player.isPlaying() }
        // played to its end it stops playing, unless it loops
        idle(2500)
        assertFalse(player.isPlaying())

        // Looping is turned on and the position reset before the new clip loads, so the playback
        // started below wraps around.
        player.setLooping(true)
        player.seekTo(0)
        player.setVideoUrl(Mp4Clip.write().path)
        waitUntil { player.isPlaying() }
        idle(2500)
        // 2500 ms of looper time is more than the 2000 ms duration that UgcVideoFragmentTest
        // expects of an Mp4Clip, yet with looping the player is still playing.
        assertTrue(player.isPlaying())
        player.stop()
        idle()
        assertFalse(player.isPlaying())

        player.destroy()
        // destroy removes the surface view it added.
        assertEquals(0, container.childCount)
    }
}
