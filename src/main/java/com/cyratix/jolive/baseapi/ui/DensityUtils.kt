package com.cyratix.jolive.baseapi.ui

import android.content.res.Resources

/**
 * Converts density-independent pixels to pixels for the current screen.
 */
object DensityUtils {
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
