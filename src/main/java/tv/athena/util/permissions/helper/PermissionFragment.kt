package tv.athena.util.permissions.helper

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import tv.athena.util.permissions.overlay.setting.OverlaySettingFactory
import tv.athena.util.permissions.request.PermissionResultListener
import tv.athena.util.permissions.setting.FragmentSettingStarter
import tv.athena.util.permissions.setting.SettingCallback
import tv.athena.util.permissions.setting.SettingStarter

/**
 * A view-less fragment that asks the system for permissions and opens settings pages on behalf
 * of its activity, and hands the answers back.
 */
internal class PermissionFragment : Fragment() {

    private var resultListener: PermissionResultListener? = null
    private var settingCallback: SettingCallback? = null

    fun requestPermissions(permissions: Array<String>, listener: PermissionResultListener) {
        resultListener = listener
        requestPermissions(permissions, REQUEST_PERMISSIONS)
    }

    /** Opens the app's permission settings page for the device's ROM; [callback] runs on return. */
    fun request(@Suppress("UNUSED_PARAMETER") activity: FragmentActivity, callback: SettingCallback) {
        startSetting(FragmentSettingStarter(this), callback)
    }

    /** Opens the overlay ("draw over other apps") settings page; [callback] runs on return. */
    fun requestOverlay(callback: SettingCallback) {
        startSetting(OverlaySettingFactory.createSetting(this), callback)
    }

    private fun startSetting(starter: SettingStarter, callback: SettingCallback) {
        if (starter.startSetting(REQUEST_SETTING)) {
            settingCallback = callback
        } else {
            callback.checkAfterSetting()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_PERMISSIONS) return
        val listener = resultListener ?: return
        resultListener = null
        listener.onRequestPermissionsResult(permissions, grantResults)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_SETTING) return super.onActivityResult(requestCode, resultCode, data)
        val callback = settingCallback ?: return
        settingCallback = null
        callback.checkAfterSetting()
    }

    private companion object {
        const val REQUEST_PERMISSIONS = 0x5A1
        const val REQUEST_SETTING = 0x5A2
    }
}
