/*
 * Implements StatusBarTinter with three window styles. The first is immersive fullscreen, which
 * hides the status and navigation bars. The second is a solid status-bar color with optional dark
 * icons, and the third is a transparent status bar with content drawn beneath it. Each method
 * first adapts display cutouts when present, then sets window flags. Each also replaces the decor
 * view's whole systemUiVisibility, so the last method called decides those UI flags.
 */
package com.cyratix.jolive.app.statusbar

import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.cyratix.jolive.baseapi.statusbar.StatusBarTinter
import com.yy.mshowpro.fitcutout.util.CutoutUtils

class StatusBarStyler : StatusBarTinter {
    override fun setupStatusBar(window: Window) {
        if (CutoutUtils.instance.hasCutout(window)) {
            CutoutUtils.instance.adaptCutout(window)
        }

        // 清除 FLAG_FORCE_NOT_FULLSCREEN
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        // 全屏显示，隐藏状态栏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // IMMERSIVE_STICKY lets a swipe reveal the bars briefly before they hide again.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    override fun tintStatusBarColor(window: Window, color: Int, lightStatusBar: Boolean) {
        if (CutoutUtils.instance.hasCutout(window)) {
            CutoutUtils.instance.adaptCutout(window)
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // statusBarColor only takes effect while the window draws system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        window.decorView.systemUiVisibility =
            if (lightStatusBar) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
    }

    override fun resetStatusBar(window: Window) {
        if (CutoutUtils.instance.hasCutout(window)) {
            CutoutUtils.instance.adaptCutout(window)
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // A translucent status flag would override the transparent color set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
}
