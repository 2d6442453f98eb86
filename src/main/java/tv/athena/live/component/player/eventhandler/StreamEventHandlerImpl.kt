/*
 * Forwards a live player's stream-retry callback to each handler in the dispatcher's
 * streamEventHandlers collection after logging the player, live info and stream info. It keeps no
 * state, and with no handlers registered the retry is only logged.
 */
package tv.athena.live.component.player.eventhandler

import tv.athena.live.component.playstatus.VideoPlayStatusDispatcher
import tv.athena.live.streamaudience.ILivePlayer
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streamaudience.model.StreamInfo
import tv.athena.live.utils.AthLiveLog

private const val TAG = "StreamEventHandlerImpl"

/**
 * LivePlayer的事件回调
 */
class StreamEventHandlerImpl(private val mPlayerEventHandler: VideoPlayStatusDispatcher) : ILivePlayer.StreamRetryListener {

    override fun onStreamRetry(player: ILivePlayer?, livInfo: LiveInfo?, streamInfo: StreamInfo?) {
        AthLiveLog.info(TAG, "onStreamInfoNotify called with: player = $player, liveInfo = $livInfo, streamInfo = $streamInfo")
        mPlayerEventHandler.streamEventHandlers.forEach {
            it.onStreamRetry(player, livInfo, streamInfo)
        }
    }

}
