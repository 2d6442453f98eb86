package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 播放本地资源
 */
object FileSourceType : VideoSourceType()
