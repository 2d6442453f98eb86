/*
 * Turns the viewer component's play-status and quality-line callbacks into JoVideoPlayInfo
 * snapshots and passes each one to the registered PlayerListeners. start registers the two
 * listener objects together and onHostDestroy removes them together, and started keeps the two in
 * step. Both callback paths share last: notify overwrites it with a full snapshot, and a quality
 * change copies it with only the rate replaced. A listener must be added before an event to see
 * it, and onHostDestroy drops every listener, so they have to be re-added after a restart.
 */
package com.cyratix.jolive.host.livevideo.quality

import com.cyratix.jolive.baseapi.live.player.JoVideoPlayInfo
import com.cyratix.jolive.baseapi.live.player.PlayerHost
import com.cyratix.jolive.baseapi.live.player.PlayerListener
import com.cyratix.jolive.baseapi.live.player.VideoPlayerController
import com.cyratix.jolive.host.livevideo.VideoLogTag
import com.cyratix.jolive.host.livevideo.liveinfo.LiveInfoMapper
import com.cyratix.jolive.host.livevideo.player.VideoPlayer
import tv.athena.klog.api.LogFacade
import tv.athena.live.api.IAthLiveRoom
import tv.athena.live.api.IYYViewerComponentApi
import tv.athena.live.api.entity.VideoPlayInfo
import tv.athena.live.api.playstatus.VideoPlayStatusListener
import tv.athena.live.api.video.quality.VideoQualityLineChangeListener
import tv.athena.live.streamaudience.audience.streamline.YLKLineInfo
import tv.athena.live.streamaudience.model.VideoGearInfo

/**
 * The plug-ins' player host in the live room: it hands the room viewer's play status and quality
 * changes to the listeners added, as JoVideoPlayInfo, and keeps the video controller. start() is
 * called once the room is joined; onHostDestroy detaches it again.
 */
class VideoQualityHolder(liveRoom: IAthLiveRoom) : PlayerHost {

    /**
     * Looked up once at construction, so start and onHostDestroy add to and remove from the same
     * handlers.
     */
    private val viewerApi = liveRoom.getLiveRoomComponentApi(IYYViewerComponentApi::class.java)
    /**
     * addListener keeps this free of duplicates; loops run over a copy, so a callback may add a
     * listener without breaking the iteration.
     */
    private val listeners = mutableListOf<PlayerListener>()
    private var started = false
    private var autoplay = false
    /**
     * Latest snapshot; it is null before the first event and after onHostDestroy, and a quality
     * change then starts from a default JoVideoPlayInfo.
     */
    private var last: JoVideoPlayInfo? = null

    /**
     * Created on first access, which setAutoplay triggers.
     */
    override val videoController: VideoPlayerController by lazy { VideoPlayer() }

    private val statusListener = object : VideoPlayStatusListener {
        override fun onLoading(playInfo: VideoPlayInfo) = notify(playInfo) { l, info -> l.onPlayInfoChanged(info) }

        override fun onPlaying(playInfo: VideoPlayInfo) = notify(playInfo) { l, info -> l.onPlayStarted(info) }

        override fun onStop(playInfo: VideoPlayInfo) = notify(playInfo) { l, info -> l.onPlayEnded(info) }

        // Listeners cannot tell a failure from a stop; the error code, which may be null, only
        // reaches the log.
        override fun onPlayFailed(playInfo: VideoPlayInfo, errorCode: Int?) {
            LogFacade.warn(VideoLogTag.TAG, "play failed: $errorCode")
            notify(playInfo) { l, info -> l.onPlayEnded(info) }
        }
    }

    // A quality or line change reports the last play info with the new rate.
    private val qualityListener = object : VideoQualityLineChangeListener {
        override fun onVideoQualityLineChange(
            curQuality: VideoGearInfo,
            lineNum: Int,
            videoSource: Int,
            lineQualities: List<YLKLineInfo>,
            extra: Map<String, Any>
        ) {
            LogFacade.info(VideoLogTag.TAG, "quality: $curQuality, line: $lineNum, source: $videoSource")
            // E.g. if last has codeRate 1200 and the new gear rate is 2000, the copy has codeRate
            // 2000 and every other field unchanged.
            val info = (last ?: JoVideoPlayInfo()).copy(codeRate = curQuality.rate)
            last = info
            listeners.toList().forEach { it.onPlayInfoChanged(info) }
        }
    }

    fun start() {
        // Repeated calls, e.g. from each onHostResume, register nothing more until onHostDestroy
        // resets the flag.
        if (started) return
        started = true
        viewerApi.videoPlayStatusEventHandler.addPlayStatusListener(statusListener)
        viewerApi.videoQualityLineEventHandler.addVideoQualityLineChangeListener(qualityListener)
    }

    /**
     * Copies the SDK play info field by field, mapping liveInfo only when present, and stores the
     * copy in last before calling listeners, so a later quality change builds on it.
     */
    private fun notify(playInfo: VideoPlayInfo, call: (PlayerListener, JoVideoPlayInfo) -> Unit) {
        val info = JoVideoPlayInfo(
            uid = playInfo.uid,
            codeRate = playInfo.codeRate,
            frameRate = playInfo.frameRate,
            appId = playInfo.appId,
            isMixLayout = playInfo.isMixLayout,
            micPos = playInfo.micPos,
            videoIndex = playInfo.videoIndex,
            playStartMillis = playInfo.playStartMillis,
            loadDuration = playInfo.loadDuration,
            playDuration = playInfo.playDuration,
            liveInfo = playInfo.liveInfo?.let { LiveInfoMapper.map(it) },
            width = playInfo.width,
            height = playInfo.height,
            bizInfoMap = playInfo.bizInfoMap,
            clientType = playInfo.clientType,
            encode = playInfo.encode,
            streamName = playInfo.streamName
        )
        last = info
        listeners.toList().forEach { call(it, info) }
    }

    override fun setAutoplay(autoplay: Boolean) {
        this.autoplay = autoplay
        videoController.setAutoPlay(autoplay)
    }

    override fun addListener(listener: PlayerListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun isReady(): Boolean = started

    override fun onHostResume() {
        // Without autoplay, a resume registers nothing; start has to be called directly.
        if (!autoplay) return
        start()
    }

    override fun onHostDestroy() {
        if (started) {
            viewerApi.videoPlayStatusEventHandler.removePlayStatusListener(statusListener)
            viewerApi.videoQualityLineEventHandler.removeVideoQualityLineChangeListener(qualityListener)
        }
        started = false
        listeners.clear()
        last = null
    }
}
