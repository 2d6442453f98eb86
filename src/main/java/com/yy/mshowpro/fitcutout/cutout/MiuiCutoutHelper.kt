/*
 * Handles cutouts on devices that report the ro.miui.notch system property. The cutout is modelled
 * as a single full-width strip at the top, whose height comes from NotchDeviceUtils. Layout into
 * the cutout is toggled through Window methods looked up by name and called by reflection.
 */
package com.yy.mshowpro.fitcutout.cutout

import android.graphics.Rect
import android.view.Window
import com.yy.mshowpro.fitcutout.util.SystemPropertyReader
import com.yy.mshowpro.fitcutout.util.device.NotchDeviceUtils

class MiuiCutoutHelper : BaseCutoutFitter() {

    companion object {
        private const val NOTCH_FLAG_ONE = 0x00000100
        private const val NOTCH_FLAG_TWO = 0x00000200
        private const val NOTCH_FLAG_THREE = 0x00000400
    }

    override fun hasDisplayCutout(window: Window): Boolean {
        // Only the exact value "1" counts; a null default or a read error gives false.
        return try {
            "1" == SystemPropertyReader.get("ro.miui.notch", null)
        } catch (e: Exception) {
            false
        }
    }

    override fun getCutoutRects(window: Window): List<Rect> {
        val result = mutableListOf<Rect>()

        // 刘海区域宽度取整个屏幕宽度
        val rect = Rect()
        rect.top = 0
        rect.bottom = NotchDeviceUtils.getNotchHeight(window.context)
        rect.left = 0
        // Example: a 1080 px wide screen with a notch height of 89 gives Rect(0, 0, 1080, 89).
        rect.right = window.context.resources.displayMetrics.widthPixels

        result.add(rect)
        return result
    }

    /**
     * 设置窗口在刘海模式下延伸内容到刘海屏
     */
    override fun setLayoutAlwaysInCutout(window: Window) {
        try {
            // All three flags are set together; if the method is missing, the call silently does
            // nothing.
            val method = Window::class.java.getMethod("addExtraFlags", Int::class.javaPrimitiveType)
            method.invoke(window, NOTCH_FLAG_ONE or NOTCH_FLAG_TWO or NOTCH_FLAG_THREE)
        } catch (e: Exception) {
            //不做处理
        }

    }

    /**
     * 设置窗口在刘海模式下不延伸内容到刘海屏
     */
    override fun setLayoutNeverInCutout(window: Window) {
        try {
            // Clears the same three flags that setLayoutAlwaysInCutout adds; a missing method is
            // ignored.
            val method = Window::class.java.getMethod("clearExtraFlags", Int::class.javaPrimitiveType)
            method.invoke(window, NOTCH_FLAG_ONE or NOTCH_FLAG_TWO or NOTCH_FLAG_THREE)
        } catch (e: Exception) {
            //不做处理
        }

    }

}
