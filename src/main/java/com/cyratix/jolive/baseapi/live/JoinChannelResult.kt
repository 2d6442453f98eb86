package com.cyratix.jolive.baseapi.live

/**
 * 加入直播间响应结果
 */
sealed class JoinChannelResult
