package com.cyratix.jolive.baseapi.live

/**
 * 获取子频道操作失败的结果
 *
 * @property errorMessage 操作失败错误描述信息
 */
class GetSubChannelsResultFailure(val errorMessage: String): GetSubChannelsResult()
