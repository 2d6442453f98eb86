/*
 * Callbacks that CdnEventForwarder passes on after the base handler has run, for errors, play time
 * and video play.
 */
package tv.athena.live.streamaudience.audience.play.cdn

import tv.athena.live.player.PlayerHandle

interface CdnEventListener {
    fun onPlayerError(player: PlayerHandle?, what: Int, extra: Int, url: String?)
    fun onPlayTime(player: PlayerHandle?, time: Int)
    fun onVideoPlay(player: PlayerHandle?, width: Int, height: Int, delay: Int)
}
