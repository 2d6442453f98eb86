package com.cyratix.jolive.baseapi.live.chat

/**
 * 发送失败
 *
 * @param errorMessage 错误消息
 */
data class SendChannelChatResultFailure(
    val errorMessage: String,
) : SendChannelChatResult()
