package com.cyratix.jolive.baseapi.live.interconnect

/**
 * 连线更新消息。
 */
data class JoLiveInterconnectUpdate(
    val timestamp: Long,
    val connectId: String,
    val updateInfos: List<UpdateInfo>
)
