/*
 * Tests contacts access by querying the phone data provider for _ID and NUMBER and reading the
 * cursor. The result is false when query returns null and true after the read. Exceptions from the
 * query or the read propagate to the caller.
 */
package tv.athena.util.permissions.checker

import android.content.ContentResolver
import android.content.Context
import android.provider.ContactsContract

internal class ContactsPermissionChecker(context: Context) : PermissionChecker {

    private val contentResolver: ContentResolver = context.contentResolver

    @Throws(Throwable::class)
    override fun check(): Boolean {
        contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOf(ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)?.apply {
            try {
                PermissionChecker.CursorReader.read(this)
            } finally {
                // Closing in finally frees the cursor even when the read throws.
                close()
            }
        } ?: return  false
        return  true
    }

}
