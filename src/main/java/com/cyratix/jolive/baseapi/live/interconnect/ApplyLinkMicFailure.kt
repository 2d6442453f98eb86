package com.cyratix.jolive.baseapi.live.interconnect

/**
 * 申请失败结果。
 *
 * @param code 错误码
 */
data class ApplyLinkMicFailure(val code: Int) : ApplyLinkMicResult()
