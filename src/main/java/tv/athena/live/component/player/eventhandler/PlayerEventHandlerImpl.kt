/*
 * Turns a live player's lifecycle callbacks into status notifications for the viewer component.
 * Stream stop, start, prepare and selection callbacks each become one call on the
 * VideoPlayStatusDispatcher: stop, loading, playing and play-fail in that order. Gear updates go
 * to the video quality line handler, and play state events fan out to every misc event handler.
 * The handler keeps no state of its own, and each callback re-reads the dispatcher from the
 * component API when it fires.
 */
package tv.athena.live.component.player.eventhandler

import tv.athena.live.component.YYViewerComponentApiImpl
import tv.athena.live.component.playstatus.VideoPlayStatusDispatcher
import tv.athena.live.streamaudience.ILivePlayer
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos
import tv.athena.live.streamaudience.audience.streamline.PlayFailInfo
import tv.athena.live.streamaudience.audience.streamline.YLKLineInfo
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streamaudience.model.StreamInfo
import tv.athena.live.streamaudience.model.VideoGearInfo
import tv.athena.live.utils.AthLiveLog

private const val TAG = "PlayerEventHandlerImpl"

/**
 * LivePlayer的事件回调
 */
class PlayerEventHandlerImpl(private val viewerComponentApi: YYViewerComponentApiImpl) : ILivePlayer.PlayerEventListener {
    /**
     * This getter runs on every access instead of caching, so a dispatcher later replaced on the
     * component API is picked up. The cast throws ClassCastException if the installed handler is
     * not a VideoPlayStatusDispatcher.
     */
    private val playStatusEventHandler: VideoPlayStatusDispatcher
        get() = viewerComponentApi.videoPlayStatusEventHandler as VideoPlayStatusDispatcher

    override fun onStreamStopped(player: ILivePlayer?, liveInfo: LiveInfo?, streamInfo: StreamInfo?) {
        AthLiveLog.info(TAG, "peh==onStop called with: liveInfo = $liveInfo, streamInfo = $streamInfo, player = $player")
        playStatusEventHandler.notifyStop2(player, liveInfo, streamInfo)

    }

    override fun onStreamStarted(player: ILivePlayer?, liveInfo: LiveInfo?, streamInfo: StreamInfo?) {
        AthLiveLog.info(TAG, "peh==onStart called with: liveInfo = $liveInfo, streamInfo = $streamInfo, player = $player")
        // A started stream is reported as loading; the playing state is only signalled later, from
        // onStreamPrepared.
        playStatusEventHandler.notifyLoading2(player, liveInfo, streamInfo)
    }

    override fun onStreamPrepared(player: ILivePlayer?, liveInfo: LiveInfo?, streamInfo: StreamInfo?) {
        AthLiveLog.info(TAG, "peh==onPlaying called with: liveInfo = $liveInfo, streamInfo = $streamInfo, player = $player")
        playStatusEventHandler.notifyPlaying2(player, liveInfo, streamInfo)
    }

    override fun onGearsUpdated(
        player: ILivePlayer,
        liveInfo: LiveInfo?,
        videoSource: Int,
        curLine: Int,
        curVideoQuality: VideoGearInfo?,
        ylkLineInfoList: MutableList<YLKLineInfo>?
    ) {
        AthLiveLog.info(
            TAG, "vqc==onLiveStreamLineInfo called with:, videoSource = " +
                "$videoSource, curLine = $curLine, curVideoQuality = $curVideoQuality, ylkLineInfoList =" +
                " $ylkLineInfoList, player = $player, liveInfo = $liveInfo"
        )
        // Line and quality data skip the status dispatcher and go straight to the quality line
        // handler, with every argument passed through unchanged.
        viewerComponentApi.getVideoQualityLineHandler().onLiveStreamLineInfo(
            player,
            liveInfo,
            videoSource,
            curLine,
            curVideoQuality,
            ylkLineInfoList
        )

    }

    override fun onStreamSelected(
        player: ILivePlayer?,
        liveInfo: LiveInfo?,
        streamInfo: StreamInfo?,
        playError: PlayFailInfo?
    ) {
        AthLiveLog.info(
            TAG, "peh==onPlayFail called with: errorCode: ${playError?.errorCode()}, player = $player, " +
                "liveInfo =$liveInfo, streamInfo = $streamInfo,"
        )
        // Every selection callback is reported as a play failure, and playError is forwarded even
        // when it is null.
        playStatusEventHandler.notifyPlayFail2(player, liveInfo, streamInfo, playError)
    }


    /**
     * This callback is only logged; no listener is told about the reset.
     */
    override fun onPlayerReset() {
        AthLiveLog.info(TAG, "onSwitchQualityFail called")
    }

    override fun onPlayStateEvent(player: ILivePlayer?, cdnPlayLineInfo: PlayerInfos.CdnPlayLineInfo?) {
        AthLiveLog.info(TAG, "onCdnPlayerLineDebugInfo called with: info = $cdnPlayLineInfo, player = $player")
        // With no misc handlers registered, the event is dropped after logging.
        playStatusEventHandler.miscEventHandlers.forEach {
            it.onCdnPlayerLineDebugInfo(player, cdnPlayLineInfo)
        }
    }

}
