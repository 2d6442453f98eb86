package tv.athena.util.permissions.helper

import android.content.Context
import tv.athena.util.permissions.request.RationaleExecutor

/**
 * Explains to the user why permissions are needed, then lets the request go on
 * ([RationaleExecutor.proceed]) or stop ([RationaleExecutor.cancel]).
 */
interface RationaleHandler<T> {
    fun showRationale(context: Context, data: T?, executor: RationaleExecutor)
}
