/*
 * Switches a window into and out of full screen by its FLAG_FULLSCREEN window flag and the decor
 * view's system UI flags, and sets its cutout mode through the helper's fitter. isFullScreen
 * guards both directions, so a repeated call changes nothing and returns false.
 */
package com.yy.mshowpro.fitcutout.window

import android.view.View
import android.view.Window
import android.view.WindowManager
import com.cyratix.jolive.baseapi.window.FullScreenHelper
import com.yy.mshowpro.fitcutout.helper.CutoutHelper

/**
 * Full screen for plug-ins: hides the bars and keeps content out of a cutout; leaving restores
 * the bars and the default cutout mode. Each call returns whether it changed the window.
 */
class CutoutFullScreenHelper(private val helper: CutoutHelper = CutoutHelper()) : FullScreenHelper {

    private companion object {
        /**
         * The layout flags lay content out as if the bars were hidden, so it does not shift when
         * sticky immersive mode briefly shows them.
         */
        const val HIDE_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    }

    override fun enterFullScreen(window: Window): Boolean {
        if (isFullScreen(window)) {
            return false
        }
        // FLAG_FORCE_NOT_FULLSCREEN would override FLAG_FULLSCREEN, so it is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or HIDE_FLAGS
        if (helper.hasCutout(window)) {
            helper.fitCutout(window)
        }
        return true
    }

    override fun exitFullScreen(window: Window): Boolean {
        if (!isFullScreen(window)) {
            return false
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Clears every HIDE_FLAGS bit and leaves the other system UI flags as they were.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and HIDE_FLAGS.inv()
        helper.fitter.setLayoutDefaultInCutout(window)
        return true
    }

    private fun isFullScreen(window: Window): Boolean =
        window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0
}
