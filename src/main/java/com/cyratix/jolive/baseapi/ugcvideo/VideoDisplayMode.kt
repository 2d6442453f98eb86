package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 播放视频的模式
 */
sealed class VideoDisplayMode
