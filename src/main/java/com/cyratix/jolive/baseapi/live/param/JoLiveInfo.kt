package com.cyratix.jolive.baseapi.live.param

/**
 * 直播信息
 * @property uid 用户ID
 * @property isMix 是否是混流
 * @property source 来源
 * @property width 流的宽
 * @property height 流的高
 * @property lianmaiParams 连麦参数
 * @property seat 座位号
 * @property hasAudio 是否有音频流
 * @property thunderId 音频唯一标识
 */
data class JoLiveInfo(
    val uid: Long,
    val isMix: Boolean,
    val source: Int,
    val width: Int,
    val height: Int,
    val lianmaiParams: LianMaiParam?,
    val seat: Int,
    val hasAudio: Boolean,
    val thunderId: String
)
