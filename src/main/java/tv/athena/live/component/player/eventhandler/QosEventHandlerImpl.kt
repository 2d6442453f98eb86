/*
 * Relays quality-of-service callbacks from a live player to every handler in the dispatcher's
 * qosEventHandlers collection. Each override except onError and onBufferState logs its arguments
 * first. It then calls the same-named method on each handler in iteration order, passing the
 * arguments through unchanged. The class keeps no state: the dispatcher given at construction owns
 * the handler collection, so registration and removal happen there. An empty collection means the
 * event is simply dropped.
 */
package tv.athena.live.component.player.eventhandler

import tv.athena.live.component.playstatus.VideoPlayStatusDispatcher
import tv.athena.live.streamaudience.ILivePlayer
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streamaudience.model.PlayerEvent
import tv.athena.live.utils.AthLiveLog

private const val TAG = "QosEventHandlerImpl"

/**
 * LivePlayer的事件回调
 */
class QosEventHandlerImpl(private val mPlayerEventHandler: VideoPlayStatusDispatcher) :
    ILivePlayer.PlayerListener {

    /**
     * Log messages in this class use other method names than the overrides, such as
     * onVideoDecoderNotify here, so search the logs by those strings.
     */
    override fun onVideoSizeChanged2(player: ILivePlayer?, liveInfo: LiveInfo?, info: PlayerInfos.VideoDecoderInfo?) {
        AthLiveLog.info(TAG, "onVideoDecoderNotify() called with: player = $player, liveInfo = $liveInfo, decoderInfo = $info")
        mPlayerEventHandler.qosEventHandlers.forEach {
            it.onVideoSizeChanged2(player, liveInfo, info)
        }
    }

    /**
     * Only a uid and a delay value arrive here, with no player or live info, so handlers get
     * nothing that ties the delay to a particular player.
     */
    override fun onTimeSync(uid: Long, playDelay: Int) {
        AthLiveLog.info(TAG, "onVideoPlayDelayInfoEvent() called with: uid = $uid, playDelay = $playDelay")
        mPlayerEventHandler.qosEventHandlers.forEach {
            it.onTimeSync(uid, playDelay)
        }
    }

    override fun onFirstFrame(player: ILivePlayer?, liveInfo: LiveInfo?, firstFrame: PlayerInfos.VideoSizeInfo?) {
        AthLiveLog.info(TAG, "onFirstFrameRenderNotify() called with: player = $player, liveInfo = $liveInfo, firstFrame = $firstFrame")
        mPlayerEventHandler.qosEventHandlers.forEach {
            it.onFirstFrame(player, liveInfo, firstFrame)
        }
    }

    /**
     * The FirstFrameSeeInfo payload arrives through onStateChanged and is forwarded unchanged.
     */
    override fun onStateChanged(player: ILivePlayer?, liveInfo: LiveInfo?, info: PlayerInfos.FirstFrameSeeInfo?) {
        AthLiveLog.info(TAG, "onVideoSizeChanged() called with: player = $player, liveInfo = $liveInfo, info = $info")
        mPlayerEventHandler.qosEventHandlers.forEach {
            it.onStateChanged(player, liveInfo, info)
        }
    }

    override fun onLineChanged(
        player: ILivePlayer?,
        liveInfo: LiveInfo?,
        codeRateListInfo: PlayerEvent.LineChanged?
    ) {
        AthLiveLog.info(TAG, "onVideoCodeRateList() called with: player = $player, liveInfo = $liveInfo, codeRateInfo = $codeRateListInfo")
        mPlayerEventHandler.qosEventHandlers.forEach {
            it.onLineChanged(player, liveInfo, codeRateListInfo)
        }
    }

    /**
     * If a handler throws, the forEach loop stops, so later handlers in the collection miss this
     * event.
     */
    override fun onStreamSwitch(
        player: ILivePlayer?,
        liveInfo: LiveInfo?,
        info: PlayerEvent.StreamSwitched?
    ) {
        AthLiveLog.info(
            TAG, "onVideoEncodeInfoChange() called with: player = $player, liveInfo = $liveInfo, " +
                "videoEncodeInfoChange = $info"
        )
        mPlayerEventHandler.qosEventHandlers.forEach {
            it.onStreamSwitch(player, liveInfo, info)
        }
    }

    /**
     * The isVideoOnly flag is passed through as given, and the log line labels it hasVideo.
     */
    override fun onPlayStart(player: ILivePlayer?, liveInfo: LiveInfo?, isVideoOnly: Boolean) {
        AthLiveLog.info(TAG, "onVideoStatusChange() called with: player = $player, liveInfo = $liveInfo, hasVideo = $isVideoOnly")
        mPlayerEventHandler.qosEventHandlers.forEach {
            it.onPlayStart(player, liveInfo, isVideoOnly)
        }
    }


    override fun onLiveInfoUpdate(
        player: ILivePlayer?,
        liveInfo: LiveInfo?,
        info: PlayerEvent.VideoCodeRateChanged?
    ) {
        AthLiveLog.info(TAG, "onVideoCodeRateChange() called with: player = $player, liveInfo = $liveInfo, codeRateInfo = $info")
        mPlayerEventHandler.qosEventHandlers.forEach {
            it.onLiveInfoUpdate(player, liveInfo, info)
        }
    }

    /**
     * Nothing is logged before the fan-out; the FpsInfo payload goes unchanged to each handler.
     */
    override fun onError(player: ILivePlayer?, liveInfo: LiveInfo?, info: PlayerInfos.FpsInfo?) {
        mPlayerEventHandler.qosEventHandlers.forEach {
            it.onError(player, liveInfo, info)
        }
    }

    /**
     * Like onError, this skips logging and forwards the BitRateInfo payload to each handler.
     */
    override fun onBufferState(player: ILivePlayer?, liveInfo: LiveInfo?, info: PlayerInfos.BitRateInfo?) {
        mPlayerEventHandler.qosEventHandlers.forEach {
            it.onBufferState(player, liveInfo, info)
        }
    }
}
