package tv.athena.live.api.stream.param

import tv.athena.live.api.LiveConfigSwitchCallback
import tv.athena.live.api.entity.ChannelNum

/**
 * Which channels to forward the published stream to, with the live type, how to pick the live
 * config, and extras handed to the stream.
 */
class ForwardStreamParam {
    var channelNum: List<ChannelNum>? = null
    var extraMap: Map<String, Any>? = null
    var type: Int = 0
    var liveConfigSwitchCallback: LiveConfigSwitchCallback? = null

    override fun toString(): String =
        "ForwardStreamParam(channelNum=$channelNum, type=$type, liveConfigSwitchCallback=$liveConfigSwitchCallback, extraMap=$extraMap)"
}
