/*
 * Process-wide holder of LiveConfig profiles, set through chainable setLiveConfigs.
 * getVideoQualities maps each profile to a VideoQuality, treating isDefault 1 as default.
 * findLiveConfigByGear returns a profile by gear. Both return null until a non-null list is set.
 */
package tv.athena.live.stream

import tv.athena.live.api.entity.VideoQuality
import tv.athena.live.streamanagerchor.bean.LiveConfig

object VideoQualityHolder {

    private var liveConfigs: List<LiveConfig>? = null

    fun setLiveConfigs(liveConfigs: List<LiveConfig>?): VideoQualityHolder {
        this.liveConfigs = liveConfigs
        return this
    }

    fun getVideoQualities(): MutableList<VideoQuality>? {
        val profiles = liveConfigs ?: return null
        val qualities = mutableListOf<VideoQuality>()
        for (profile in profiles) {
            val videoQuality = VideoQuality(profile.gear, profile.name, profile.isDefault == 1)
            qualities.add(videoQuality)
        }
        return qualities
    }

    fun findLiveConfigByGear(gear: Int): LiveConfig? {
        val profiles = liveConfigs ?: return null
        // The first profile with the gear wins when gears repeat.
        for (profile in profiles) {
            if (profile.gear == gear) {
                return profile
            }
        }
        return null
    }
}
