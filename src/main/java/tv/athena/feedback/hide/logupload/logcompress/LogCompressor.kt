package tv.athena.feedback.hide.logupload.logcompress

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import tv.athena.klog.api.KLog
import tv.athena.util.TimeUtils

/**
 * Packs the feedback logs. [addFile] unpacks an archived log into the temp folder, so that its
 * entries are packed again together with the plain logs; [compressFiles] writes the one zip that is
 * uploaded, named "Android_feedback_<time>.zip" (a name LogUploadUtil recognizes as already
 * uploaded and deletes at the next collection).
 */
class LogCompressor private constructor() {

    companion object {
        private const val TAG = "feedback_LogCompressor"
        private const val BUFFER_SIZE = 8 * 1024

        const val SUCCESS = 0
        const val ERROR_NO_FILES = 1
        const val ERROR_IO = 2

        private val instance = LogCompressor()

        fun getInstance(): LogCompressor = instance
    }

    /**
     * Puts the content of the archive [file] into [tempDir]: the entries of a zip, flattened to
     * their file names, or the file itself when it is not a zip (a .7z cannot be opened here).
     */
    @Throws(IOException::class)
    fun addFile(file: File, tempDir: String) {
        val dir = File(tempDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        if (!file.name.endsWith(".zip")) {
            file.copyTo(File(dir, file.name), true)
            return
        }
        ZipInputStream(FileInputStream(file)).use { zis ->
            var entry = zis.nextEntry
            while (entry != null) {
                if (!entry.isDirectory) {
                    FileOutputStream(File(dir, File(entry.name).name)).use { zis.copyTo(it, BUFFER_SIZE) }
                }
                entry = zis.nextEntry
            }
        }
    }

    /**
     * Zips [files] into [destDir]. [time] is the time in the archive's name, 0 for now. The result
     * is (SUCCESS, path of the zip) or (an error code, "").
     */
    fun compressFiles(files: List<File>, time: Long, destDir: String): Pair<Int, String> {
        val sources = files.filter { it.isFile }
        if (sources.isEmpty()) {
            return Pair(ERROR_NO_FILES, "")
        }
        val stamp = TimeUtils.getSimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
            .format(Date(if (time > 0) time else System.currentTimeMillis()))
        val zipFile = File(destDir, "Android_feedback_$stamp.zip")
        return try {
            ZipOutputStream(FileOutputStream(zipFile)).use { zos ->
                for (source in sources) {
                    zos.putNextEntry(ZipEntry(source.name))
                    FileInputStream(source).use { it.copyTo(zos, BUFFER_SIZE) }
                    zos.closeEntry()
                }
            }
            Pair(SUCCESS, zipFile.absolutePath)
        } catch (e: IOException) {
            KLog.error(TAG, "compressFiles", e)
            zipFile.delete()
            Pair(ERROR_IO, "")
        }
    }
}
