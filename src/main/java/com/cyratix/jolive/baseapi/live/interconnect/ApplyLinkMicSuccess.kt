package com.cyratix.jolive.baseapi.live.interconnect

/**
 * 申请成功结果。
 *
 * @param waitSeconds 等待秒数
 */
data class ApplyLinkMicSuccess(val waitSeconds: Int) : ApplyLinkMicResult()
