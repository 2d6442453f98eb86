package com.cyratix.jolive.baseapi.live.status

/**
 * 操作成功
 */
object ChatOperationSuccess : ChatOperationResult()
