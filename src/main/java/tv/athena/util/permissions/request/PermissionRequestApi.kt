package tv.athena.util.permissions.request

import tv.athena.util.permissions.helper.ActionCallback
import tv.athena.util.permissions.helper.RationaleHandler

/**
 * Permission request
 */
interface PermissionRequestApi<T> {
    /**
     * Show rationale message.
     */
    fun rationale(rationale: RationaleHandler<T>): PermissionRequestApi<T>

    /**
     * Permission request result callback
     */
    fun granted(granted: ActionCallback<T>): PermissionRequestApi<T>

    /**
     * Permission request result callback
     */
    fun denied(denied: ActionCallback<T>): PermissionRequestApi<T>

    /**
     * Execute permission request
     */
    fun execute()
}
