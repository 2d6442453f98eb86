/*
 * Config-switch callback that picks the first config whose isDefault equals 1, returning null when
 * the list is empty or none is marked; later entries with isDefault 1 are ignored.
 */
package tv.athena.live.internal

import tv.athena.live.api.LiveConfigSwitchCallback
import tv.athena.live.api.log.LiveLog
import tv.athena.live.streamanagerchor.bean.LiveConfig

internal  class DefaultLiveConfigSwitchCallback : LiveConfigSwitchCallback {

    companion object {
        private const val TAG = "DefaultLiveConfigSwitchCallback"
    }

    override fun getLiveConfig(liveConfigs: List<LiveConfig>): LiveConfig? {
        LiveLog.i(TAG, "switchLiveConfig called, liveConfigs = $liveConfigs")
        var config : LiveConfig? = null
        for (item in liveConfigs) {
            if (item.isDefault == 1) {
                config = item
                break
            }
        }
        return config
    }

}
