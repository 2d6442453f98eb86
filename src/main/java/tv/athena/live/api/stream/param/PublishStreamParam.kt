package tv.athena.live.api.stream.param

import tv.athena.live.api.LiveConfigSwitchCallback

/**
 * How to publish video: the live (lianmai) type, whether this is the first mic, how to pick the
 * live config, and extras handed to the stream.
 */
class PublishStreamParam {
    var isFirstMic: Boolean = true
    var type: Int = 0
    var liveConfigSwitchCallback: LiveConfigSwitchCallback? = null
    var extraMap: Map<String, Any>? = null

    override fun toString(): String =
        "PublishStreamParam(isFirstMic=$isFirstMic, type=$type, liveConfigSwitchCallback=$liveConfigSwitchCallback, extraMap=$extraMap)"
}
