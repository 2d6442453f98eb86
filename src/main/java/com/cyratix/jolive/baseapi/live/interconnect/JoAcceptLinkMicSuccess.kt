package com.cyratix.jolive.baseapi.live.interconnect

/**
 * 接受连线成功结果。
 *
 * @param liveAuthToken 房间授权 token
 */
data class JoAcceptLinkMicSuccess(
    /** 房间授权 token */
    val liveAuthToken: String,
) : JoAcceptLinkMicResult()
