package com.yy.mshowpro.fitcutout.helper

import android.os.Build
import android.view.Window
import com.yy.mshowpro.fitcutout.cutout.AndroidCutoutHelper
import com.yy.mshowpro.fitcutout.cutout.BaseCutoutFitter
import com.yy.mshowpro.fitcutout.cutout.CutoutFitter
import com.yy.mshowpro.fitcutout.cutout.DisplayCutoutFitter
import com.yy.mshowpro.fitcutout.cutout.FtCutoutHelper
import com.yy.mshowpro.fitcutout.cutout.HuaweiCutoutFitter
import com.yy.mshowpro.fitcutout.cutout.MiuiCutoutHelper
import com.yy.mshowpro.fitcutout.cutout.OppoCutoutHelper
import com.yy.mshowpro.fitcutout.device.DeviceChecker

/**
 * Cutout handling through the fitter that suits the device: the platform API from Android P on,
 * before that the vendor's own, else none.
 */
class CutoutHelper(val fitter: CutoutFitter = fitterForDevice()) {

    companion object {
        val instance: CutoutHelper by lazy { CutoutHelper() }

        fun fitterForDevice(): CutoutFitter = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> DisplayCutoutFitter()
            DeviceChecker.isVendor(setOf("huawei", "honor")) -> HuaweiCutoutFitter()
            DeviceChecker.isVendor(setOf("oppo")) -> OppoCutoutHelper()
            DeviceChecker.isVendor(setOf("vivo")) -> FtCutoutHelper()
            DeviceChecker.isVendor(setOf("xiaomi")) -> MiuiCutoutHelper()
            DeviceChecker.isVendor(setOf("samsung")) -> AndroidCutoutHelper()
            else -> BaseCutoutFitter()
        }
    }

    fun hasCutout(window: Window): Boolean = fitter.hasDisplayCutout(window)

    /** Keeps the window's content out of the cutout, e.g. while the bars are hidden. */
    fun fitCutout(window: Window) = fitter.setLayoutNeverInCutout(window)
}
