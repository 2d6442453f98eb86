package tv.athena.live.api.stream

import tv.athena.live.streamanagerchor.bean.LiveConfig

/**
 * Told when the live config (gear) being published with changes.
 */
interface LiveConfigChangeListener {
    fun onLiveConfigUpdate(liveConfig: LiveConfig?)
}
