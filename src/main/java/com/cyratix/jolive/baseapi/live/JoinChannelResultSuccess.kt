package com.cyratix.jolive.baseapi.live

/**
 * 加入直播间操作成功
 *
 * @property sid 直播间顶级频道 SID
 *
 * @property subSid 直播间子频道 SID
 */
data class JoinChannelResultSuccess(val sid: Long, val subSid: Long): JoinChannelResult()
