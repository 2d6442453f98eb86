package tv.athena.live.component.player.playerkey

import tv.athena.live.api.entity.ChannelInfo
import tv.athena.live.streamaudience.model.LiveInfo

/** Which AudienceLivePlayer a live is played by: LivePlayerFactory keeps one player per key. */
interface PlayerKey

/** A single-source live plays in its own player, per channel. */
data class SinglePlayerKey(val liveInfo: LiveInfo, val channelInfo: ChannelInfo?) : PlayerKey

/**
 * All sources of one multi-source live share a player, so the key leaves the source out: it is the
 * live's uid with the mix flags and mic number it was built with.
 */
class MultiSourcePlayerKey(val liveInfo: LiveInfo, val isMix: Boolean, val micNo: Int, val mixed: Boolean) : PlayerKey {

    override fun equals(other: Any?): Boolean =
        other is MultiSourcePlayerKey && other.liveInfo.uid == liveInfo.uid && other.isMix == isMix &&
            other.micNo == micNo && other.mixed == mixed

    override fun hashCode(): Int = listOf(liveInfo.uid, isMix, micNo, mixed).hashCode()

    override fun toString(): String = "MultiSourcePlayerKey(uid=${liveInfo.uid}, isMix=$isMix, micNo=$micNo)"
}
