/*
 * Carries the settings passed when initialising the CDN player: a log level that defaults to
 * PlayerLogConfig's default, plus an optional cache directory and looper.
 */
package tv.athena.live.streamaudience.model

import android.os.Looper
import tv.athena.live.player.PlayerLogConfig

/**
 * CdnPlayerInitParams class
 *
 * Params used for CDNPlayer init
 */
data class CdnPlayerInitParams(
        val logLevel: Int =  PlayerLogConfig.Companion.defaultLogLevel(),
        val cacheDirectory: String?,
        val looper: Looper?
) {
        override fun toString(): String {
                return "CdnPlayerInitParams(logLevel=$logLevel, cacheDirectory=$cacheDirectory, looper=$looper)"
        }

}
