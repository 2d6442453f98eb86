package com.cyratix.jolive.baseapi.live.interconnect

import com.cyratix.jolive.baseapi.live.model.interconnect.JoUpdateInfo

/**
 * 连线更新消息。
 */
data class JoLiveInterconnectUpdate(
    val timestamp: Long,
    val connectId: String,
    val updateInfos: List<JoUpdateInfo>
)
