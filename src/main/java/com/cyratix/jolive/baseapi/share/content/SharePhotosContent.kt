/*
 * A multi-photo share payload; each photo is a MediaSource, so local files and network URLs can be
 * mixed in one list.
 */
package com.cyratix.jolive.baseapi.share.content

import com.cyratix.jolive.baseapi.share.source.MediaSource
import java.util.ArrayList

class SharePhotosContent(
    title: String,
    description: String,
    cover: String,
    val photos: ArrayList<MediaSource>
) : ShareContent(title, description, cover)
