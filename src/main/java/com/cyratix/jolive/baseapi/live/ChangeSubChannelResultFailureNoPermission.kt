package com.cyratix.jolive.baseapi.live

/**
 * 切换子频道失败-无权限
 */
object ChangeSubChannelResultFailureNoPermission: ChangeSubChannelResult()
