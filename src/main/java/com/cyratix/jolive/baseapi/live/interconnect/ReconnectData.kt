package com.cyratix.jolive.baseapi.live.interconnect

/**
 * 重新连接后的连线相关数据。
 *
 * @param liveAuthToken 房间授权 token（可能为 null）
 */
data class ReconnectData(
    val liveAuthToken: String?,
)
