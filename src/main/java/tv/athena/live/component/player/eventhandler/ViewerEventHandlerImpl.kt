/*
 * Forwards viewer statistics and stream SEI data from a live player to every handler in the
 * dispatcher's viewerEventHandlers collection. Both callbacks log first and then call the
 * same-named method on each handler, with the arguments unchanged.
 */
package tv.athena.live.component.player.eventhandler

import tv.athena.live.component.playstatus.VideoPlayStatusDispatcher
import tv.athena.live.streamaudience.ILivePlayer
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.utils.AthLiveLog

private const val TAG = "ViewerEventHandlerImpl"

class ViewerEventHandlerImpl(private val mPlayerEventHandler: VideoPlayStatusDispatcher) :
    ILivePlayer.StreamStateListener {
    /**
     * Only the player comes with the stat payload; there is no live info here.
     */
    override fun onPlayerEvent(player: ILivePlayer?, info: PlayerInfos.VideoViewerStatInfo?) {
        AthLiveLog.info(
            TAG, "onVideoViewerStatNotify() called with: player = $player, statInfo = $info")
        mPlayerEventHandler.viewerEventHandlers.forEach {
            it.onPlayerEvent(player, info)
        }
    }

    /**
     * The parameter named info holds the LiveInfo, while the SEI payload travels separately as
     * seiInfo.
     */
    override fun onStreamStateEvent(player: ILivePlayer?, info: LiveInfo?, seiInfo: PlayerInfos.LiveStreamSeiData?) {
        AthLiveLog.info(TAG, "onLiveStreamSeiData() called with: player = $player, liveInfo = $info, seiInfo = $seiInfo")
        mPlayerEventHandler.viewerEventHandlers.forEach {
            it.onStreamStateEvent(player, info, seiInfo)
        }
    }
}
