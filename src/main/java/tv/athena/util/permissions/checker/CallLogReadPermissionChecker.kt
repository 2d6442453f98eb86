/*
 * Tests call log read access by querying CallLog.Calls for _ID, NUMBER and TYPE and reading the
 * cursor. The result is false on a null cursor and true after the read. Exceptions propagate to
 * the caller.
 */
package tv.athena.util.permissions.checker

import android.content.ContentResolver
import android.content.Context
import android.provider.CallLog

internal class CallLogReadPermissionChecker(context: Context) : PermissionChecker {

    private val contentResolver: ContentResolver = context.contentResolver

    @Throws(Throwable::class)
    override fun check(): Boolean {
        contentResolver.query(CallLog.Calls.CONTENT_URI, arrayOf(CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE), null, null, null)?.apply {
            try {
                PermissionChecker.CursorReader.read(this)
            } finally {
                // Runs even if the read throws, so the cursor is always closed.
                close()
            }
        } ?: return  false
        return  true
    }

}
