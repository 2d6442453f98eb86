/*
 * Holds one shared, mutable DecodeCapabilityProbe reference that stays null until assigned.
 */
package tv.athena.live.player.vodplayer.utils

import tv.athena.live.streamaudience.DecodeCapabilityProbe

object PlayerHolder {
    var player: DecodeCapabilityProbe? = null
}
