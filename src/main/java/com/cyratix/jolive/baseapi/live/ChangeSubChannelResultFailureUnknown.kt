package com.cyratix.jolive.baseapi.live

/**
 * 切换子频道失败-未知原因
 *
 * @property errorCode 切换子频道失败错误代码
 */
data class ChangeSubChannelResultFailureUnknown(
    val errorCode: Int
): ChangeSubChannelResult()
