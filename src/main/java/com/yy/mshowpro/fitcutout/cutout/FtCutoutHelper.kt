/*
 * Handles cutouts on devices that expose android.util.FtFeature. Detection asks that class, by
 * reflection, whether the cutout feature is supported, and any failure counts as no cutout. The
 * cutout area is not read from the system but assumed to be a fixed 100 by 27 dp notch centred on
 * the top edge. The two layout setters set or clear the same window and system UI flags, so
 * calling one undoes the other.
 */
package com.yy.mshowpro.fitcutout.cutout

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager

class FtCutoutHelper : BaseCutoutFitter() {

    companion object {
        var ftFeatureClass: Class<*>? = null
    }

    override fun hasDisplayCutout(window: Window): Boolean {
        try {
            val context = window.context
            val classLoader = context.classLoader
            val ftFeature = classLoader.loadClass("android.util.FtFeature")
            val method = ftFeature.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
            // Catching Throwable turns a missing class, a missing method or a linkage error into
            // false.
            return method.invoke(ftFeature, CutoutFlags.FT_CUTOUT_FEATURE) as Boolean
        } catch (e: Throwable) {
            return false
        }

    }

    override fun getCutoutRects(window: Window): List<Rect> {
        val result = mutableListOf<Rect>()
        val resource = window.context.resources
        val dm = resource.displayMetrics

        // 刘海区域 100dp*27dp，水平居中
        val cutoutWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, dm).toInt()
        val cutoutHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27f, dm).toInt()
        val rect = Rect()
        // Example: on a 1080 px wide screen at density 3, the width is 300 px and the height 81
        // px, so the rect is (390, 0, 690, 81).
        rect.left = (dm.widthPixels - cutoutWidth) / 2
        rect.right = rect.left + cutoutWidth
        rect.top = 0
        rect.bottom = cutoutHeight

        result.add(rect)
        return result
    }

    override fun setLayoutAlwaysInCutout(window: Window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    override fun setLayoutNeverInCutout(window: Window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Clears exactly the flags setLayoutAlwaysInCutout adds, leaving other system UI bits
        // untouched.
        window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv() and View.SYSTEM_UI_FLAG_LAYOUT_STABLE.inv()
    }

}
