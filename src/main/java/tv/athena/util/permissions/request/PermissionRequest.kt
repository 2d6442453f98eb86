/*
 * Holds three optional callbacks set through fluent builder methods, each returning this so calls
 * can be chained before a subclass runs execute. The shown subclasses skip unset granted or denied
 * callbacks through null-safe calls.
 */
package tv.athena.util.permissions.request

import android.content.Context

import tv.athena.util.permissions.helper.ActionCallback
import tv.athena.util.permissions.helper.RationaleHandler

/**
 * Permission request api
 */
abstract class PermissionRequest<T> : PermissionRequestApi<T> {

    var rationale: RationaleHandler<T>? = null

    var granted: ActionCallback<T>? = null

    var denied: ActionCallback<T>? = null

    override fun rationale(rationale: RationaleHandler<T>): PermissionRequestApi<T> {
        this.rationale = rationale
        return this
    }

    override fun granted(granted: ActionCallback<T>): PermissionRequestApi<T> {
        this.granted = granted
        return this
    }

    override fun denied(denied: ActionCallback<T>): PermissionRequestApi<T> {
        this.denied = denied
        return this
    }

    fun getRationaleOrDefault(): RationaleHandler<T> {
        // Lazily installs DefaultRationale on first use, so later calls return that same instance.
        if (rationale == null) {
            rationale = DefaultRationale() as RationaleHandler<T>
        }
        return rationale!!
    }

    internal class DefaultRationale : RationaleHandler<Any> {

        /**
         * Shows nothing and continues the request at once.
         */
        override fun showRationale(context: Context, data: Any?, executor: RationaleExecutor) {
            executor.proceed()
        }

    }

}
