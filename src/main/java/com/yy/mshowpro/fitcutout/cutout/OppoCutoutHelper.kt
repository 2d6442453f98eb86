/*
 * Handles cutouts on devices that declare the com.oppo.feature.screen.heteromorphism system
 * feature. The notch is assumed to be a fixed 324 by 80 pixel area centred at the top, whatever
 * the screen density. Both layout setters add the full-screen and translucent-status window flags
 * and differ only in whether they set or clear the layout-fullscreen and layout-stable system UI
 * bits.
 */
package com.yy.mshowpro.fitcutout.cutout

import android.graphics.Rect
import android.view.View
import android.view.Window
import android.view.WindowManager

class OppoCutoutHelper : BaseCutoutFitter() {

    /**
     * 是否有刘海屏
     */
    override fun hasDisplayCutout(window: Window): Boolean {
        try {
            // Any exception from the package manager query is swallowed and reported as no cutout.
            return window.context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
        } catch (e: Exception) {
            //不做处理
        }
        return false
    }


    override fun getCutoutRects(window: Window): List<Rect> {
        val result = mutableListOf<Rect>()
        val resource = window.context.resources
        val dm = resource.displayMetrics

        // 刘海区域 324*80，水平居中
        val rect = Rect()
        // Example: a 1080 px wide screen gives left 378 and right 702; screens narrower than 324
        // px make left negative.
        rect.left = (dm.widthPixels - 324) / 2
        rect.right = rect.left + 324
        rect.top = 0
        rect.bottom = 80

        result.add(rect)
        return result
    }

    /**
     * 设置窗口在刘海模式下延伸内容到刘海屏
     */
    override fun setLayoutAlwaysInCutout(window: Window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * 设置窗口在刘海模式下不延伸内容到刘海屏
     */
    override fun setLayoutNeverInCutout(window: Window) {
        // Unlike in FtCutoutHelper, FLAG_FULLSCREEN and FLAG_TRANSLUCENT_STATUS are added here
        // too, not cleared; only the system UI bits change.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv() and View.SYSTEM_UI_FLAG_LAYOUT_STABLE.inv()
    }

}
