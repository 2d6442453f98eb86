/*
 * Holds integer feature flags; FtCutoutHelper queries FT_CUTOUT_FEATURE.
 */
package com.yy.mshowpro.fitcutout.cutout

object CutoutFlags {
    const val FT_CUTOUT_FEATURE = 0x00000020

    const val ALT_FEATURE_FLAG = 0x00000008
}
