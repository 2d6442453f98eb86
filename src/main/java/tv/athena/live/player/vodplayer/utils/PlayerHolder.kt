package tv.athena.live.player.vodplayer.utils

import tv.athena.live.player.LivePlayer

/**
 * Single process-wide slot for the player. It stays null until something assigns it, and readers
 * must handle null.
 */
object PlayerHolder {
    var player: LivePlayer? = null
}
