/*
 * Plays an Mp4Clip through the player that UgcVideoFragmentFactory creates, with its fragment
 * added to a FragmentActivity. It checks the view the fragment puts in its video container and the
 * event, state and position LiveData the player exposes while its controls are used. Time moves
 * through idleFor on the main looper, so the position is compared against the milliseconds idled.
 * A real-time wait covers only the first load, until the duration is known.
 */
package com.cyratix.jolive.host.videosdk

import android.app.Application
import android.os.Looper
import android.view.TextureView
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.cyratix.jolive.baseapi.ugcvideo.BufferingEndEvent
import com.cyratix.jolive.baseapi.ugcvideo.BufferingStartEvent
import com.cyratix.jolive.baseapi.ugcvideo.FileSourceType
import com.cyratix.jolive.baseapi.ugcvideo.PausedEvent
import com.cyratix.jolive.baseapi.ugcvideo.PlayerParams
import com.cyratix.jolive.baseapi.ugcvideo.StoppedEvent
import com.cyratix.jolive.baseapi.ugcvideo.VideoDurationEvent
import com.yy.transvod.player.Mp4Clip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UgcVideoFragmentTest {

    /**
     * Advances the main looper's clock by ms and runs the tasks due by then; with the default of 0
     * it runs only what is due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun fragmentPlaysItsSourceInTheVideoContainerAndItsControlsActOnIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val factory = UgcVideoFragmentFactory()
        factory.setUrl(activity.cacheDir.path)
        // Passes the clip's path, autoPlay on and a file source. createPlayer can return null,
        // which the !! turns into a test failure.
        val player = factory.createPlayer(PlayerParams(Mp4Clip.write().path, autoPlay = true, videoSourceType = FileSourceType))!!
        // commitNow attaches the fragment at once, so its view exists for the requireView call
        // below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, player.getFragment()).commitNow()

        val container = player.getFragment().requireView().findViewById<FrameLayout>(R.id.video_container)!!
        assertTrue(container.getChildAt(0) is TextureView)
        // start is reported as PausedEvent (the interface's names are permuted)
        assertEquals(PausedEvent, player.getEventLiveData().value)
        val deadline = System.currentTimeMillis() + 5000
        // The state stays null until the duration is known. Each round sleeps 5 ms of real time
        // and runs the due looper tasks, for up to 5 seconds.
        while (player.getStateLiveData().value == null) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(5)
            idle()
        }
        // The clip lasts 2000 ms, reported both as the state event and by getDuration.
        assertEquals(VideoDurationEvent(2000L), player.getStateLiveData().value)
        assertEquals(2000L, player.getDuration())

        // After 500 ms of looper time the position has moved past zero.
        idle(500)
        val paused = player.getPositionLiveData().value!!
        assertTrue(paused > 0)
        // release pauses, stop resumes
        player.release()
        assertEquals(BufferingStartEvent, player.getEventLiveData().value)
        idle(500)
        // While paused, another 500 ms leaves the position unchanged.
        assertEquals(paused, player.getPositionLiveData().value)
        player.stop()
        idle(300)
        // Once resumed, the position follows looper time: with paused at 500, 300 ms later the
        // test expects 800.
        assertEquals(paused + 300, player.getPositionLiveData().value)
        assertEquals(BufferingEndEvent, player.getEventLiveData().value)

        player.prepare()
        // prepare reports StoppedEvent at once, with no idle in between.
        assertEquals(StoppedEvent, player.getEventLiveData().value)
    }
}
