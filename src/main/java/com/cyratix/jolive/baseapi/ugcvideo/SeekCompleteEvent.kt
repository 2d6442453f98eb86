package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 完成拖动seek操作
 */
object SeekCompleteEvent: PlaybackEvent()
