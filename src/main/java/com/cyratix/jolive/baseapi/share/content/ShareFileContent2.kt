/*
 * A share payload for a file that requires a url; the image, cover and preview files are optional,
 * and only previewFile can be reassigned after construction.
 */
package com.cyratix.jolive.baseapi.share.content

import java.io.File

class ShareFileContent2(
    title: String,
    description: String,
    cover: String,
    val text: String = "",
    val url: String,
    val imageFile: File? = null,
    val coverFile: File? = null,
    var previewFile: File? = null
) : ShareContent(title, description, cover)
