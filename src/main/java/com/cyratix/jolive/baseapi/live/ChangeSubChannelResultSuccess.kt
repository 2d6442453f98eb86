package com.cyratix.jolive.baseapi.live

/**
 * 切换子频道成功
 */
object ChangeSubChannelResultSuccess: ChangeSubChannelResult()
