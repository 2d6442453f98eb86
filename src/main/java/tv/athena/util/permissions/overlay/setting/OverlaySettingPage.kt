/*
 * Opens a system screen where the user can grant the draw-over-other-apps permission on API 23 and
 * later. startSetting tries launchers in a fixed order and stops at the first whose
 * startActivityForResult does not throw. Each launcher logs its exception and returns false so the
 * next one can run. Any result comes back to the wrapped fragment under the caller's request code.
 */
package tv.athena.util.permissions.overlay.setting

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.fragment.app.Fragment

import tv.athena.util.log.LogFacade
import tv.athena.util.permissions.helper.RomInfo
import tv.athena.util.permissions.setting.SettingStarter

/**
 * Overlay setting
 */
internal class OverlaySettingPage(val mFragment: Fragment) : SettingStarter {

    /**
     * Resolved once at construction; the non-null assertion throws if the fragment is not yet
     * attached, so build this only from an attached fragment.
     */
    val context: Context = mFragment.context!!

    private val tag = "permissions_MOverlaySettingPage"

    override fun startSetting(requestCode: Int): Boolean {
        // The vendor security screen is tried first only when the manufacturer string contains the
        // brand string; otherwise the chain starts at the standard overlay screen. Returns false
        // only if every attempt threw.
        return if (RomInfo.getManufacturer().contains(RomInfo.getBrand())) { //Meizu
            openMeizuSetting(requestCode) || openDefaultSetting(requestCode) || openAppDetailsSetting(requestCode)
        } else {
            openDefaultSetting(requestCode) || openAppDetailsSetting(requestCode)
        }
    }

    private fun openMeizuSetting(requestCode: Int): Boolean {
        //魅族开启悬浮窗界面
        val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
        intent.putExtra("packageName", context.packageName)
        intent.component = ComponentName(
            "com.meizu.safe",
            "com.meizu.safe.security.AppSecActivity"
        )
        try {
            mFragment.startActivityForResult(intent, requestCode)
            return true
        } catch (e: Exception) {
            LogFacade.errorFormat(tag, "meiZuSetitng", e)
        }
        return false
    }

    private fun openDefaultSetting(requestCode: Int): Boolean {
        val intent =
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
        // The package URI opens the standard overlay screen for this app instead of the full list.
        intent.data = Uri.fromParts("package", context.packageName, null)
        try {
            mFragment.startActivityForResult(intent, requestCode)
            return true
        } catch (e: Exception) {
            LogFacade.errorFormat(tag, "defaultSetting", e)
        }
        return false
    }

    private fun openAppDetailsSetting(requestCode: Int): Boolean {
        // Last fallback: the generic app details page, reached only after the overlay screen
        // failed to launch.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        try {

            mFragment.startActivityForResult(intent, requestCode)

            return true
        } catch (e: Exception) {
            LogFacade.errorFormat(tag, "appDetailsSetting", e)
        }
        return false
    }
}
