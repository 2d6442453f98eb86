package tv.athena.live.player.vodplayer.utils

/**
 * The player proxy's log, through [Logger].
 */
object PlayerLog {
    fun info(tag: String, msg: String) = Logger.info(tag, msg)

    fun error(tag: String, msg: String) = Logger.error(tag, msg)
}
