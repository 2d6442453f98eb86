package com.cyratix.jolive.baseapi.live.chat

/**
 * 发送成功
 */
object SendChannelChatResultSuccess : SendChannelChatResult()
