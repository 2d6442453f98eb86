package com.cyratix.jolive.baseapi.live

/**
 * 切换子频道失败-自定义原因
 *
 * @property errorMessage 切换子频道失败错误描述
 */
data class ChangeSubChannelResultFailureCustom(
    val errorMessage: String
): ChangeSubChannelResult()
