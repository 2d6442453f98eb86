/*
 * Extends CdnEventHandler so that errors, play time and video play first run the base handling
 * through super and are then passed to an optional CdnEventListener. With a null listener, only
 * the base handling runs.
 */
package tv.athena.live.streamaudience.audience.play.cdn

import tv.athena.live.player.PlayerHandle

class CdnEventForwarder(private val listener: CdnEventListener?) : CdnEventHandler() {

    override fun onPlayerError(player: PlayerHandle?, what: Int, extra: Int, url: String?) {
        super.onPlayerError(player, what, extra, url)
        listener?.onPlayerError(player, what, extra, url)
    }


    override fun onPlayTime(player: PlayerHandle?, time: Int) {
        super.onPlayTime(player, time)
        listener?.onPlayTime(player, time)
    }

    override fun onVideoPlay(player: PlayerHandle?, width: Int, height: Int, delay: Int) {
        super.onVideoPlay(player, width, height, delay)
        listener?.onVideoPlay(player, width, height, delay)
    }
}
