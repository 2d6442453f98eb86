package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 完整的显示
 */
object FitDisplayMode : VideoDisplayMode()
