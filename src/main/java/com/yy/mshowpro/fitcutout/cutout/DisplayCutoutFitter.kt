/*
 * Handles cutouts with the platform DisplayCutout from the decor view's root window insets and
 * with WindowManager.LayoutParams cutout modes. Every public method first calls ensureInitialized,
 * which caches whether a cutout is present and its bounding rects the first time insets are
 * available. isCutoutPresent and getFittedRects return that cache, while hasDisplayCutout and
 * getCutoutRects re-read the insets on each call. Before the view has insets the cache stays
 * unset, so the cached queries report false and an empty list until a later call succeeds.
 */
package com.yy.mshowpro.fitcutout.cutout

import android.graphics.Rect
import android.view.Window
import android.view.WindowManager

class DisplayCutoutFitter : BaseCutoutFitter() {

    private var hasCutout: Boolean = false

    private val fittedRects = ArrayList<Rect>()

    private var initialized = false

    override fun hasDisplayCutout(window: Window): Boolean {
        ensureInitialized(window)
        val decorView = window.decorView
        val result = decorView.rootWindowInsets?.displayCutout
        // Missing insets or no cutout both give false.
        if (result == null) {
            return false
        }
        // A cutout counts only when at least one safe inset is non-zero.
        if (result.safeInsetTop != 0
            || result.safeInsetBottom != 0
            || result.safeInsetLeft != 0
            || result.safeInsetRight != 0
        ) {
            return true
        }
        return false
    }

    override fun isCutoutPresent(window: Window): Boolean {
        ensureInitialized(window)
        return hasCutout
    }

    override fun getCutoutRects(window: Window): List<Rect> {
        ensureInitialized(window)
        val rects = ArrayList<Rect>()
        val decorView = window.decorView
        // Returns a new empty list when insets or cutout are missing.
        val displayCutout = decorView.rootWindowInsets?.displayCutout ?: return rects

        rects.addAll(displayCutout.boundingRects)
        return rects
    }

    override fun getFittedRects(window: Window): List<Rect> {
        ensureInitialized(window)
        // Returns the cached list itself, not a copy.
        return fittedRects
    }

    override fun setLayoutAlwaysInCutout(window: Window) {
        ensureInitialized(window)
        val params: WindowManager.LayoutParams = window.attributes
        // SHORT_EDGES lets content extend into cutouts on the screen's short edges.
        params.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        // Reassigning attributes makes the window apply the changed params.
        window.attributes = params
    }

    override fun setLayoutNeverInCutout(window: Window) {
        ensureInitialized(window)
        val params: WindowManager.LayoutParams = window.attributes
        params.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
        window.attributes = params
    }

    override fun setLayoutDefaultInCutout(window: Window) {
        ensureInitialized(window)
        val params: WindowManager.LayoutParams = window.attributes
        params.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
        window.attributes = params
    }

    @Synchronized
    private fun ensureInitialized(window: Window) {
        // Together with @Synchronized, this flag makes the cache fill at most once per instance.
        if (initialized) {
            return
        }
        val decorView = window.decorView
        val insets = decorView.rootWindowInsets
        if (insets != null) {
            // Set only when insets exist, so a null read is retried on the next call.
            initialized = true
            val result = insets.displayCutout
            hasCutout =
                result != null && (result.safeInsetTop != 0
                        || result.safeInsetBottom != 0
                        || result.safeInsetLeft != 0
                        || result.safeInsetRight != 0)
            if (hasCutout) {
                // result is non-null here because hasCutout required it.
                fittedRects.addAll(result!!.boundingRects)
            }
        }
    }
}
