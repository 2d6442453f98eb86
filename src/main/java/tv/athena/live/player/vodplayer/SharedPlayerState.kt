/*
 * Keeps one process-wide, mutable user agent, device id and session start time, which starts at
 * -1.
 */
package tv.athena.live.player.vodplayer

object SharedPlayerState {
    var userAgent: String = ""
    var deviceId: String = ""
    var sessionStartTime: Long = -1L
}
