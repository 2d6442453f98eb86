package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 播放完毕
 */
object CompletedEvent: PlaybackEvent()
