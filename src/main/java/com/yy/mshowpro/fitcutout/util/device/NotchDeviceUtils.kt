package com.yy.mshowpro.fitcutout.util.device

import android.content.Context

/**
 * The notch height a device declares in its system resources ("notch_height"); a device that
 * declares none gets its status bar height, which covers the notch.
 */
object NotchDeviceUtils {

    fun getNotchHeight(context: Context): Int {
        val resources = context.resources
        for (name in arrayOf("notch_height", "status_bar_height")) {
            val id = resources.getIdentifier(name, "dimen", "android")
            if (id > 0) {
                return resources.getDimensionPixelSize(id)
            }
        }
        return 0
    }
}
