/*
 * Callback receiving a decoded bitmap, or null when loading failed.
 */
package tv.athena.share.impl

import android.graphics.Bitmap

interface BitmapCallback {
    fun onBitmapLoaded(bitmap: Bitmap?)
}
