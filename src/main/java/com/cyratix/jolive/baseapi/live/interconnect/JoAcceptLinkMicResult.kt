package com.cyratix.jolive.baseapi.live.interconnect

/**
 * 业务层 [LiveInterconnectApi.acceptLinkMic] 的返回结果。
 */
sealed class JoAcceptLinkMicResult
