/*
 * Forwarding starts from a param that lists the channels and returns an Int result. It stops
 * either for a given channel list or for all channels at once.
 */
package tv.athena.live.api.stream

import tv.athena.live.api.entity.ChannelNum
import tv.athena.live.api.stream.param.ForwardStreamParam

/**
 * Forwards the published stream to other channels.
 */
interface ILiveStreamForwardApi {
    fun startForwardChannels(forward: ForwardStreamParam): Int

    fun stopForwardChannels(channels: List<ChannelNum>, stopPublish: Boolean)

    fun stopAllForwardChannels(stopPublish: Boolean)
}
