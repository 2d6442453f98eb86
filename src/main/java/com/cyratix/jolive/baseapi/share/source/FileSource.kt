package com.cyratix.jolive.baseapi.share.source

import java.io.File

/**
 * 本地文件资源
 */
class FileSource(val file: File) : MediaSource()
