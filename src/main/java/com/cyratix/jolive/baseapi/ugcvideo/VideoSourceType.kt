package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 播放资源的类型
 */
sealed class VideoSourceType
