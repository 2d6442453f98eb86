package com.cyratix.jolive.baseapi.live

/**
 * 加入直播间失败
 *
 * @property errorCode 失败错误代码
 *
 * @property errorMessage 失败错误描述
 */
data class JoinChannelResultFailure(val errorCode: Int, val errorMessage: String?): JoinChannelResult()
