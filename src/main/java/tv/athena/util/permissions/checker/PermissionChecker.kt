package tv.athena.util.permissions.checker

import android.database.Cursor

/**
 * Tells whether a permission really works by using it, for systems that report a permission as
 * granted while blocking it.
 */
internal interface PermissionChecker {

    @Throws(Throwable::class)
    fun check(): Boolean

    /** Reads a cursor through, so a blocked provider fails here rather than later. */
    object CursorReader {
        fun read(cursor: Cursor) {
            val count = cursor.count
            if (count > 0 && cursor.moveToFirst()) {
                for (i in 0 until cursor.columnCount) cursor.getType(i)
            }
        }
    }
}
