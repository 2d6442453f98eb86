/*
 * Suspend wrapper that decodes a URI into a bitmap via ShareImageUtil.
 */
package tv.athena.share.impl

import android.graphics.Bitmap
import android.net.Uri

internal suspend fun bitmapFetchCoroutine(uri: Uri, thumbSize: Int): Bitmap? {
    return ShareImageUtil.decodeBitmapFromUri(uri, thumbSize)
}
