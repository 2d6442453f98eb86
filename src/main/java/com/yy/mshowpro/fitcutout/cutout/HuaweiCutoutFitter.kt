/*
 * Detects and sizes the notch through Huawei's HwNotchSizeUtil class loaded by reflection, and
 * toggles a notch bit in the window params' hwFlags field. The loaded class and the Field are
 * cached in companion fields shared by all instances after the first lookup. Each reflective call
 * is wrapped in try/catch, so where these members are absent the methods fall back to false, an
 * empty list or no change.
 */
package com.yy.mshowpro.fitcutout.cutout

import android.graphics.Rect
import android.view.Window
import java.lang.reflect.Field

class HuaweiCutoutFitter : BaseCutoutFitter() {

    companion object {
        internal var notchUtilClass: Class<*>? = null
        internal var hwFlagsField: Field? = null
        private const val FLAG_NOTCH_SUPPORT = 0x00010000
    }

    override fun hasDisplayCutout(window: Window): Boolean {
        try {
            if (notchUtilClass == null) {
                notchUtilClass =
                    window.context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            }
            val get = notchUtilClass!!.getMethod("hasNotchInScreen")
            return get.invoke(notchUtilClass) as Boolean

        } catch (e: Exception) {

        }
        return false
    }

    @Suppress("NAME_SHADOWING")
    override fun getCutoutRects(window: Window): List<Rect> {
        val rects = ArrayList<Rect>()
        val cutoutRect = Rect()

        try {
            if (notchUtilClass == null) {
                notchUtilClass =
                    window.context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            }
            val get = notchUtilClass!!.getMethod("getNotchSize")
            // The result is used as [width, height] and the rect is centred horizontally at the
            // top. Example: screen width 1080 and result [300, 80] give left 390, right 690, top
            // 0, bottom 80.
            val result = get.invoke(null) as IntArray

            cutoutRect.left = (window.context.resources.displayMetrics.widthPixels - result[0]) / 2
            cutoutRect.bottom = result[1]
            cutoutRect.right = (cutoutRect.left + result[0])
            cutoutRect.top = 0

            // Added only if every step above succeeded; any exception leaves the list empty.
            rects.add(cutoutRect)
        } catch (e: Exception) {

        }
        return rects
    }

    override fun setLayoutAlwaysInCutout(window: Window) {
        val lp = window.attributes

        try {
            if (hwFlagsField == null) {
                hwFlagsField = lp.javaClass.getDeclaredField("hwFlags")
                hwFlagsField!!.isAccessible = true
            }
            var flags = hwFlagsField!!.get(lp) as Int
            // Sets the FLAG_NOTCH_SUPPORT bit and keeps all other bits.
            flags = flags or FLAG_NOTCH_SUPPORT
            hwFlagsField!!.set(lp, flags)
        } catch (e: Exception) {
        }
    }

    override fun setLayoutNeverInCutout(window: Window) {
        val lp = window.attributes

        try {
            if (hwFlagsField == null) {
                hwFlagsField = lp.javaClass.getDeclaredField("hwFlags")
                hwFlagsField!!.isAccessible = true
            }
            var flags = hwFlagsField!!.get(lp) as Int
            // Clears only the FLAG_NOTCH_SUPPORT bit.
            flags = flags and FLAG_NOTCH_SUPPORT.inv()
            hwFlagsField!!.set(lp, flags)
        } catch (e: Exception) {
        }
    }
}
