package tv.athena.live.player

/**
 * What the app hands the CDN player at start: the level the player logs at.
 */
object PlayerInjector {
    @JvmStatic
    fun getCdnConfig(): Int = PlayerLogConfig.defaultLogLevel()
}
