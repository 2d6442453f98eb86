/*
 * Decodes a URI to a bitmap and saves it as name; null when either step fails.
 */
package tv.athena.share.impl

import android.net.Uri

import java.io.File

internal suspend fun fileFetchCoroutine(uri: Uri, thumbSize: Int, name: String): File? {
    val bitmap = ShareImageUtil.decodeBitmapFromUri(uri, thumbSize)
    return if (bitmap != null) ShareImageUtil.saveBitmap(bitmap, name) else null
}
