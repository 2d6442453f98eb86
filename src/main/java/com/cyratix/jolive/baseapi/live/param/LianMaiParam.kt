package com.cyratix.jolive.baseapi.live.param

/**
 * @property layout 布局
 */
data class LianMaiParam(
    val layout: String?
)
