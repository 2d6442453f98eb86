package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 数据缓存失败
 */
object BufferingStartEvent: PlaybackEvent()
