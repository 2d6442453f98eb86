package tv.athena.live.api

import tv.athena.live.streamanagerchor.bean.LiveConfig

/**
 * Picks the live config (gear) to publish with among those the server offers for a live type.
 */
interface LiveConfigSwitchCallback {
    fun getLiveConfig(liveConfigs: List<LiveConfig>): LiveConfig?
}
