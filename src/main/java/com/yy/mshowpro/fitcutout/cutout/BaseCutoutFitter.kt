/*
 * Default CutoutFitter that reports no cutout: hasDisplayCutout returns false, rect lists are
 * empty and the layout setters do nothing. isCutoutPresent and getFittedRects delegate to
 * overridable methods, so subclasses change them by overriding those.
 */
package com.yy.mshowpro.fitcutout.cutout

import android.graphics.Rect
import android.view.Window

open class BaseCutoutFitter : CutoutFitter {

    override fun isCutoutPresent(window: Window): Boolean = hasDisplayCutout(window)

    override fun getCutoutRects(window: Window): List<Rect> = ArrayList()

    override fun getFittedRects(window: Window): List<Rect> = getCutoutRects(window)

    override fun hasDisplayCutout(window: Window): Boolean = false

    override fun setLayoutAlwaysInCutout(window: Window) {

    }

    override fun setLayoutNeverInCutout(window: Window) {

    }

    override fun setLayoutDefaultInCutout(window: Window) {

    }
}
