/*
 * Tests calendar access by querying the Calendars provider for _ID and NAME and reading the
 * returned cursor. The result is false when query returns null and true once the read finishes.
 * Any exception from the query or the read propagates to the caller.
 */
package tv.athena.util.permissions.checker

import android.content.ContentResolver
import android.content.Context
import android.provider.CalendarContract

internal class CalendarPermissionChecker(context: Context) : PermissionChecker {

    private val contentResolver: ContentResolver = context.contentResolver

    @Throws(Throwable::class)
    override fun check(): Boolean {
        contentResolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.NAME), null, null, null)?.apply {
            try {
                PermissionChecker.CursorReader.read(this)
            } finally {
                // Closing in finally releases the cursor even when the read throws.
                close()
            }
        } ?: return  false
        return  true
    }

}
