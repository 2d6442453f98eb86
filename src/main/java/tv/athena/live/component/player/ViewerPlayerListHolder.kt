/*
 * Keeps an ordered, duplicate-free list of live players so they can all be reset together on
 * clear.
 */
package tv.athena.live.component.player

import tv.athena.live.streamaudience.audience.AudienceLivePlayer
import tv.athena.live.utils.AthLiveLog
import tv.athena.util.CollectionUtil

private const val logTag = "ViewerPlayerListHolder"

internal class ViewerPlayerListHolder {

  private val livePlayers = ArrayList<AudienceLivePlayer>()

  fun addLivePlayer(player: AudienceLivePlayer) {
    // The contains check keeps a player from being listed twice.
    if (!livePlayers.contains(player)) {
      livePlayers.add(player)
    }
    AthLiveLog.infoFormat(logTag, "addLivePlayer, size: %d, player: %s", CollectionUtil.size(livePlayers), player)
  }

  fun removeLivePlayer(livePlayer: AudienceLivePlayer?) {
    livePlayers.remove(livePlayer)
    AthLiveLog.infoFormat(logTag, "removeLivePlayer, size: %d, player: %s", CollectionUtil.size(livePlayers), livePlayer)
  }

  fun getLivePlayers(): List<AudienceLivePlayer> {
    // Returns the backing list itself, so callers see later additions and removals.
    return livePlayers
  }

  fun clearPlayers() {
    AthLiveLog.infoFormat(logTag, "clear player list holder, player size: %d", CollectionUtil.size(livePlayers))
    // The iterator lets each player be reset and removed in one pass without a concurrent
    // modification error.
    val iterator = livePlayers.iterator()
    while (iterator.hasNext()) {
      iterator.next().reset()
      iterator.remove()
    }
  }
}
