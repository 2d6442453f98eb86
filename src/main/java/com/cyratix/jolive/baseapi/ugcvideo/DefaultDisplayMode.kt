package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 裁剪后完全填充父控件
 */
object DefaultDisplayMode : VideoDisplayMode()
