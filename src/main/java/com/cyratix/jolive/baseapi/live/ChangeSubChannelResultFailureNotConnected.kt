package com.cyratix.jolive.baseapi.live

/**
 * 切换子频道失败-没有网络
 */
object ChangeSubChannelResultFailureNotConnected: ChangeSubChannelResult()
