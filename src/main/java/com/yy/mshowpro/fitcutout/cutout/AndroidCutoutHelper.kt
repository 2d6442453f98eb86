/*
 * Detects and fits the display cutout through the standard WindowInsets path, reading the cutout's
 * safe insets by reflection and falling back to BaseCutoutFitter when that fails. Each public
 * method first calls ensureInsets, which caches a WindowInsetsWrapper built from the decor view's
 * root insets. getFittedRects reads that cache, while getCutoutRects builds a fresh wrapper on
 * each call. DisplayCutoutWrapper makes its reflective calls once, in its constructor, and exposes
 * the result as a list of zero or one Rect. The layout setters add full-screen and
 * translucent-status flags, then write the cutout mode into the window attributes by reflection.
 */
package com.yy.mshowpro.fitcutout.cutout

import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import tv.athena.klog.api.LogFacade

class AndroidCutoutHelper : BaseCutoutFitter() {

    companion object {
        private const val LAYOUT_MODE_ALWAYS = 1

        private const val LAYOUT_MODE_NEVER = 2
    }

    /**
     * Filled by ensureInsets; stays null until the decor view has produced insets on API 23 or
     * higher.
     */
    var insetsWrapper: WindowInsetsWrapper? = null

    override fun hasDisplayCutout(window: Window): Boolean {
        try {
            ensureInsets(window)
            // An empty list, produced when reflection on the cutout failed, counts as no cutout;
            // any exception, such as null root insets, defers to the base class.
            return getCutoutRects(window).isNotEmpty()
        } catch (e: Exception) {
            return super.hasDisplayCutout(window)
        }
    }

    override fun isCutoutPresent(window: Window): Boolean {
        try {
            ensureInsets(window)
            // 在name为"android"的Resource中，如果resourceName为config_mainBuiltInDisplayCutout
            // 且values里面有东西，则认为有刘海屏
            val resource = window.context.resources
            val resourceName = "config_mainBuiltInDisplayCutout"
            val resourceId = resource.getIdentifier(resourceName, "string", "android")
            val configCutout = if (resourceId > 0) {
                resource.getString(resourceId)
            } else {
                null
            }
            // A missing resource id (0) gives null and so false; any lookup error defers to the
            // base class.
            return configCutout != null && !TextUtils.isEmpty(configCutout)
        } catch (e: Exception) {
            return super.isCutoutPresent(window)
        }
    }

    override fun getCutoutRects(window: Window): List<android.graphics.Rect> {
        ensureInsets(window)
        val rootWindowInsets: WindowInsets = window.decorView.rootWindowInsets
        // Builds a new wrapper from the current insets rather than using the cached one, so the
        // rects reflect the insets at call time.
        val cutoutRects = WindowInsetsWrapper(rootWindowInsets).cutoutWrapper?.rects
        return cutoutRects ?: super.getCutoutRects(window)
    }

    override fun getFittedRects(window: Window): List<android.graphics.Rect> {
        ensureInsets(window)
        val cutoutRects: List<Rect>? = insetsWrapper?.cutoutWrapper?.rects
        // Uses the cached wrapper, so it falls back to the base class when ensureInsets could not
        // build one (API below 23 or no insets yet).
        return cutoutRects ?: return super.getFittedRects(window)
    }

    override fun setLayoutAlwaysInCutout(window: Window) {
        ensureInsets(window)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val layoutParams = window.attributes
        try {
            // The field is found by name at runtime; when it does not exist, the exception is
            // swallowed and only the two flags added above stay applied.
            val field = layoutParams.javaClass.getField("layoutInDisplayCutoutMode")
            field.isAccessible = true
            field.setInt(layoutParams, LAYOUT_MODE_ALWAYS)
            // Reassigning the attributes makes the window apply the new mode.
            window.attributes = layoutParams

        } catch (e: Exception) {
            //不做处理
        }
    }

    /**
     * Same steps as setLayoutAlwaysInCutout but writing LAYOUT_MODE_NEVER; the full-screen and
     * translucent flags are still added here, not cleared.
     */
    override fun setLayoutNeverInCutout(window: Window) {
        ensureInsets(window)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val layoutParams = window.attributes
        try {
            val field = layoutParams.javaClass.getField("layoutInDisplayCutoutMode")
            field.isAccessible = true
            field.setInt(layoutParams, LAYOUT_MODE_NEVER)
            window.attributes = layoutParams
        } catch (e: Exception) {
            //不做处理
        }
    }

    private fun ensureInsets(window: Window) {
        // Once a wrapper exists it is reused; its cutoutWrapper is always set by its own init.
        if (insetsWrapper != null && insetsWrapper?.cutoutWrapper != null) {
            return
        }
        // rootWindowInsets needs API 23; when it returns null the cache stays empty and the next
        // call tries again.
        if (Build.VERSION.SDK_INT >= 23) {
            val windowInsets = window.decorView.rootWindowInsets
            if (windowInsets != null) {
                insetsWrapper = WindowInsetsWrapper(windowInsets)
            }
        }
    }

    class WindowInsetsWrapper(mInner: WindowInsets) {
        private var windowInsets: WindowInsets? = null
        val cutoutWrapper: DisplayCutoutWrapper?

        init {
            this.windowInsets = mInner
            this.cutoutWrapper = DisplayCutoutWrapper(mInner)
        }
    }

    class DisplayCutoutWrapper(windowInsets: WindowInsets) {
        /**
         * The DisplayCutoutWrapper rect
         */
        private val cutoutRect: Rect = Rect()

        /**
         * The cutout rect list
         */
        private val cutoutRects: ArrayList<Rect> = ArrayList()

        /**
         * Any failure is only logged, leaving cutoutRects empty, which callers read as no cutout.
         */
        init {
            try {
                val getDisplayCutoutMethod = WindowInsets::class.java.getDeclaredMethod(GET_DISPLAY_CUTOUT)
                // getDisplayCutout returns null when the window has no cutout; the javaClass call
                // then throws and the list stays empty.
                val displayCutout = getDisplayCutoutMethod.invoke(windowInsets)
                val displayCutoutClazz = displayCutout.javaClass
                val getSafeInsetTopMethod = displayCutoutClazz.getDeclaredMethod(GET_SAFE_INSET_TOP)
                val top = getSafeInsetTopMethod.invoke(displayCutout) as Int
                val getSafeInsetBottomMethod = displayCutoutClazz.getDeclaredMethod(GET_SAFE_INSET_BOTTOM)
                val bottom = getSafeInsetBottomMethod.invoke(displayCutout) as Int
                val getSafeInsetLeftMethod = displayCutoutClazz.getDeclaredMethod(GET_SAFE_INSET_LEFT)
                val left = getSafeInsetLeftMethod.invoke(displayCutout) as Int
                val getSafeInsetRightMethod = displayCutoutClazz.getDeclaredMethod(GET_SAFE_INSET_RIGHT)
                val right = getSafeInsetRightMethod.invoke(displayCutout) as Int

                // The Rect's slots hold inset distances, not screen coordinates: insets of left 0,
                // top 80, right 0, bottom 0 give Rect(0, 80, 0, 0).
                cutoutRect.set(left, top, right, bottom)
                cutoutRects.add(cutoutRect)
            } catch (e: Exception) {
                LogFacade.debug("SamsungNotchSupportWindow", "DisplayCutoutWrapper init exception:" + e.message)
            }

        }

        /**
         * Exposes the backing list itself; it holds one Rect on success and none on failure.
         */
        val rects: List<Rect>
            get() = cutoutRects

        companion object {
            const val GET_DISPLAY_CUTOUT = "getDisplayCutout"
            const val GET_SAFE_INSET_TOP = "getSafeInsetTop"
            const val GET_SAFE_INSET_BOTTOM = "getSafeInsetBottom"
            const val GET_SAFE_INSET_LEFT = "getSafeInsetLeft"
            const val GET_SAFE_INSET_RIGHT = "getSafeInsetRight"
        }
    }
}
