/*
 * Tests call log write access by inserting an incoming-call row with NUMBER "1". It returns true
 * when the returned URI carries an id above 0. The finally block deletes rows whose NUMBER is "1"
 * whether the insert succeeded or threw. Any exception then still reaches the caller.
 */
package tv.athena.util.permissions.checker

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.ContentUris
import android.provider.CallLog

internal class CallLogWritePermissionChecker(context: Context) : PermissionChecker {

    private val contentResolver: ContentResolver = context.contentResolver

    @Throws(Throwable::class)
    override fun check(): Boolean {
        try {
            val values = ContentValues()
            values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE.toInt())
            values.put(CallLog.Calls.NUMBER, "1")
            values.put(CallLog.Calls.DATE, 20080808)
            values.put(CallLog.Calls.NEW, "0")
            val uri = contentResolver.insert(CallLog.Calls.CONTENT_URI, values)
            // The result depends only on the parsed id, not on the other values written.
            return ContentUris.parseId(uri) > 0
        } finally {
            contentResolver.delete(CallLog.Calls.CONTENT_URI, "${CallLog.Calls.NUMBER}=?", arrayOf("1"))
        }
    }

}
