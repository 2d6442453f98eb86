package com.cyratix.jolive.baseapi.live.interconnect

/**
 * 接受连线失败结果。
 *
 * @param msg       错误消息（可能为 null）
 * @param errorCode 错误码
 * @param throwable 异常信息（可能为 null）
 * @param max       上限值
 * @param min       下限值
 */
data class JoAcceptLinkMicFailure(
    val msg: String?,
    val errorCode: Int,
    val throwable: Throwable?,
    val max: Int,
    val min: Int,
) : JoAcceptLinkMicResult()
