package com.cyratix.jolive.baseapi.live

/**
 * 切换子频道失败-系统忙
 */
object ChangeSubChannelResultFailureBusy: ChangeSubChannelResult()
