/*
 * Resolves one LiveConfig for a live type from the BusinessLiveConfigs snapshot given to from().
 * switchLiveConfig follows two maps: the type number selects a key in liveTypeMap, and that key
 * selects a list in configs. A callback supplied by the caller gets first choice from that list,
 * and if it returns null the factory applies its own rule. When a link in the chain is missing,
 * the method logs it and returns null rather than throwing.
 */
package tv.athena.live.factory

import android.text.TextUtils
import tv.athena.live.api.LiveConfigSwitchCallback
import tv.athena.live.api.log.LiveLog
import tv.athena.live.streamanagerchor.bean.BusinessLiveConfigs
import tv.athena.live.streamanagerchor.bean.LiveConfig

class LiveConfigFactory private constructor(private val businessLiveConfigs: BusinessLiveConfigs?) {

    companion object {

        private const val tag = "LiveConfigFactory lsp== lsf=="

        fun from(businessLiveConfigs: BusinessLiveConfigs?): LiveConfigFactory {
            LiveLog.i(tag, "from called, all origin businessLiveConfigs = $businessLiveConfigs")
            return LiveConfigFactory(businessLiveConfigs)
        }
    }

    /**
     * If the callback is absent or returns null, a one-element list yields that element. Otherwise
     * the first entry with isDefault == 1 wins, and if there is none the first entry is used.
     * Example: isDefault values [0, 1, 1] pick index 1, and [0, 0] pick index 0.
     */
    fun switchLiveConfig(type: Int, callback: LiveConfigSwitchCallback?): LiveConfig? {
        if (businessLiveConfigs == null) {
            LiveLog.e(tag, "switch LiveConfig error, origin BusinessLiveConfigs is null")
            return null
        }
        val liveTypeMap = businessLiveConfigs.liveTypeMap
        if (liveTypeMap.isNullOrEmpty()) {
            LiveLog.e(tag, "switch LiveConfig error, origin liveTypeMap is null or empty")
            return null
        }
        val liveConfigs = businessLiveConfigs.configs
        if (liveConfigs.isNullOrEmpty()) {
            LiveLog.e(tag, "switch LiveConfig error, origin LiveConfigs is null or empty")
            return null
        }
        val key = liveTypeMap[type]
        LiveLog.i(tag, "find called, type= $type, key = $key, liveConfigSwitchCallback = $callback")
        // TextUtils.isEmpty covers both a type with no mapping (null) and one mapped to an empty
        // key.
        if (TextUtils.isEmpty(key)) {
            LiveLog.e(tag, "switch LiveConfig error, not found the key with type = $type")
            return null
        }
        val liveConfig = liveConfigs[key]
        LiveLog.i(tag, "origin LiveConfig List = $liveConfig")
        if (liveConfig.isNullOrEmpty()) {
            LiveLog.e(tag, "switch LiveConfig error, not found the LiveConfigs with key = $key")
            return null
        }

        // A non-null result from the callback is returned as is, without checking it against the
        // list.
        var switchLiveConfig = callback?.getLiveConfig(liveConfig)
        LiveLog.i(tag, "outside switched liveConfig = $switchLiveConfig")
        if (switchLiveConfig == null){
            if(liveConfig.size == 1){
                switchLiveConfig = liveConfig[0]
                LiveLog.i(tag, "inside switched, only one LiveConfig: $switchLiveConfig")
            }else if(liveConfig.size > 1){
                switchLiveConfig = liveConfig.firstOrNull {
                    it.isDefault == 1
                }
                LiveLog.w(tag, "inside switched, more than one LiveConfig, choose default LiveConfig: $switchLiveConfig")
                if (switchLiveConfig == null){
                    switchLiveConfig = liveConfig[0]
                    LiveLog.w(tag, "inside switched, more than one LiveConfig, no default LiveConfig, choose first LiveConfig: $switchLiveConfig")
                }
            }
        }

        if (switchLiveConfig == null) {
            LiveLog.e(tag, "switch LiveConfig error, type = $type, key = $key")
        }
        return switchLiveConfig
    }

}
