package com.cyratix.jolive.baseapi.live

/**
 * 获取子频道操作成功的结果
 *
 * @property subChannels 子频道列表
 */
class GetSubChannelsResultSuccess(
    val subChannels: List<SubChannel>
): GetSubChannelsResult()
