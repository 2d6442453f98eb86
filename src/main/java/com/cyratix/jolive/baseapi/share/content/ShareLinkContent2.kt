/*
 * A link share payload built around an Android Uri; the link text is nullable, and a thumbnail can
 * be supplied as an in-memory Bitmap.
 */
package com.cyratix.jolive.baseapi.share.content

import android.graphics.Bitmap
import android.net.Uri

class ShareLinkContent2(
    title: String,
    description: String,
    cover: String,
    val contentLink: Uri,
    val linkText: String? = "",
    val thumbnail: Bitmap? = null
) : ShareContent(title, description, cover)
