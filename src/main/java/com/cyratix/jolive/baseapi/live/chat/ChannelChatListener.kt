/*
 * Callback contract that receives channel chat messages, media byte payloads held in a
 * SparseArray, and member join or leave changes.
 */
package com.cyratix.jolive.baseapi.live.chat

import android.util.SparseArray

interface ChannelChatListener {

    /**
     * 收到聊天
     */
    fun onMessageReceived(message: ChannelChatMessage)

    fun onMediaReceived(stat: Int, uid: Long, ts: Long, seq: Long, holders: SparseArray<ByteArray>)
    /**
     * 成员加入或者离开
     */
    fun onMemberChanged(uid: Long, changeType: Int)
}
