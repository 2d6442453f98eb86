/*
 * Wraps one VodPlayer for the plug-ins. setContainer moves the player's view between containers,
 * and setVideoUrl loads a source and starts it only when autoPlay was turned on beforehand. A
 * state listener records the last reported state, so isPlaying and isBuffering are answered
 * without asking the player.
 */
package com.cyratix.jolive.host.livevideo.player

import android.view.View
import android.view.ViewGroup
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.live.player.VideoPlayerController
import com.cyratix.jolive.baseapi.ugcvideo.DefaultDisplayMode
import com.cyratix.jolive.baseapi.ugcvideo.StretchDisplayMode
import com.cyratix.jolive.baseapi.ugcvideo.VideoDisplayMode
import com.yy.transvod.player.DataSource
import com.yy.transvod.player.OnPlayerStateUpdateListener
import com.yy.transvod.player.PlayerOptions
import com.yy.transvod.player.VodPlayer
import tv.athena.klog.api.LogFacade

/**
 * The plug-ins' video player: one VodPlayer, built on the host application, whose view is shown in
 * the container it is given. The player's state (3 loading, 4 playing) answers isBuffering and
 * isPlaying.
 */
class VideoPlayer : VideoPlayerController {

    private val player = VodPlayer(AppInjector.application, PlayerOptions())
    private var container: ViewGroup? = null
    /**
     * Read only when a URL is set, so it must be turned on before setVideoUrl; turning it on later
     * does not start the current source.
     */
    private var autoPlay = false
    /**
     * Holds 0 until the first state callback, so isPlaying and isBuffering both answer false
     * before then.
     */
    private var state = 0

    // VodPlayer holds its listeners weakly, so this one is kept here.
    private val stateListener = OnPlayerStateUpdateListener { _, newState, _ -> state = newState }

    init {
        player.setOnPlayerStateUpdateListener(stateListener)
    }

    private val playerView: View?
        get() = player.playerView as? View

    override fun setContainer(container: ViewGroup?) {
        // When the player gives no View, the call returns early and the stored container is left
        // as it was.
        val view = playerView ?: return
        // The view is detached from the old container first because a View can have only one
        // parent, and adding it while still attached throws. Index 0 places the video beneath the
        // container's other children.
        this.container?.removeView(view)
        container?.addView(view, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        this.container = container
    }

    override fun setVideoUrl(url: String) {
        LogFacade.info(TAG, "setVideoUrl $url")
        player.setDataSource(DataSource(url, 0, 2, 2))
        if (autoPlay) {
            player.start()
        }
    }

    override fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    override fun setLooping(loop: Boolean) {
        player.setNumberOfLoops(if (loop) -1 else 1)
    }

    override fun setMute(mute: Boolean) {
        // Unmuting always sets volume 100, not any level set earlier.
        player.setVolume(if (mute) 0 else 100)
    }

    override fun setSurfaceVisible(isVisible: Boolean) {
        // INVISIBLE rather than GONE keeps the view's place in the layout.
        playerView?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun isPlaying(): Boolean = state == 4

    override fun isBuffering(): Boolean = state == 3

    override fun seekTo(position: Long) {
        player.seekTo(position)
    }

    override fun destroy() {
        setContainer(null)
        player.release()
    }

    override fun stop() {
        player.stop()
    }

    override fun setVideoListener(listener: VideoDisplayMode) {
        player.setDisplayMode(
            when (listener) {
                is DefaultDisplayMode -> 0
                is StretchDisplayMode -> 1
                else -> 2
            }
        )
    }

    private companion object {
        private const val TAG = "VideoPlayer"
    }
}
