package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 播放res raw资源
 */
object ResourceSourceType : VideoSourceType()
