package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 数据解码开始
 */
object RenderStartEvent: PlaybackEvent()
