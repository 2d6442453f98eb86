package com.yy.mshowpro.fitcutout.device

import android.content.res.Resources
import android.os.Build

/**
 * What a device's system UI allows, read from its build and the system resources.
 */
object DeviceChecker {

    private val LEGACY_CUTOUT_VENDORS = setOf("huawei", "honor", "oppo", "vivo", "xiaomi", "samsung")

    /**
     * Before Android P only the vendor's own API tells of a cutout; these vendors have one.
     */
    fun needsLegacyCutoutCheck(): Boolean = isVendor(LEGACY_CUTOUT_VENDORS)

    /**
     * A system without a status bar (its resources define no height for one) has no bars to make
     * transparent or hide.
     */
    fun isSystemUiUnsupported(): Boolean =
        Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android") == 0

    internal fun isVendor(vendors: Set<String>): Boolean =
        Build.MANUFACTURER.lowercase() in vendors || Build.BRAND.lowercase() in vendors
}
