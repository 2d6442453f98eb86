/*
 * Adapts a nullable VodPlayer to PlayerHandle, so that every player call becomes a no-op, -1 or
 * false when no player exists. Playback, per-track pause and resume, display mode and screenshots
 * go straight to the player. Container, scale type, statistics, callbacks and scene id go to an
 * optional VodPlayerEventHandler, and they take effect only after setEventHandler has supplied
 * one. Every data-source path, startPlay included, ends in setDataSourceFull with different QUIC
 * and fast-access flags. releasePlayer tears everything down in a fixed order, ending with the
 * shutdown of the lazily built screenshot executor.
 */
package tv.athena.live.player.vodplayer

import android.graphics.Bitmap
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.yy.transvod.player.DataSource
import com.yy.transvod.player.VodPlayer
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import tv.athena.live.player.bean.PlayerStatisticsInfo
import tv.athena.live.player.EventCallback
import tv.athena.live.player.PlayerHandle
import tv.athena.live.player.PlayerScreenShotCallback
import tv.athena.live.player.vodplayer.utils.PlayerLog

class VodPlayerProxy(private val player: VodPlayer?) : PlayerHandle {
    companion object {
        private const val TAG = "VodPlayerProxy"
    }

    private var eventHandler: VodPlayerEventHandler? = null
    /**
     * Built on first access, with one worker thread from NamedThreadFactory, so screenshots
     * requested without an executor run one after another.
     */
    private val screenShotExecutor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor(NamedThreadFactory("mScreenShotExecutor"))
    }

    /**
     * Until a handler is set, the methods that forward to it silently do nothing.
     */
    internal fun setEventHandler(handler: VodPlayerEventHandler) {
        this.eventHandler = handler
    }

    /**
     * viewType is ignored, and the player's own view must be a SurfaceView or null for the cast to
     * succeed.
     */
    override fun createVideoView(viewType: Int): View? {
        return player?.playerView as SurfaceView?
    }

    /**
     * Both the container and the fixed scale type 2 are skipped when no handler is set.
     */
    fun setContainer(container: ViewGroup, lifecycleOwner: PlayerHandle?) {
        eventHandler?.setContainer(container)
        eventHandler?.setScaleType(2)
        PlayerLog.info(TAG, "setContainer $container")
    }

    override fun updateStatisticParams(streamType: Int, playerStatisticsInfo: PlayerStatisticsInfo, url: String, isStart: Boolean) {
        eventHandler?.beginSession(streamType, playerStatisticsInfo, url, isStart)
    }

    override fun setPlayerListener(callback: EventCallback?) {
        eventHandler?.setCallback(callback)
    }

    /**
     * The data source is set before start, and isHttps becomes the QUIC flag, so an https start
     * gets a QUIC retry timeout of 100 instead of 0.
     */
    override fun startPlay(url: String, isHttps: Boolean, fastAccess: Boolean) {
        setDataSourceFull(url, isHttps, fastAccess)
        start()
    }

    /**
     * Returns the player's own start result, or -1 when there is no player.
     */
    fun start(): Int {
        return player?.start() ?: -1
    }

    override fun stopPlay() {
        player?.stop()
    }

    override fun setVideoEnable(isPlay: Boolean) {
        if (isPlay) player?.resumePlayWithVideo() else player?.pausePlayWithVideo()
    }

    override fun setAudioEnable(isPlay: Boolean) {
        if (isPlay) player?.resumePlayWithAudio() else player?.pausePlayWithAudio()
    }

    /**
     * Pauses or resumes audio and video together, unlike the per-track methods above.
     */
    override fun disableVideoAndAudio() {
        player?.pause()
    }

    override fun enableVideoAndAudio() {
        player?.resume()
    }

    /**
     * For example, setDataSource(u) is the same as setDataSourceFull(u, false, true), with no QUIC
     * and the fast IP option on.
     */
    fun setDataSource(url: String) {
        setDataSourceWithQuic(url, false)
    }

    fun setDataSourceWithQuic(url: String, useQuic: Boolean) {
        setDataSourceFull(url, useQuic, true)
    }

    fun setDataSourceFull(
        url: String,
        useQuic: Boolean,
        fastIpOpt: Boolean
    ) {
        // With useQuic=true the player receives DataSource(url, 100, 2, 2, true, fastIpOpt), and
        // with false the timeout is 0.
        val quicRetryTimeout = if (useQuic) 100 else 0
        player?.setDataSource(DataSource(url, quicRetryTimeout, 2, 2, true, fastIpOpt))

        PlayerLog.info(TAG, "setDataSource [url : $url],[isSupportQuic : $useQuic]，[fastAccess: $fastIpOpt]")
    }

    fun setVolume(volume: Int) {
        player?.setVolume(volume)
    }

    fun setRenderView(viewGroup: ViewGroup, syncPlay: Boolean) = 0

    fun setLayoutView(viewGroup: ViewGroup, syncPlay: Boolean) = 0

    fun setSurfaceLayout(
        viewGroup: ViewGroup,
        noRotate: Boolean,
        viewWidth: Int,
        viewHeight: Int
    ) = 0

    fun setPreviewLayout(viewGroup: ViewGroup, viewWidth: Int, viewHeight: Int) = 0

    fun setCropLayout(
        viewGroup: ViewGroup,
        viewSize: Int,
        videoWidth: Int,
        videoHeight: Int,
        mirror: Int
    ) = 0

    fun setAudioMute(mute: Boolean) {
        TODO("Not yet implemented")
    }

    fun setVideoMute(mute: Boolean) {
        TODO("Not yet implemented")
    }

    fun isH264Enabled() = player?.isH264HwDecodeEnabled ?: false

    fun isH265Enabled() = player?.isH265HwDecodeEnabled ?: false

    override fun setVideoScale(displayMode: Int) {
        player?.setDisplayMode(displayMode)
    }

    /** The stream of this player is known by the player's uid, or -1 with no player. */
    override fun getStreamId(): Int = player?.playerUID ?: -1

    /**
     * Handler messages are unregistered before the player is stopped. Stop and release are each
     * caught separately, so a failure in one still lets the next step and the executor shutdown
     * run.
     */
    fun releasePlayer() {
        PlayerLog.info(TAG, "releasePlayer start ---------------------")
        eventHandler?.unregisterMessages()
        try {
            stopPlay()
        } catch (e: Exception) {
            PlayerLog.error(TAG, "releasePlayer")
        }
        try {
            player?.release()
        } catch (e: Exception) {
            PlayerLog.error(TAG, "releasePlayer")
        }

        // Tasks already queued may finish, but the executor accepts no new ones.
        screenShotExecutor.shutdown()
    }

    fun onStart() {
        eventHandler?.leaveStatistics()
    }

    /**
     * The progress value is passed on unchanged as the handler's scene id.
     */
    fun notifyProgress(progress: Long) {
        eventHandler?.setSceneId(progress)
    }

    fun setExtraParams(params: String) {
    }

    fun setExtraParam(key: String, value: Any) {
    }

    /**
     * Toggles video extras info on the player and always returns 0, even when there is no player.
     */
    fun setExtraInfoEnabled(enable: Boolean) = 0.also {
        player?.setVideoExtrasInfoEnable(enable)
    }

    /**
     * A null executor routes the result through the proxy's own single thread. Otherwise the
     * caller's executor delivers it.
     */
    override fun getScreenShot(callback: PlayerScreenShotCallback?, executor: Executor?) {
        if (executor == null) {
            player?.screenShot(screenShotExecutor, ScreenShotForwarder(callback))
        } else {
            player?.screenShot(executor, ScreenShotForwarder2(callback))
        }
    }

    /**
     * Passes the bitmap, which may be null, to the caller's callback, and drops it if that
     * callback is null.
     */
    private class ScreenShotForwarder(private val callback: PlayerScreenShotCallback?) :
            VodPlayer.VodPlayerScreenShotCallback {
        override fun onScreenShot(bitmap: Bitmap?) {
            callback?.onScreenShot(bitmap)
        }
    }

    private class ScreenShotForwarder2(private val callback: PlayerScreenShotCallback?) :
            VodPlayer.VodPlayerScreenShotCallback {
        override fun onScreenShot(bitmap: Bitmap?) {
            callback?.onScreenShot(bitmap)
        }
    }

    /**
     * Names threads prefix-thread-N, with N counting from 1 per factory, for example
     * mScreenShotExecutor-thread-1.
     */
    class NamedThreadFactory(
        private val namePrefix: String
    ) : ThreadFactory {
        /**
         * Atomic, so concurrent newThread calls never share a number.
         */
        private val threadCounter = AtomicInteger(1)

        override fun newThread(r: Runnable): Thread {
            val thread = Thread(r, "$namePrefix-thread-${threadCounter.getAndIncrement()}")
            // A new Thread inherits daemon status and priority from its creator, and these checks
            // reset it to non-daemon at normal priority.
            if (thread.isDaemon) thread.isDaemon = false
            if (thread.priority != Thread.NORM_PRIORITY) thread.priority = Thread.NORM_PRIORITY

            return thread
        }
    }
}
