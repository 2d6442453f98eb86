package com.cyratix.jolive.baseapi.live

/**
 * 切换子频道结果
 */
sealed class ChangeSubChannelResult
