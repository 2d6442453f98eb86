package tv.athena.util.permissions

import android.app.Activity
import android.content.Context

import androidx.fragment.app.FragmentActivity

import tv.athena.util.permissions.helper.PermissionDispatcher
import tv.athena.util.permissions.overlay.OverlayPermissionRequestFactory
import tv.athena.util.permissions.request.PermissionRequestApi
import tv.athena.util.permissions.request.PermissionRequestFactory
import tv.athena.util.permissions.setting.SettingLauncher
import tv.athena.util.permissions.setting.ActivitySettingLauncher

/**
 * The permission manager. Manager request/check/open setting.
 */
object PermissionManager {

    /**
     * 获取当前未授权的权限
     *
     * @param context
     * @param permissions 需要检查的权限
     */
    fun getUngrantedPermissions(context: Context, vararg permissions: String): List<String> {
        // Kotlin picks this overload only when the argument's static type is a plain Context.
        return PermissionDispatcher.getUngrantedPermissions(context, *permissions)
    }

    /**
     * 获取当前未授权的权限
     *
     * @param activity
     * @param permissions 需要检查的权限
     */
    fun getUngrantedPermissions(activity: Activity, vararg permissions: String): List<String> {
        // Kotlin prefers this overload whenever the argument is typed as Activity, so the
        // activity-specific check runs instead of the Context one.
        return PermissionDispatcher.getUngrantedPermissionsInActivity(activity, *permissions)
    }

    /**
     * activity should we show rationale
     *
     * @param activity
     * @param deniedPermissions 拒绝的的权限
     */
    fun shouldShowRationale(activity: Activity, vararg deniedPermissions: String): Boolean {
        return PermissionDispatcher.shouldShowRationale(activity, *deniedPermissions)
    }

    /**
     * If denied permission ,return list
     *
     * @param activity
     * @param deniedPermissions 需要检查的权限
     * @return 拒绝的的权限
     */
    fun getDeniedPermissions(activity: Activity, vararg deniedPermissions: String): List<String> {
        return PermissionDispatcher.getDeniedPermissions(activity, *deniedPermissions)
    }

    /**
     * request permission
     *
     * @param fragmentActivity
     * @param permissions 请求的权限
     */
    fun requestPermissions(fragmentActivity: FragmentActivity, vararg permissions: String): PermissionRequestApi<List<String>> {
        // The vararg array is handed over unspread, as a single Array<out String>.
        return PermissionRequestFactory.createRequest(fragmentActivity, permissions)
    }

    /**
     * getSettingHelper
     *
     * @param fragmentActivity
     * @return SettingLauncher
     */
    fun getSettingHelper(fragmentActivity: FragmentActivity): SettingLauncher {
        // Each call builds a new launcher bound to this activity.
        return ActivitySettingLauncher(fragmentActivity)
    }

    /**
     * requestOverlayPermission
     *
     * @param fragmentActivity
     * @return PermissionRequestApi<Unit>
     */
    fun requestOverlayPermission(fragmentActivity: FragmentActivity): PermissionRequestApi<Unit> {
        return OverlayPermissionRequestFactory.createRequest(fragmentActivity)
    }

}
