package com.cyratix.jolive.baseapi.live.status

/**
 * 操作失败
 */
class ChatOperationFailure(val errorMessage: String) : ChatOperationResult()
