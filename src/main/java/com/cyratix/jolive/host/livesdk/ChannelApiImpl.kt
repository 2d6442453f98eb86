/*
 * Presents channel join, sub-channel switching, leave and channel status through the
 * ChannelService interface. It does this by forwarding each call unchanged to the shared
 * ChannelManager object. As a result, all channel state lives in ChannelManager and this class
 * keeps none of its own.
 */
package com.cyratix.jolive.host.livesdk

import androidx.lifecycle.LiveData
import com.cyratix.jolive.baseapi.live.ChangeSubChannelResult
import com.cyratix.jolive.baseapi.live.ChannelService
import com.cyratix.jolive.baseapi.live.JoinChannelResult
import com.cyratix.jolive.baseapi.state.ChannelStatus

internal class ChannelApiImpl : ChannelService {

    override suspend fun joinChannel(
        topSid: Long,
        subSid: Long,
        ver: String,
        isAlias: Boolean
    ): JoinChannelResult {
        return ChannelManager.joinChannel(topSid, subSid, ver, isAlias)
    }

    /**
     * Reads ChannelManager.channelStatus on every access instead of caching it, so observers get
     * whatever instance the manager holds at that moment.
     */
    override val channelState: LiveData<ChannelStatus>
        get() = ChannelManager.channelStatus

    override suspend fun changeSubChannel(
        subSid: Long,
        ver: String,
        isAlias: Boolean
    ): ChangeSubChannelResult {
        return ChannelManager.changeSubChannel(subSid, ver, isAlias)
    }

    override fun leaveChannel() {
        ChannelManager.leaveChannel()
    }
}
