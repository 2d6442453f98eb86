/*
 * Hosts a VodPlayer inside a fragment and exposes it through the VideoPlayer interface.
 * PlayerParams, and optionally a cache directory, are set before the view exists. onViewCreated
 * then builds the player, attaches its TextureView to the container and, if asked, starts it.
 * Control methods and player callbacks write the latest playback event into stateLiveData, the
 * position into positionLiveData and the reported duration into infoLiveData. Every control method
 * decides whether to act by comparing that last stored event with fixed event objects, so the
 * event each call stores steers the calls that come after it.
 */
package com.cyratix.jolive.host.videosdk

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cyratix.jolive.baseapi.ugcvideo.AssetSourceType
import com.cyratix.jolive.baseapi.ugcvideo.BufferingEndEvent
import com.cyratix.jolive.baseapi.ugcvideo.BufferingStartEvent
import com.cyratix.jolive.baseapi.ugcvideo.CompletedEvent
import com.cyratix.jolive.baseapi.ugcvideo.DefaultDisplayMode
import com.cyratix.jolive.baseapi.ugcvideo.ErrorPlayEvent
import com.cyratix.jolive.baseapi.ugcvideo.FileSourceType
import com.cyratix.jolive.baseapi.ugcvideo.PausedEvent
import com.cyratix.jolive.baseapi.ugcvideo.PlaybackEvent
import com.cyratix.jolive.baseapi.ugcvideo.PlayerParams
import com.cyratix.jolive.baseapi.ugcvideo.PreparedEvent
import com.cyratix.jolive.baseapi.ugcvideo.RenderStartEvent
import com.cyratix.jolive.baseapi.ugcvideo.ReleasedEvent
import com.cyratix.jolive.baseapi.ugcvideo.RotateType
import com.cyratix.jolive.baseapi.ugcvideo.SeekCompleteEvent
import com.cyratix.jolive.baseapi.ugcvideo.StoppedEvent
import com.cyratix.jolive.baseapi.ugcvideo.StretchDisplayMode
import com.cyratix.jolive.baseapi.ugcvideo.UrlSourceType
import com.cyratix.jolive.baseapi.ugcvideo.VideoDisplayMode
import com.cyratix.jolive.baseapi.ugcvideo.VideoDurationEvent
import com.cyratix.jolive.baseapi.ugcvideo.VideoEvent
import com.cyratix.jolive.baseapi.ugcvideo.VideoPlayer
import com.cyratix.jolive.baseapi.ugcvideo.VideoSourceType
import com.cyratix.jolive.host.videosdk.databinding.JoliveFragmentUgcViewBinding
import com.yy.transvod.player.DataSource
import com.yy.transvod.player.OnPlayerErrorListener
import com.yy.transvod.player.OnPlayerFirstVideoFrameShowListener
import com.yy.transvod.player.OnPlayerInfoListener
import com.yy.transvod.player.OnPlayerLoadingUpdateListener
import com.yy.transvod.player.OnPlayerPlayCompletionListener
import com.yy.transvod.player.OnPlayerPlayPositionUpdateListener
import com.yy.transvod.player.OnPlayerStateUpdateListener
import com.yy.transvod.player.OnPlayerStatisticsListener
import com.yy.transvod.player.PlayerOptions
import com.yy.transvod.player.VodPlayer
import tv.athena.klog.api.LogFacade

internal class UgcVideoFragment : Fragment(), VideoPlayer {

    private val TAG = "UgcVideoFragment"

    private lateinit var binding: JoliveFragmentUgcViewBinding

    /**
     * This must be set through setPlayerParams before the view is created; otherwise the !! in
     * onViewCreated throws.
     */
    private var playerParams: PlayerParams? = null
    private var cacheDirectory: String? = null
    private lateinit var rootView: FrameLayout

    /**
     * The player stays null until onViewCreated. Until then every control method skips the player
     * through ?. and only updates the LiveData values.
     */
    private var player: VodPlayer? = null

    private val positionLiveData = MutableLiveData<Long>()

    var infoLiveData = MutableLiveData<VideoEvent>()

    private val stateLiveData = MutableLiveData<PlaybackEvent>()

    override fun getPositionLiveData(): LiveData<Long> = positionLiveData

    /**
     * The names cross over here. The "state" LiveData carries infoLiveData (duration events), and
     * the "event" LiveData below carries stateLiveData (playback events).
     */
    override fun getStateLiveData(): LiveData<VideoEvent> = infoLiveData

    override fun getEventLiveData(): LiveData<PlaybackEvent> = stateLiveData

    /**
     * Its callback body is empty, so statistics from the player are dropped.
     */
    private val statisticsListener = StatisticsListener()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = JoliveFragmentUgcViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view.findViewById(R.id.video_container)
        // This runs after rootView is assigned, because preparePlayer adds the player's view into
        // it.
        this.preparePlayer(playerParams!!)
    }

    private fun preparePlayer(params: PlayerParams) {
        val options = PlayerOptions().apply {
            // Without a cache directory set, this falls back to jolive/video under the app's
            // cache directory.
            cacheDirectory = this@UgcVideoFragment.cacheDirectory ?: requireContext().cacheDir.absolutePath + "/jolive/video"
            avcCodec = 1
            hevcCodec = 1
            audioCodec = 0
            videoSeekMode = 1
        }
        player = VodPlayer(context, options)
        player?.apply {

            //设置播放次数
            setNumberOfLoops(playerParams?.numberOfLoops ?: 0)

            setOnPlayerStatisticsListener(statisticsListener)
            setOnPlayerLoadingUpdateListener(loadingListener)
            setOnPlayerPlayPositionUpdateListener(positionListener)
            setOnPlayerFirstVideoFrameShowListener(firstFrameListener)
            setOnPlayerStateUpdateListener(playerStateListener)
            setOnPlayerErrorListener(errorListener)
            setOnPlayerInfoListener(infoListener)
            setOnPlayerPlayCompletionListener(completionListener)

            //设置播放URL
            setDataSource(DataSource(params.videoPlayUrl,0,this@UgcVideoFragment.getSourceType(params.videoSourceType), 2))

            //设置比例
            setDisplayMode(this@UgcVideoFragment.toDisplayMode(params.videoDisplayMode))

            // This cast throws ClassCastException if the player's view is not a TextureView.
            val view = this.playerView as TextureView

            val lyParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            lyParams.gravity = Gravity.CENTER

            view.layoutParams = lyParams
            // Inserting at index 0 puts the video beneath any other children already in the
            // container.
            rootView.addView(view, 0)

            // When autoPlay is true, playback begins right after setup, with no caller needing to
            // call start().
            if (playerParams?.autoPlay == true){
                this@UgcVideoFragment.start()
            }
        }
    }

    /**
     * Maps the source type to the integer the DataSource takes: FileSourceType 1, UrlSourceType 2,
     * AssetSourceType 3, and any other subtype 4.
     */
    private fun getSourceType(sourceType: VideoSourceType): Int {
        return when(sourceType) {
            is FileSourceType -> 1
            is AssetSourceType -> 3
            is UrlSourceType -> 2
            else -> 4
        }
    }

    /**
     * DefaultDisplayMode maps to 0, StretchDisplayMode to 1, and any other mode to 2.
     */
    private fun toDisplayMode(displayMode: VideoDisplayMode): Int {
        return when(displayMode) {
            is DefaultDisplayMode -> 0
            is StretchDisplayMode -> 1
            else -> 2
        }
    }

    /**
     * Resets the position to 0 and stores PausedEvent. That also clears the completion events, so
     * release, stop and seekTo act again after a replay.
     */
    override fun start() {
        LogFacade.info(TAG,"UgcVideoFragment player start")
        positionLiveData.value = 0L
        player?.start()
        stateLiveData.value = PausedEvent
    }

    /**
     * Calls the player's stop and stores RenderStartEvent, which prepare() treats as already
     * stopped.
     */
    override fun pause() {
        LogFacade.info(TAG,"UgcVideoFragment player stop")
        player?.stop()
        stateLiveData.value = RenderStartEvent
    }

    override fun setRotation(rotateType: RotateType) {
        player?.let {
            // The enum's ordinal is passed straight through, so reordering RotateType constants
            // changes the mode sent.
            it.setRotateMode(rotateType.ordinal)
        }
    }

    /**
     * Pauses the player unless playback has ended, then stores BufferingStartEvent.
     */
    override fun release() {
        if (!isPlayEnded) {
            LogFacade.info(TAG,"UgcVideoFragment player pausePlay")
            player?.pause()
            stateLiveData.value = BufferingStartEvent
        }
    }

    override fun getDuration(): Long {
        // Returns -1 while no player exists.
        return player?.duration ?: -1L
    }

    fun setPlayerParams(playerParams: PlayerParams) {
        this.playerParams = playerParams
    }

    fun setCacheDirectory(path: String) {
        this.cacheDirectory = path
    }

    /**
     * Tears the player down in two steps. For example, after start() the last event is
     * PausedEvent, so pause() runs and stores RenderStartEvent; the second check then releases the
     * player and stores StoppedEvent. A repeated call finds StoppedEvent and does nothing.
     */
    override fun prepare() {
        if (stateLiveData.value != StoppedEvent && stateLiveData.value != RenderStartEvent) {
            pause()
        }
        if (stateLiveData.value != StoppedEvent) {
            LogFacade.info(TAG,"UgcVideoFragment player releasePlayer")
            player?.release()
            stateLiveData.value = StoppedEvent
        }
    }

    /**
     * Resumes the player unless playback has ended, then stores BufferingEndEvent.
     */
    override fun stop() {
        if (!isPlayEnded) {
            LogFacade.info(TAG,"UgcVideoFragment player resumePlay")
            player?.resume()
            stateLiveData.value = BufferingEndEvent
        }
    }

    /**
     * ReleasedEvent is stored before the seek is issued, and the Int position is widened to Long.
     */
    override fun seekTo(position: Int) {
        if (!isPlayEnded) {
            LogFacade.info(TAG,"UgcVideoFragment player seek")
            stateLiveData.value = ReleasedEvent
            player?.seekTo(position.toLong())
        }
    }

    /**
     * True after either completion callback: CompletedEvent after one loop, PreparedEvent after
     * all loops.
     */
    private val isPlayEnded: Boolean
        get() = stateLiveData.value == CompletedEvent || stateLiveData.value == PreparedEvent

    /**
     * Only player states 3 and 4 are mapped, to ReleasedEvent and BufferingEndEvent; every other
     * state is only logged.
     */
    private val playerStateListener = OnPlayerStateUpdateListener { _, newState, _ ->
        LogFacade.info(TAG,"newState=$newState")
        when (newState) {
            3 -> {
                stateLiveData.value = ReleasedEvent
            }
            4 -> {
                stateLiveData.value = BufferingEndEvent
            }
        }
    }

    private val positionListener = OnPlayerPlayPositionUpdateListener { player, position ->
        positionLiveData.value = position
    }

    /**
     * Emits once per loading episode rather than per progress update. For progress 30, 60, 100,
     * the 30 sets loading and stores ReleasedEvent, 60 changes nothing, and 100 clears loading and
     * stores BufferingEndEvent.
     */
    private val loadingListener = OnPlayerLoadingUpdateListener { player, newProgress ->
        synchronized(loading) {
            if (!loading) {
                if (newProgress < 100) {
                    loading = true
                    stateLiveData.value = ReleasedEvent
                }
            } else {
                if (newProgress == 100) {
                    loading = false
                    stateLiveData.value = BufferingEndEvent
                }
            }
        }

    }

    /**
     * It is declared after the listener, but the lambda reads it only when the player calls back,
     * which is after construction.
     */
    private var loading = false

    /**
     * The error text is ignored; only the what and extra codes are kept in the event.
     */
    private val errorListener = OnPlayerErrorListener { player, message: String, what: Int, extra: Int ->
        stateLiveData.value = ErrorPlayEvent(what, extra)
    }

    /**
     * Finishing all loops stores PreparedEvent and finishing one loop stores CompletedEvent;
     * either one makes isPlayEnded true.
     */
    private val completionListener = object : OnPlayerPlayCompletionListener {
        override fun onPlayerPlayCompletion(player: VodPlayer) {
            LogFacade.info(TAG,"wws play completion")
            stateLiveData.value = PreparedEvent
        }

        override fun onPlayerPlayCompletionOneLoop(player: VodPlayer) {
            LogFacade.info(TAG,"wws play completionOneLoop")
            stateLiveData.value = CompletedEvent
        }
    }

    private val firstFrameListener = OnPlayerFirstVideoFrameShowListener { player: VodPlayer, width: Int, height: Int, rotation: Int ->
        LogFacade.info(TAG,"wws first frame show")
        // The two values are set back to back, and setValue notifies active observers
        // synchronously, so those observers see SeekCompleteEvent and then BufferingEndEvent.
        stateLiveData.value = SeekCompleteEvent
        stateLiveData.value = BufferingEndEvent
    }

    private val infoListener = object : OnPlayerInfoListener {
        override fun onPlayerVideoSizeUpdate(player: VodPlayer?, width: Int, height: Int) {

        }

        override fun onPlayerInfo(player: VodPlayer?, what: Int, extra: Long) {
            // Only info code 3 is used, with extra read as the duration; other codes are ignored.
            if (what == 3) {
                infoLiveData.value = VideoDurationEvent(extra)
            }
        }

    }

    /**
     * Returns this instance so the caller can add the player to its own layout as a fragment.
     */
    override fun getFragment(): Fragment {
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    internal class StatisticsListener(): OnPlayerStatisticsListener {
        override fun onPlayerStatistics(player: VodPlayer?, type: Int, statistics: String?) {

        }
    }
}
