/*
 * Process-wide singleton holding the live config the publish side should use. setPublisher, called
 * from ComponentApiHolder, stores the publisher and seeds the updated config from its
 * currentLiveConfig2; later assignments to currentLiveConfig or calls to updateLiveConfig replace
 * that value and notify every registered listener. getActiveLiveConfig prefers the updated value
 * and falls back to the publisher's current config.
 */
package tv.athena.live.internal

import tv.athena.live.api.Releasable
import tv.athena.live.api.log.LiveLog
import tv.athena.live.api.stream.LiveConfigChangeListener
import tv.athena.live.streamanagerchor.Publisher2
import tv.athena.live.streamanagerchor.bean.LiveConfig

internal object LiveConfigHolder : Releasable {
    private const val TAG = "LiveConfigHolder"

    private var currentLiveConfigValue: LiveConfig? = null

    /**
     * Value returned by getActiveLiveConfig; setting it to null makes the getter fall back to the
     * publisher's config.
     */
    private var updatedLiveConfig: LiveConfig? = null

    private var publisher: Publisher2? = null

    var publishState : Int = 0

    fun setPublisher (iPublisher: Publisher2) {
        publisher = iPublisher
        updatedLiveConfig = publisher?.currentLiveConfig2
    }


    var currentLiveConfig: LiveConfig?
        get() = currentLiveConfigValue
        set(value) {
            val config = value
            currentLiveConfigValue = config
            updateLiveConfig(config)

        }

    fun getActiveLiveConfig() : LiveConfig? {
        val defaultConfig: LiveConfig? = publisher?.currentLiveConfig2
        LiveLog.i(
            TAG,
            "getCurrentLiveConfig, mLiveConfig = " + updatedLiveConfig + ", mPublisher = " + publisher + " defaultLiveConfig = " + defaultConfig
        )
        return updatedLiveConfig ?: defaultConfig
    }

    /**
     * Clears only the value behind currentLiveConfig; the updated config, publisher and listeners
     * are kept.
     */
    override fun release() {
        currentLiveConfigValue = null

    }

    fun updateLiveConfig(liveConfig: LiveConfig?) {
        LiveLog.i(TAG, "updateLiveConfig liveConfig = $liveConfig")
        updatedLiveConfig = liveConfig
        listeners.forEach {
            it.onLiveConfigUpdate(updatedLiveConfig)
        }
    }

    /**
     * A set, so adding the same listener twice registers it once.
     */
    private val listeners = HashSet<LiveConfigChangeListener>()

    fun addListener(listener: LiveConfigChangeListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: LiveConfigChangeListener) {
        listeners.remove(listener)
    }
}
