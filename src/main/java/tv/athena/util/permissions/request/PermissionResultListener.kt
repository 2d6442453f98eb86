/*
 * Receives the permission names and matching grant codes after a prompt ends.
 */
package tv.athena.util.permissions.request

/**
 * Request permission result callback
 */
internal interface PermissionResultListener {

    fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray)
}
