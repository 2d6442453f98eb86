/*
 * The sealed root for share media sources such as FileSource and UrlSource.
 */
package com.cyratix.jolive.baseapi.share.source

sealed class MediaSource
