package tv.athena.feedback.hide

import java.io.File

/**
 * For every single log file
 */
class LogFile(
    /**
     * The file
     */
    var file: File,
    var lastModified: Long
) : Comparable<LogFile> {

    // Larger lastModified sorts first
    override fun compareTo(logFile: LogFile): Int {
        // Sorts in descending order, newest first. For example, lastModified 200 sorts before 100,
        // and equal times compare as 0.
        val otherLastModified = logFile.lastModified
        return if (otherLastModified > lastModified) {
            1
        } else if (otherLastModified < lastModified) {
            -1
        } else {
            0
        }
    }
}
