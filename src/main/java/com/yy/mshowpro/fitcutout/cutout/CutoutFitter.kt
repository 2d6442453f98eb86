/*
 * Contract for detecting a window's display cutout, reading its rectangles and choosing whether
 * window content is laid out into the cutout area.
 */
package com.yy.mshowpro.fitcutout.cutout

import android.graphics.Rect
import android.view.Window

/**
 * 刘海工具
 *
 */
interface CutoutFitter {

    fun hasDisplayCutout(window: Window): Boolean

    fun isCutoutPresent(window: Window): Boolean

    fun getCutoutRects(window: Window): List<Rect>

    fun getFittedRects(window: Window): List<Rect>

    fun setLayoutAlwaysInCutout(window: Window)

    fun setLayoutNeverInCutout(window: Window)

    fun setLayoutDefaultInCutout(window: Window)
}
