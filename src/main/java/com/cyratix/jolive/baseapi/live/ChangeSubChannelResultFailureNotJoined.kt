package com.cyratix.jolive.baseapi.live

/**
 * 切换子频道失败，当前用户还没加入直播间
 */
object ChangeSubChannelResultFailureNotJoined: ChangeSubChannelResult()
