package tv.athena.util.permissions.overlay

import android.os.Build
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import tv.athena.util.permissions.helper.PermissionDispatcher
import tv.athena.util.permissions.request.PermissionRequest
import tv.athena.util.permissions.request.PermissionRequestApi
import tv.athena.util.permissions.request.RationaleExecutor
import tv.athena.util.permissions.setting.SettingCallback

internal object OverlayPermissionRequestFactory {
    fun createRequest(activity: FragmentActivity): PermissionRequestApi<Unit> = OverlayPermissionRequest(activity)
}

/**
 * Asks for the overlay ("draw over other apps") permission: it is granted on a settings page, so
 * after the rationale the page is opened and the permission checked again on return.
 */
internal class OverlayPermissionRequest(private val activity: FragmentActivity) :
    PermissionRequest<Unit>(), RationaleExecutor, SettingCallback {

    override fun execute() {
        if (canDrawOverlays()) granted?.onCallback(Unit) else getRationaleOrDefault().showRationale(activity, Unit, this)
    }

    override fun proceed() {
        PermissionDispatcher.getPermissionsFragment(activity.supportFragmentManager).requestOverlay(this)
    }

    override fun cancel() {
        denied?.onCallback(Unit)
    }

    override fun checkAfterSetting() {
        if (canDrawOverlays()) granted?.onCallback(Unit) else denied?.onCallback(Unit)
    }

    private fun canDrawOverlays(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)
}
