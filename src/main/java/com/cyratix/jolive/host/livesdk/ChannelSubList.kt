/*
 * Holds a sub-channel list together with a flag saying whether it is enabled.
 */
package com.cyratix.jolive.host.livesdk

import com.cyratix.jolive.baseapi.live.SubChannel

internal class ChannelSubList(
    private val subChannels: List<SubChannel>,
    private val enabled: Boolean
) {
    fun getSubChannels() = subChannels
    fun isEnabled() = enabled
}
