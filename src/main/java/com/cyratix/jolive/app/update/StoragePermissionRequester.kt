/*
 * Asks for storage read and write permissions through PermissionManager only on API level 23 (M)
 * and returns its Boolean result; every other API level returns true without asking.
 */
package com.cyratix.jolive.app.update

import android.Manifest
import android.os.Build
import com.cyratix.jolive.app.permission.PermissionManager
import com.cyratix.jolive.baseapi.AppInjector

object StoragePermissionRequester {

    const val STORAGE_PERMISSION_REQUEST_CODE = 999

    suspend fun requestStoragePermission(): Boolean {
        val context = AppInjector.activity
        return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            // The request is hosted by the first child fragment of the primary navigation fragment
            // of AppInjector.activity; if there is none, the !! throws NullPointerException.
            PermissionManager.requestPermissions(
                context.supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.fragments?.firstOrNull()!!,
                STORAGE_PERMISSION_REQUEST_CODE,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        } else {
            true
        }
    }

}
