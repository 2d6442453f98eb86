/*
 * Runs a runtime permission request on API 23 and later. execute records which permissions are
 * still denied. If none are, granted fires with the full list. Otherwise a rationale step chooses
 * between proceed, which asks the shared permissions fragment to prompt for the denied ones, and
 * cancel, which reports them as denied. The prompt's answer arrives through
 * onRequestPermissionsResult and is evaluated later in handleResult. mDeniedPermissions links
 * these steps, so proceed and cancel must only run after execute.
 */
package tv.athena.util.permissions.request

import android.content.pm.PackageManager.PERMISSION_DENIED

import androidx.fragment.app.FragmentActivity

import java.util.Arrays

import tv.athena.util.permissions.helper.PermissionDispatcher

/**
 * Permission request api, don't use directly!
 */
internal class PermissionRequestFragment(private val fragmentActivity: FragmentActivity, private val mPermissions: Array<out String>)
    : PermissionRequest<List<String>>(), PermissionResultListener, RationaleExecutor {

    private var mDeniedPermissions: Array<String>? = null

    override fun execute() {
        mDeniedPermissions =
            PermissionDispatcher.getDeniedPermissions(fragmentActivity, *mPermissions)
                .toTypedArray()
        if (!mDeniedPermissions.isNullOrEmpty()) {
            val rationalePermissions = PermissionDispatcher.getRationalePermissions(
                fragmentActivity,
                *mDeniedPermissions!!
            )
            // When the dispatcher flags no permission for explanation, the prompt is shown
            // straight away without calling the rationale handler.
            if (rationalePermissions.isNullOrEmpty()) {
                proceed()
            } else {
                getRationaleOrDefault().showRationale(
                    fragmentActivity,
                    rationalePermissions,
                    this
                )
            }
        } else {
            granted?.onCallback(Arrays.asList(*mPermissions))
        }
    }

    override fun proceed() {
        val fragmentManager = fragmentActivity.supportFragmentManager
        val permissionsFragment =
            PermissionDispatcher.getPermissionsFragment(fragmentManager)
        permissionsFragment.requestPermissions(mDeniedPermissions!!, this)
    }

    override fun cancel() {
        denied?.onCallback(Arrays.asList(*mDeniedPermissions!!))
    }

    private fun handleResult(
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        val deniedPermissions = mutableListOf<String>()
        // Walks grantResults, so permissions must be at least as long. Empty arrays mean the prompt
        // was interrupted, so the prompted permissions are reported denied.
        if (grantResults.isEmpty()) {
            denied?.onCallback(Arrays.asList(*mDeniedPermissions!!))
            return
        }
        // Example: permissions [CAMERA, RECORD_AUDIO] with results [granted, denied] gives a
        // denied callback with [RECORD_AUDIO] only.
        for (i in grantResults.indices) {
            if (grantResults[i] == PERMISSION_DENIED) {
                deniedPermissions.add(permissions[i])
            }
        }
        if (deniedPermissions.isEmpty()) {
            // This list holds only the permissions that were prompted, not every originally
            // requested one as in execute.
            granted?.onCallback(Arrays.asList(*permissions))
        } else {
            denied?.onCallback(deniedPermissions)
        }
    }

    override fun onRequestPermissionsResult(
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Evaluation is deferred by 100 milliseconds on the dispatcher's handler, so no callback
        // runs inside this method.
        PermissionDispatcher.getHandler().postDelayed({
            handleResult(permissions, grantResults)
        }, 100)
    }

}
