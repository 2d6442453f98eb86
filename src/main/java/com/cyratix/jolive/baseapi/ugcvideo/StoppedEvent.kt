package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 播放被停止了
 */
object StoppedEvent: PlaybackEvent()
