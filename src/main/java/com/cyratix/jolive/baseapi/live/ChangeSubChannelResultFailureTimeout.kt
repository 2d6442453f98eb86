package com.cyratix.jolive.baseapi.live

/**
 * 切换子频道失败-超时
 */
object ChangeSubChannelResultFailureTimeout: ChangeSubChannelResult()
