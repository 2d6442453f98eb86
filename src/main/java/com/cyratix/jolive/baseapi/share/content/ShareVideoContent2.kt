/*
 * A video share payload whose video and cover are each a MediaSource, such as a FileSource or
 * UrlSource.
 */
package com.cyratix.jolive.baseapi.share.content

import com.cyratix.jolive.baseapi.share.source.MediaSource

class ShareVideoContent2(
    title: String,
    description: String,
    cover: String,
    val videoCover: MediaSource,
    val video: MediaSource
) : ShareContent(title, description, cover)
