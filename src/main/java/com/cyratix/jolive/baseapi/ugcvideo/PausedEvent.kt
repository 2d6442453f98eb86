package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 播放被暂停了
 */
object PausedEvent: PlaybackEvent()
