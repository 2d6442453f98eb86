package tv.athena.live.component.player.multi

import tv.athena.live.streamaudience.audience.MultiLivePlayer
import tv.athena.live.utils.AthLiveLog

/** Holds the viewer's multi-seat player while a ViewerMultiPlayerApiImpl has one. */
class MultiPlayerStore {

    private var multiLivePlayer: MultiLivePlayer? = null

    fun addMultiLivePlayer(player: MultiLivePlayer?) {
        AthLiveLog.info("MultiPlayerStore", "addMultiLivePlayer: $player")
        multiLivePlayer = player
    }

    /** The api released its player itself; the store only lets go of it. */
    fun clearMultiLivePlayer() {
        multiLivePlayer = null
    }

    /** Leaving the channel resets the player that is still held. */
    fun releasePlayers() {
        AthLiveLog.info("MultiPlayerStore", "releasePlayers: $multiLivePlayer")
        multiLivePlayer?.reset()
        multiLivePlayer = null
    }
}
