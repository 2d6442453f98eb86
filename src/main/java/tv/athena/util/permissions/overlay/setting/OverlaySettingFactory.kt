/*
 * Picks the overlay-permission settings launcher by platform level: API 23 and later get
 * OverlaySettingPage, older releases get LegacyOverlaySetting, both bound to the given fragment.
 */
package tv.athena.util.permissions.overlay.setting

import android.os.Build

import androidx.fragment.app.Fragment

import tv.athena.util.permissions.setting.SettingStarter

/**
 * Overlay setting factory
 */
internal object OverlaySettingFactory {

    fun createSetting(permissionFragment: Fragment): SettingStarter {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            OverlaySettingPage(permissionFragment)
        } else {
            LegacyOverlaySetting(permissionFragment)
        }
    }

}
