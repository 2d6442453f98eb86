package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 播放被恢复了
 */
object ResumedEvent: PlaybackEvent()
