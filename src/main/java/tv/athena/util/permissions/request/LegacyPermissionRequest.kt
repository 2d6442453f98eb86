/*
 * Handles permission requests on releases before API 23, where permissions are granted at install,
 * so execute shows no prompt and reports the outcome at once.
 */
package tv.athena.util.permissions.request

import android.content.Context

import java.util.Arrays

import tv.athena.util.permissions.helper.PermissionDispatcher

/**
 * Legacy(pre-M) permission request
 */
internal class LegacyPermissionRequest(private val context: Context, val mPermissions: Array<out String>) : PermissionRequest<List<String>>() {

    override fun execute() {
        val deniedPermissions =
            PermissionDispatcher.getDeniedPermissions(context, *mPermissions)
        if (deniedPermissions.isEmpty()) {
            val permissionList = Arrays.asList(*mPermissions)
            // a failing granted callback is reported as denied
            try {
                granted?.onCallback(permissionList)
            } catch (e: Exception) {
                denied?.onCallback(permissionList)
            }
        } else {
            // Only the missing permissions are passed here, whereas the granted path receives the
            // full requested list.
            denied?.onCallback(deniedPermissions)
        }
    }

}
