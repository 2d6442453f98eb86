package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 播放asset资源
 */
object AssetSourceType : VideoSourceType()
