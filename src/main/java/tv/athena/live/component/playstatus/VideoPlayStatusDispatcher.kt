/*
 * Fans player state changes out to registered play-status listeners as VideoPlayInfo records. It
 * also keeps four other handler sets as public fields, which this class fills and empties but
 * never calls. Each notify method builds the info list once from the live and stream info, then
 * calls every listener for every info. A mixed stream with N layout entries therefore yields N
 * callbacks per listener. Linked sets keep registration order and ignore duplicate registrations.
 * The player argument is passed on to buildPlayInfos but is not read there.
 */
package tv.athena.live.component.playstatus

import tv.athena.live.api.entity.VideoPlayInfo
import tv.athena.live.api.liveinfo.LiveInfoUtils
import tv.athena.live.api.playstatus.IMiscEventHandler
import tv.athena.live.api.playstatus.IVideoPlayStatusEventHandler
import tv.athena.live.api.playstatus.VideoPlayStatusListener
import tv.athena.live.api.util.StringUtils
import tv.athena.live.streamaudience.ILivePlayer
import tv.athena.live.streamaudience.audience.streamline.PlayFailInfo
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streamaudience.model.StreamInfo
import tv.athena.live.utils.AthLiveLog
import java.util.HashMap

class VideoPlayStatusDispatcher : IVideoPlayStatusEventHandler {

    companion object {
        private const val TAG = "PlayStatusListenerManager"
    }

    /**
     * Kept private, so listeners can only change through the null-tolerant add and remove methods
     * below.
     */
    private val listeners = linkedSetOf<VideoPlayStatusListener>()
    /**
     * Exposed publicly so that other code can iterate the handlers; this class only adds to and
     * removes from these sets.
     */
    val qosEventHandlers = linkedSetOf<ILivePlayer.PlayerListener>()
    val streamEventHandlers = linkedSetOf<ILivePlayer.StreamRetryListener>()
    val viewerEventHandlers = linkedSetOf<ILivePlayer.StreamStateListener>()
    val miscEventHandlers = linkedSetOf<IMiscEventHandler>()

    override fun addPlayStatusListener(listener: VideoPlayStatusListener?) {
        // A null listener is silently ignored. Re-adding a listener that is already present leaves
        // the set unchanged, but the call is still logged.
        listener?.let {
            listeners.add(it)
            AthLiveLog.info(TAG, "addListener: $it, listeners: $listeners")
        }
    }

    override fun removePlayStatusListener(listener: VideoPlayStatusListener?) {
        listener?.let {
            listeners.remove(it)
            AthLiveLog.info(TAG, "removeListener: $it, listeners: $listeners")
        }
    }

    override fun addQosEventHandler(qosEventHandler: ILivePlayer.PlayerListener) {
        qosEventHandlers.add(qosEventHandler)
    }

    override fun removeQosEventHandler(qosEventHandler: ILivePlayer.PlayerListener) {
        qosEventHandlers.remove(qosEventHandler)
    }

    override fun addStreamEventHandler(streamEventHandler: ILivePlayer.StreamRetryListener) {
        streamEventHandlers.add(streamEventHandler)
    }

    override fun removeStreamEventHandler(streamEventHandler: ILivePlayer.StreamRetryListener) {
        streamEventHandlers.remove(streamEventHandler)
    }

    override fun addViewerEventHandler(viewerEventHandler: ILivePlayer.StreamStateListener) {
        viewerEventHandlers.add(viewerEventHandler)
    }

    override fun removeViewerEventHandler(viewerEventHandler: ILivePlayer.StreamStateListener) {
        viewerEventHandlers.remove(viewerEventHandler)
    }

    override fun addMiscEventHandler(miscEventHandler: IMiscEventHandler) {
        miscEventHandlers.add(miscEventHandler)
    }

    override fun removeMiscEventHandler(miscEventHandler: IMiscEventHandler) {
        miscEventHandlers.remove(miscEventHandler)
    }

    fun notifyLoading2(
        player: ILivePlayer?,
        liveInfo: LiveInfo?,
        streamInfo: StreamInfo?
    ) {
        val playInfos = buildPlayInfos(player, liveInfo, streamInfo)
        AthLiveLog.info(TAG, "notifyLoading() called with: playInfos = $playInfos")
        // The outer loop runs over listeners and the inner loop over infos. With 2 listeners and 3
        // infos, the first listener receives all 3 before the second gets any. An empty info list
        // produces no callbacks at all.
        listeners.forEach { listener ->
            playInfos.forEach { playInfo ->
                listener.onLoading(playInfo)
            }
        }

    }

    fun notifyPlaying2(
        player: ILivePlayer?,
        liveInfo: LiveInfo?,
        streamInfo: StreamInfo?
    ) {
        val playInfos = buildPlayInfos(player, liveInfo, streamInfo)
        AthLiveLog.info(TAG, "notifyPlaying() called with: playInfos = $playInfos")
        listeners.forEach { listener ->
            playInfos.forEach { playInfo ->
                listener.onPlaying(playInfo)
            }
        }

    }

    fun notifyStop2(
        player: ILivePlayer?,
        liveInfo: LiveInfo?,
        streamInfo: StreamInfo?
    ) {
        val playInfos = buildPlayInfos(player, liveInfo, streamInfo)
        AthLiveLog.info(TAG, "notifyStop() called with: playInfos = $playInfos")
        listeners.forEach { listener ->
            playInfos.forEach { playInfo ->
                listener.onStop(playInfo)
            }
        }

    }

    fun notifyPlayFail2(
        player: ILivePlayer?,
        liveInfo: LiveInfo?,
        streamInfo: StreamInfo?,
        errorInfo: PlayFailInfo?
    ) {
        val playInfos = buildPlayInfos(player, liveInfo, streamInfo)
        AthLiveLog.info(TAG, "notifyPlayFail() called with: playInfos = $playInfos")
        // The same VideoPlayInfo objects go to every listener, so anything one listener changes on
        // them is seen by the listeners after it.
        listeners.forEach { listener ->
            playInfos.forEach { playInfo ->
                playInfo.errorCode = errorInfo?.errorCode()
                listener.onPlayFailed(playInfo, errorInfo?.errorCode())
            }
        }

    }

    /**
     * Builds one play info per mixed layout entry, or a single one for a non-mixed stream.
     */
    private fun buildPlayInfos(
        player: ILivePlayer?,
        liveInfo: LiveInfo?,
        streamInfo: StreamInfo?
    ): List<VideoPlayInfo> {
        // The list stays empty when liveInfo, streamInfo or streamInfo.video is null.
        val playInfos = arrayListOf<VideoPlayInfo>()
        if (liveInfo != null && streamInfo != null) {
            // Any exception is logged and swallowed. Entries added before the failure are still
            // returned.
            try {
                val video = streamInfo.video
                if (video != null) {
                    // A mixed stream takes uid, mic and size from each layout entry and marks the
                    // info as mixed. It emits nothing when mixLayout or params is null. For
                    // example, params for uid 100 at 640x360 and uid 200 at 320x180 give two infos
                    // that share the same seat, appId, codeRate, fps, encode and streamName from
                    // the one video.
                    if (liveInfo.isMix) {
                        val params = video.mixLayout?.params
                        params?.forEach {
                            val vUid = it.uid
                            val micNo = it.mic
                            val videoWidth = it.w
                            val videoHeight = it.h
                            // Seat falls back to -1 without buzInfo. The extend map is copied into
                            // a new HashMap, so each info owns its own map.
                            val seat = video.buzInfo?.seat ?: -1
                            val buzMap = if (video.buzInfo == null) {
                                HashMap()
                            } else {
                                HashMap(video.buzInfo.extend)
                            }
                            // -1 is the fallback value given to safeParseInt for the string appId.
                            val appId = StringUtils.safeParseInt(video.appId, -1)
                            val codeRate = video.codeRate
                            val fps = video.fps
                            val clientType = LiveInfoUtils.getClientType(liveInfo)
                            VideoPlayInfo(
                                appId,
                                vUid,
                                true,
                                micNo,
                                seat,
                                videoWidth,
                                videoHeight,
                                codeRate,
                                fps,
                                buzMap,
                                clientType
                            ).also { playInfo ->
                                playInfo.encode = video.encode
                                playInfo.streamName = video.streamName
                                playInfos.add(playInfo)
                            }
                        }
                    } else {
                        // A non-mixed stream yields exactly one info. Its uid and mic number come
                        // from liveInfo rather than the video, and it is flagged as not mixed.
                        val vUid = liveInfo.uid
                        val micNo = liveInfo.micNo
                        val videoWidth = video.width
                        val videoHeight = video.height
                        val seat = video.buzInfo?.seat ?: -1
                        val buzMap = if (video.buzInfo == null) {
                            HashMap()
                        } else {
                            HashMap(video.buzInfo.extend)
                        }
                        val appId = StringUtils.safeParseInt(video.appId, -1)
                        val codeRate = video.codeRate
                        val fps = video.fps
                        val clientType = LiveInfoUtils.getClientType(liveInfo)
                        playInfos.add(
                            VideoPlayInfo(
                                appId,
                                vUid,
                                false,
                                micNo,
                                seat,
                                videoWidth,
                                videoHeight,
                                codeRate,
                                fps,
                                buzMap,
                                clientType
                            ).also { playInfo ->
                                playInfo.encode = video.encode
                                playInfo.streamName = video.streamName
                            })
                    }
                }
            } catch (e: Exception) {
                AthLiveLog.errorThrowable(TAG, "toPlayInfo failed", e)
            }
        }
        return playInfos
    }

}
