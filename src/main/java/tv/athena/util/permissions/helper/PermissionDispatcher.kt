package tv.athena.util.permissions.helper

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

/**
 * The permission state of the app, and the fragment that asks the system for permissions.
 */
object PermissionDispatcher {

    private const val FRAGMENT_TAG = "tv.athena.util.permissions.PermissionFragment"

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** A handler on the main thread. */
    @JvmStatic
    fun getHandler(): Handler = mainHandler

    /** Those of [permissions] the app does not hold. */
    @JvmStatic
    fun getUngrantedPermissions(context: Context, vararg permissions: String): List<String> =
        permissions.filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }

    @JvmStatic
    fun getUngrantedPermissionsInActivity(activity: Activity, vararg permissions: String): List<String> =
        getUngrantedPermissions(activity, *permissions)

    /** Those of [permissions] that are denied, i.e. not granted, now. */
    @JvmStatic
    fun getDeniedPermissions(context: Context, vararg permissions: String): List<String> =
        getUngrantedPermissions(context, *permissions)

    /** Those of [permissions] the user refused before, for which a rationale should be shown. */
    @JvmStatic
    fun getRationalePermissions(activity: Activity, vararg permissions: String): List<String> =
        permissions.filter { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    @JvmStatic
    fun shouldShowRationale(activity: Activity, vararg permissions: String): Boolean =
        getRationalePermissions(activity, *permissions).isNotEmpty()

    /** The activity's permission fragment, added at once the first time. */
    internal fun getPermissionsFragment(fragmentManager: FragmentManager): PermissionFragment {
        (fragmentManager.findFragmentByTag(FRAGMENT_TAG) as? PermissionFragment)?.let { return it }
        val fragment = PermissionFragment()
        fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow()
        return fragment
    }
}
