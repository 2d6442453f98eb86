/*
 * Sends channel chat as a suspend call that returns a success or failure result, and pushes member
 * lists and chat events to registered callbacks.
 */
package com.cyratix.jolive.baseapi.live.chat

import com.cyratix.jolive.baseapi.live.ChannelUserBasicInfo

interface ChannelChatRepository {

    fun subscribeMembers(callback: (List<ChannelUserBasicInfo>) -> Unit)

    /**
     * 发送频道聊天
     */
    suspend fun sendChannelChat(content: String): SendChannelChatResult

    /**
     * 设置监听器
     */
    fun setListener(listener: ChannelChatListener)
}
