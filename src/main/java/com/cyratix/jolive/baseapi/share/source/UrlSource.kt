package com.cyratix.jolive.baseapi.share.source

/**
 * 网络资源
 */
class UrlSource(val url: String) : MediaSource()
