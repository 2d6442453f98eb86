/*
 * Implements channel chat on top of ChannelManager. Sending text goes through the repository,
 * which is looked up afresh on each call. The chat listener and the member-list callback are
 * simply written into ChannelManager's fields.
 */
package com.cyratix.jolive.host.livesdk.channel

import com.cyratix.jolive.baseapi.live.ChannelUserBasicInfo
import com.cyratix.jolive.baseapi.live.chat.ChannelChatListener
import com.cyratix.jolive.baseapi.live.chat.ChannelChatRepository
import com.cyratix.jolive.baseapi.live.chat.SendChannelChatResult
import com.cyratix.jolive.baseapi.live.chat.SendChannelChatResultFailure
import com.cyratix.jolive.host.livesdk.ChannelManager
import com.cyratix.jolive.host.livesdk.ChannelRepository

class LiveDataManager : ChannelChatRepository {

    /**
     * Looking the repository up on every call means a repository that is later replaced or cleared
     * is seen at once.
     */
    private fun currentRepository(): ChannelRepository? {
        return ChannelManager.repository
    }

    override suspend fun sendChannelChat(text: String): SendChannelChatResult {
        // A missing repository and a null send result both give this same failure.
        return currentRepository()?.sendChatText(text) ?: SendChannelChatResultFailure("not join yet")
    }

    override fun setListener(listener: ChannelChatListener) {
        // Overwrites the field, so a later call replaces any earlier listener.
        ChannelManager.channelListener = listener
    }

    override fun subscribeMembers(callback: (List<ChannelUserBasicInfo>) -> Unit) {
        ChannelManager.channelsCallback = callback
    }
}
