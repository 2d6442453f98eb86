package com.yy.mshowpro.fitcutout.util

import android.view.Window
import com.yy.mshowpro.fitcutout.helper.CutoutHelper

/**
 * Cutout handling for windows that draw under the status bar.
 */
class CutoutUtils(private val helper: CutoutHelper = CutoutHelper.instance) {

    companion object {
        val instance: CutoutUtils by lazy { CutoutUtils() }
    }

    fun hasCutout(window: Window): Boolean = helper.hasCutout(window)

    /** Lets the window's content extend into the cutout beside the status bar. */
    fun adaptCutout(window: Window) = helper.fitter.setLayoutAlwaysInCutout(window)
}
