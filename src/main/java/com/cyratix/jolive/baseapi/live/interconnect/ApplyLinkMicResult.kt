package com.cyratix.jolive.baseapi.live.interconnect

/**
 * 申请连线结果封装
 */
sealed class ApplyLinkMicResult
