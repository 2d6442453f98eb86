package tv.athena.util.file

import java.io.File

/**
 * File helpers of the athena libraries.
 */
object FileUtil {

    /** Deletes the file or the empty folder at [path]; false when nothing was deleted. */
    @JvmStatic
    fun deleteFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        return File(path).delete()
    }
}
