package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 播放网络资源
 */
object UrlSourceType : VideoSourceType()
