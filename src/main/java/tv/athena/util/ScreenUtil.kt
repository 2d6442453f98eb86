/*
 * Reads the screen's width and height in pixels from the given context's display metrics.
 */
package tv.athena.util

import android.content.Context

/**
 * Screen size in pixels.
 */
object ScreenUtil {

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
