package com.cyratix.jolive.baseapi.live.chat

/**
 * 频道聊天消息
 *
 * @param senderName 发送者房间内昵称
 * @param content 消息内容
 * @param displayText 消息展示文案
 * @param senderUid 发送者的id
 * @param sendTimeInMilli 发送时间(ms)
 */
data class ChannelChatMessage(
    val senderName: String,
    val content: String,
    val senderUid: Long,
    val sendTimeInMilli: Long
) {
    /**
     * Declared in the class body, so equals, hashCode, copy and toString ignore it.
     */
    var displayText: CharSequence? = null
}
