package com.cyratix.jolive.baseapi.live

/**
 * 获取子频道结果
 */
sealed class GetSubChannelsResult
