/*
 * Config-switch callback for link-mic that scans the list in order and returns the first config
 * with gear 1, or null when none matches or the list is empty.
 */
package tv.athena.live.internal

import tv.athena.live.api.LiveConfigSwitchCallback
import tv.athena.live.api.log.LiveLog
import tv.athena.live.streamanagerchor.bean.LiveConfig

//连麦下，选择 gear 为 1 的配置
internal  class LinkMicLiveConfigSwitchCallback : LiveConfigSwitchCallback {

    companion object {
        private const val TAG = "LinkMicLiveConfigSwitchCallback"
    }

    override fun getLiveConfig(liveConfigs: List<LiveConfig>): LiveConfig? {
        LiveLog.i(TAG, "switchLiveConfig called, liveConfigs = $liveConfigs")
        var config : LiveConfig? = null
        for (item in liveConfigs) {
            // Only the first match wins; e.g. gears [2, 1, 1] return the second entry.
            if (item.gear == 1) {
                config = item
                break
            }
        }
        return config
    }

}
