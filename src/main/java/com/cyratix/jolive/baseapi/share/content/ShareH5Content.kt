/*
 * A web-page share payload; the caller must give text, while h5Link defaults to empty.
 */
package com.cyratix.jolive.baseapi.share.content

class ShareH5Content(
    title: String,
    description: String,
    cover: String,
    val text: String,
    val h5Link: String = ""
) : ShareContent(title, description, cover)
