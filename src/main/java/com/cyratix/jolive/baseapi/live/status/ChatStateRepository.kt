/*
 * Exposes viewer uids, online uids, a loading flag and an error flag as LiveData, alongside
 * suspend fetch and refresh calls that each return an operation result.
 */
package com.cyratix.jolive.baseapi.live.status

import androidx.lifecycle.LiveData

/**
 * 聊天仓库（不应包含[ChannelChatRepository]的逻辑）
 */
interface ChatStateRepository {

    val viewerUids: LiveData<List<Long>?>

    suspend fun fetchViewerUids(): ChatOperationResult

    val loading: LiveData<Boolean>

    suspend fun refreshState(): ChatOperationResult

    val onlineUids: LiveData<List<Long>>

    val errorState: LiveData<Boolean>
}
