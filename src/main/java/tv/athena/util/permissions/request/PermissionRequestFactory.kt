/*
 * Chooses the request implementation by API level: API 23 and later get a runtime prompt through
 * PermissionRequestFragment, while earlier releases only check the current grant state through
 * LegacyPermissionRequest.
 */
package tv.athena.util.permissions.request

import android.os.Build

import androidx.fragment.app.FragmentActivity

/**
 * Request permission factory
 */
internal object PermissionRequestFactory {

    fun createRequest(
        activity: FragmentActivity,
        mPermissions: Array<out String>
    ): PermissionRequestApi<List<String>> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionRequestFragment(activity, mPermissions)
        } else {
            LegacyPermissionRequest(activity, mPermissions)
        }
    }

}
