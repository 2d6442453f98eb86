package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 销毁事件
 */
object ReleasedEvent: PlaybackEvent()
