/*
 * Forwards permission work to PermissionManager. The suspending request and the result callback
 * both pass their requestCode, permissions and, for results, grantResults through unchanged.
 */
package com.cyratix.jolive.app.injects.utils

import androidx.fragment.app.Fragment
import com.cyratix.jolive.app.permission.PermissionManager
import com.cyratix.jolive.baseapi.ui.PermissionHandler

class PermissionHandlerImpl : PermissionHandler {

    /**
     * Hands the array to PermissionManager and suspends for as long as that call does.
     */
    override suspend fun requestPermissions(
        fragment: Fragment,
        requestCode: Int,
        permissions: Array<String>
    ) = PermissionManager.requestPermissions(fragment, requestCode, permissions)

    /**
     * Passes the system's result on as it is; PermissionManager receives it only if the host
     * routes its permission callback here.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
