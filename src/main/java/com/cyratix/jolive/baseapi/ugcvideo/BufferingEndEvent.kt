package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 数据缓存恢复
 */
object BufferingEndEvent: PlaybackEvent()
