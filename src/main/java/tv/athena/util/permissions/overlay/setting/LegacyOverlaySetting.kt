/*
 * Opens the system's app details page for the fragment's own package and waits for a result under
 * the given request code, reporting whether the page could be started at all.
 */
package tv.athena.util.permissions.overlay.setting

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment
import tv.athena.util.log.LogFacade
import tv.athena.util.permissions.setting.SettingStarter

/**
 * Before Android 6 there is no overlay permission page: the app's details page is opened.
 */
internal class LegacyOverlaySetting(private val fragment: Fragment) : SettingStarter {

    override fun startSetting(requestCode: Int): Boolean {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", fragment.requireContext().packageName, null)
        return try {
            // On true, PermissionFragment keeps the callback until its result comes back under
            // requestCode; on false, PermissionFragment runs the callback at once, so a failed
            // launch still gets a check.
            fragment.startActivityForResult(intent, requestCode)
            true
        } catch (e: Exception) {
            LogFacade.errorFormat("permissions_LegacyOverlaySetting", "appDetailsSetting", e)
            false
        }
    }
}
