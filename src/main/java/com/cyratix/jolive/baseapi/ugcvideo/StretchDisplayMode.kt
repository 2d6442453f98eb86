package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 拉伸完全填充父控件
 */
object StretchDisplayMode : VideoDisplayMode()
