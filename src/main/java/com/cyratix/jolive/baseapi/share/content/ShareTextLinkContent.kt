/*
 * A share payload that combines text, a link Uri and an image given as a MediaSource, with no
 * optional fields.
 */
package com.cyratix.jolive.baseapi.share.content

import android.net.Uri
import com.cyratix.jolive.baseapi.share.source.MediaSource

class ShareTextLinkContent(
    title: String,
    description: String,
    cover: String,
    val text: String,
    val linkUrl: Uri,
    val imageUrl: MediaSource
) : ShareContent(title, description, cover)
