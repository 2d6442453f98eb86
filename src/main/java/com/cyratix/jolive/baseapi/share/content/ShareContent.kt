/*
 * Abstract base for share payloads; every subclass must supply a title, a description and a cover.
 */
package com.cyratix.jolive.baseapi.share.content

abstract class ShareContent(val title: String, val description: String, val cover: String)
