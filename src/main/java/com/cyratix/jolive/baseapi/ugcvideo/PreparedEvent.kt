package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 初始化完毕
 */
object PreparedEvent: PlaybackEvent()
