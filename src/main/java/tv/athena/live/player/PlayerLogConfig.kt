package tv.athena.live.player

/**
 * Log levels of the CDN player engine.
 */
class PlayerLogConfig {
    companion object {
        const val VERBOSE = 0
        const val DEBUG = 1
        const val INFO = 2
        const val WARN = 3
        const val ERROR = 4

        /** The level the player logs at unless the app asks for another. */
        fun defaultLogLevel(): Int = INFO
    }
}
