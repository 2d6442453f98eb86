/*
 * Extension functions that switch the window of an Activity, Dialog or DialogFragment into one of
 * two modes. One is full screen with a transparent status bar drawn over the content; the other is
 * immersive full screen that hides both the status and navigation bars. Each public entry point
 * checks the API level and DeviceChecker before touching the window. On pre-P devices that need
 * the legacy cutout check and have a cutout, a request to hide falls back to the transparent mode;
 * otherwise CutoutHelper fits any cutout after the bars are hidden.
 */
package com.cyratix.jolive.framework.systemui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.yy.mshowpro.fitcutout.device.DeviceChecker
import com.yy.mshowpro.fitcutout.helper.CutoutHelper
import tv.athena.klog.api.LogFacade

fun Activity.setFullscreenAndTransparentSystemUi() {
    // Below Lollipop, or on devices that DeviceChecker reports as unsupported, the window is left
    // as it is; statusBarColor needs API 21.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !DeviceChecker.isSystemUiUnsupported()) {
        window.setFullscreenAndTransparentSystemUi()
    }
}

fun Dialog.setFullscreenAndTransparentSystemUi() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !DeviceChecker.isSystemUiUnsupported()) {
        window?.setFullscreenAndTransparentSystemUi()
    }
}

fun DialogFragment.setFullscreenAndHideSystemUi() {
    // This does nothing while the fragment has no dialog, either before it is created or after it
    // is destroyed.
    dialog?.setFullscreenAndHideSystemUi()
}

fun Dialog.setFullscreenAndHideSystemUi() {
    window?.let {
        // A pre-P cutout device gets the transparent status bar instead of hidden bars, and the
        // function returns early.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && DeviceChecker.needsLegacyCutoutCheck() && CutoutHelper.instance.hasCutout(it)) {
            it.setFullscreenAndTransparentSystemUi()
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !DeviceChecker.isSystemUiUnsupported()) {
            it.setHideSystemUiFlags()
            // The cutout is fitted after the hide flags are set, so it works on the window as
            // already configured.
            if (CutoutHelper.instance.hasCutout(it)) {
                CutoutHelper.instance.fitCutout(it)
            }
        }
    }
}

fun Activity.setFullscreenAndHideSystemUi() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && DeviceChecker.needsLegacyCutoutCheck() && CutoutHelper.instance.hasCutout(window)) {
        window.setFullscreenAndTransparentSystemUi()
        return
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !DeviceChecker.isSystemUiUnsupported()) {
        window.setHideSystemUiFlags()
        if (CutoutHelper.instance.hasCutout(window)) {
            CutoutHelper.instance.fitCutout(window)
        }
    }
}

// 全屏并使用透明状态栏
private fun Window.setFullscreenAndTransparentSystemUi() {
    LogFacade.info("SystemUI", "setFullscreenAndTransparentSystemUI")
    // Clearing FLAG_FULLSCREEN keeps the status bar visible. Clearing FLAG_TRANSLUCENT_STATUS and
    // adding DRAWS_SYSTEM_BAR_BACKGROUNDS lets the transparent statusBarColor take effect.
    clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    statusBarColor = Color.TRANSPARENT
    // This assignment replaces the whole visibility value, which drops any hide flags set earlier.
    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
}

// 隐藏状态栏和导航栏
fun Window.setHideSystemUiFlags() {
    // The same cutout fallback is repeated here so that callers using this public function
    // directly also get it.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && DeviceChecker.needsLegacyCutoutCheck() && CutoutHelper.instance.hasCutout(this)) {
        // 刘海屏改用透明状态栏
        setFullscreenAndTransparentSystemUi()
        return
    }
    // FORCE_NOT_FULLSCREEN would override FLAG_FULLSCREEN, so it is cleared first.
    clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
    setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    // With IMMERSIVE_STICKY, a swipe shows the bars only for a moment before they hide again. The
    // LAYOUT_* flags keep the content laid out as if the bars were absent, so it does not jump
    // when the bars appear.
    decorView.systemUiVisibility =
        (View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
}

/**
 * Get the height of the statebar/status bar
 *
 * @return the status bar height, or -1 if it can't be found
 */
fun Context.getStatusBarHeight(): Int {
    val resources = this.resources
    // getIdentifier looks up the framework dimen by name and returns 0 when it is not found, for
    // example when resId is 0, and that case becomes -1 below.
    val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resId > 0) {
        resources.getDimensionPixelSize(resId)
    } else -1
}
