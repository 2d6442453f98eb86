/*
 * Gathers app log files into one upload archive and saves screenshots for feedback.
 * collectLogBySize first has fillAppLogs pick files from the given array within a byte budget, and
 * stops if external storage has too little free space. It then sorts the picked files: archives
 * under 200 bytes or with the already-uploaded name form are deleted, other archives go to
 * LogCompressor with tempDir, and plain files are kept as they are. Everything then in tempDir
 * joins the list, same-named entries are renamed, LogCompressor packs the list into logFileDir,
 * and tempDir is removed. getLogTime and saveImg stand on their own.
 */
package tv.athena.feedback.hide.logupload

import android.graphics.Bitmap
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.text.ParseException
import java.util.Date
import java.util.regex.Pattern
import tv.athena.feedback.hide.logupload.logcompress.LogCompressor
import tv.athena.klog.api.KLog
import tv.athena.util.CollectionUtil
import tv.athena.util.TimeUtils
import tv.athena.util.file.FileUtil
import tv.athena.util.valid.ValidUtil

object LogUploadUtil {

    val tag = "feedback_LogUploadUtil"

    /**
     * 3 * 1024 * 1024 bytes is 3,145,728 bytes, i.e. 3 MiB.
     */
    val maxUploadSize = 3 * 1024 * 1024

    // Estimated compressed-to-original size ratio for files that are not yet archives
    private val compressRatio = 0.15f

    /**
     * Matches an hour stamp of the form dddd_dd_dd_dd, lined up field by field with
     * dateFormatHour.
     */
    private val firstPatternString = "[0-9]{4}_[0-9]{2}_[0-9]{2}_[0-9]{2}"
    /**
     * Adds a minute field to the hour stamp, lined up with dateFormatMinute.
     */
    private val patternString = "[0-9]{4}_[0-9]{2}_[0-9]{2}_[0-9]{2}_[0-9]{2}"
    private val minuteFileNamePattern = ".*[0-9]{4}_[0-9]{2}_[0-9]{2}_[0-9]{2}_[0-9]{2}.*"

    val pngExtension = ".png"
    val jpgExtension = ".jpg"
    val webpExtension = ".webp"

    private val dateFormatHour = "yyyy_MM_dd_HH"
    private val dateFormatMinute = "yyyy_MM_dd_HH_mm"

    private val hourPattern = Pattern.compile(firstPatternString)
    private val minutePattern = Pattern.compile(patternString)

    // Archives that were already uploaded before
    private val androidLogRegex = Regex("Android_.*[0-9]{4}-[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]{2}.*")

    /**
     * Returns free bytes on the external storage root as available blocks times block size,
     * widened to Long before multiplying; any failure is logged and yields 0, which makes
     * collectLogBySize give up.
     */
    private fun getSdFreeSize(): Long {
        val sdcardDir = Environment.getExternalStorageDirectory()
        return try {
            val fs = StatFs(sdcardDir.path)
            fs.availableBlocks * fs.blockSize.toLong() // 获取可用磁盘大小
        } catch (e: Throwable) {
            KLog.error(tag, "sdFreeSize error ", e)
            0
        }
    }

    /**
     * Deletes children depth-first before the directory itself, since File.delete fails on a
     * non-empty directory; stops and returns false at the first child that cannot be deleted, or
     * when the directory cannot be listed, leaving the rest in place.
     */
    fun deleteRecursively(dir: File): Boolean {
        if (dir.isDirectory) {
            val children = dir.list() ?: return false
            for (name in children) {
                val success = deleteRecursively(File(dir, name))
                if (!success) {
                    return false
                }
            }
        }
        return dir.delete()
    }

    /**
     * Writes the bitmap at quality 80 into parentPath and returns its absolute path, or an empty
     * string when the bitmap is null or recycled, parentPath is empty, or writing throws.
     */
    fun saveImg(bm: Bitmap?, name: String, parentPath: String, format: Bitmap.CompressFormat?): String {
        var newName = name
        // A null format falls back to JPEG, so a name like shot becomes shot.jpg.
        val compressFormat = format ?: Bitmap.CompressFormat.JPEG
        var path = ""

        if (!TextUtils.isEmpty(newName)) {
            // The extension is taken from the first dot to the end, so it only equals the expected
            // one when the name has a single dot; a name without a dot always gets the extension
            // appended.
            val subName = if (newName.indexOf(".") != -1) {
                newName.substring(newName.indexOf("."), newName.length)
            } else {
                ""
            }

            when (compressFormat) {
                Bitmap.CompressFormat.PNG -> if (pngExtension != subName) {
                    newName = "$newName$pngExtension"
                }
                Bitmap.CompressFormat.JPEG -> if (jpgExtension != subName) {
                    newName = "$newName$jpgExtension"
                }
                Bitmap.CompressFormat.WEBP -> if (webpExtension != subName) {
                    newName = "$newName$webpExtension"
                }
                else -> {
                }
            }
        }

        if (bm != null && !bm.isRecycled && !CollectionUtil.isEmpty(parentPath)) {
            try {
                val dir = File(parentPath)
                if (!dir.exists()) {
                    // mkdir creates only the last path level; if a parent is missing, opening the
                    // stream below throws and the error is logged.
                    dir.mkdir()
                }
                val file = File(dir, newName)
                // Removes any earlier file of the same name before writing.
                if (file.exists()) {
                    file.delete()
                }
                FileOutputStream(file).use { out ->
                    bm.compress(compressFormat, 80, out)
                    out.flush()
                }
                path = file.absolutePath
                KLog.debug(tag, "[saveImg] path: %s", path)
            } catch (e: Exception) {
                KLog.error(tag, "save error", e)
            }
        } else {
            KLog.error(tag, "[saveImg] wrong params, parentPath: $parentPath", null)
        }
        return path
    }

    /**
     * Returns the packed archive path, or null when no files are given, free space is short,
     * packing fails, or nothing is left to pack.
     */
    fun collectLogBySize(tempDir: String, appLogArray: Array<File>?, logFileDir: String): String? {
        KLog.info(tag, "collectLogBySize")
        var zipFilePath: String? = null
        val logUploadTask = ArrayList<File>()

        if (!fillAppLogs(logUploadTask, appLogArray)) {
            KLog.error(tag, "collectLogBySize !fillAppLogs(appLogFiles, logUploadTask)", null)
            return null
        }
        // Same byte budget that fillAppLogs uses.
        val totalZipSize = LogUploadTask.maxLogSizeMb * 1024 * 1024

        val sdFreeSize = getSdFreeSize()
        // Free space must exceed ten times the budget; a failed free-space query reports 0 and so
        // also stops here.
        if (sdFreeSize <= 10 * totalZipSize) {
            KLog.error(tag, "collectLogBySize getSDFreeSize = $sdFreeSize <= ${10 * totalZipSize}", null)
            return null
        }

        val finalLogFiles = ArrayList<File>()
        if (logUploadTask.isNotEmpty()) {
            for (file in logUploadTask) {
                val fileName = file.name
                if (isLogFile(fileName)) {
                    try {
                        // Archives smaller than 200 bytes are deleted and not uploaded.
                        if (file.length() < 200) {
                            file.delete()
                            continue
                        }
                        val fileName2 = file.name
                        // An archive whose name matches androidLogRegex is deleted instead of
                        // being packed again.
                        if (androidLogRegex.matches(fileName2)) {
                            FileUtil.deleteFile(file.absolutePath)
                            KLog.error(tag, "collectLogBySize delete uploaded file ${file.absolutePath}", null)
                            continue
                        } else {
                            // Other archives are handed over with tempDir; whatever ends up in
                            // tempDir is picked up below.
                            LogCompressor.getInstance().addFile(file, tempDir)
                        }
                    } catch (e: Exception) {
                        KLog.error(tag, "collectLogBySize ", e)
                    }

                } else {
                    // Plain files are kept as they are; a later file with the same name is
                    // dropped, since only names are compared.
                    if (!isDuplicationFile(finalLogFiles, file)) {
                        finalLogFiles.add(file)
                    }
                }
            }
        }
        val zipDirFile = File(tempDir)
        // listFiles is null when tempDir is missing, in which case only the plain files are
        // packed.
        val zipCountFiles = zipDirFile.listFiles()
        if (zipCountFiles != null) {
            for (file in zipCountFiles) {
                if (!isDuplicationFile(finalLogFiles, file)) {
                    finalLogFiles.add(file)
                } else {
                    // A name clash is solved by appending from_zip straight to the full path with
                    // no separator, so x.log becomes x.logfrom_zip; if that name is also taken,
                    // the file is left out.
                    val renameFile = File(file.canonicalPath + "from_zip")
                    if (!renameFile.exists() && !isDuplicationFile(finalLogFiles, renameFile)) {
                        if (file.renameTo(renameFile)) {
                            finalLogFiles.add(renameFile)
                        }
                    } else {
                        KLog.error(tag, "collectLogBySize renameFail ${renameFile.canonicalPath} exists", null)
                    }
                }

            }
        }
        if (finalLogFiles.size > 0) {
            createDir(logFileDir)
            // The first value of the result is an error code, 0 on success, and the second is the
            // archive path, which must also be valid.
            val compressResult = LogCompressor.getInstance().compressFiles(finalLogFiles, 0L, logFileDir)
            if (compressResult.first != 0 || ValidUtil.isInvalid(compressResult.second)) {
                KLog.error(tag, "collectLogBySize compressFiles errorId = ${compressResult.first}", null)
                return null
            } else {
                zipFilePath = compressResult.second
                KLog.info(tag, "collectLogBySize compressFiles success = ${compressResult.second}")
            }
        }
        // Removes tempDir and everything in it once packing has succeeded or there was nothing to
        // pack.
        deleteRecursively(zipDirFile) // delete zip temp file
        return zipFilePath
    }

    private fun createDir(destinationPath: String) {
        val fileDir = File(destinationPath)
        if (!fileDir.exists())
            fileDir.mkdirs()
    }

    /**
     * Compares file names only, so files with the same name in different folders count as
     * duplicates.
     */
    private fun isDuplicationFile(finalLogFiles: ArrayList<File>, zipCounterFile: File): Boolean {
        val strFileName = zipCounterFile.name
        for (finalFile in finalLogFiles) {
            if (finalFile.name == strFileName) {
                KLog.info(tag, "isDuplicationFile ${zipCounterFile.canonicalPath}  ${finalFile.canonicalPath}")
                return true
            }
        }
        return false
    }

    /**
     * Adds files in array order while the byte budget allows, skipping missing files and
     * directories; returns false only for a null or empty array. Archives cost their full length,
     * other files 15 percent of it as an estimate of their packed size, so a 1,000,000-byte text
     * file uses 150,000 bytes of budget. A file that does not fit is skipped, but later smaller
     * files may still be added.
     */
    private fun fillAppLogs(logUploadTask: MutableList<File>, logArray: Array<File>?): Boolean {
        if (logArray == null || logArray.isEmpty()) {
            KLog.error(tag, "logArray == null || logArray.size == 0", null)
            return false
        }

        var overflowSize = (LogUploadTask.maxLogSizeMb * 1024 * 1024).toFloat() // 日志文件限制大小
        for (file in logArray) {
            if (!file.exists() || file.isDirectory) {
                continue
            }
            val fileName = file.name
            if (isLogFile(fileName)) {
                // Archives that do not fit are skipped without a log line.
                if (overflowSize - file.length() >= 0) {
                    overflowSize -= file.length().toFloat()
                    logUploadTask.add(file)
                }
            } else {
                if (overflowSize - file.length() * compressRatio >= 0) {
                    overflowSize -= (file.length() * compressRatio)
                    logUploadTask.add(file)
                } else {
                    KLog.error(tag, "fillAppLogs discard file : ${file.name}", null)
                }
            }
        }
        return true
    }


    /**
     * Takes the time from a stamp in the file name, falling back to the last-modified time when
     * the name has no dot, no stamp, or a stamp that fails to parse.
     */
    fun getLogTime(logFile: File): Long {
        var time = logFile.lastModified()
        var dt: Date

        if (logFile.name.contains(".")) {
            // Only the part before the last dot is searched, so a stamp inside the extension is
            // ignored.
            val minuteName = logFile.name.substring(0, logFile.name.lastIndexOf("."))
            val matcherMinute = minutePattern.matcher(minuteName)
            // The minute stamp is tried first because the hour pattern also matches its leading
            // part and would drop the minutes.
            if (matcherMinute.find()) {
                val date = minuteName.substring(matcherMinute.start(), matcherMinute.end())
                try {
                    dt = TimeUtils.getSimpleDateFormat(dateFormatMinute).parse(date)
                    time = dt.time
                } catch (e: ParseException) {
                    Log.e("LogManager", "printStackTrace", e)
                }

            } else {
                val matcherHour = hourPattern.matcher(minuteName)
                if (matcherHour.find()) {
                    val date = minuteName.substring(matcherHour.start(), matcherHour.end())
                    try {
                        dt = TimeUtils.getSimpleDateFormat(dateFormatHour).parse(date)
                        time = dt.time
                    } catch (e: ParseException) {
                        Log.e("LogManager", "printStackTrace", e)
                    }

                }

            }

        }

        return time
    }

    /**
     * Only names ending in .zip or .7z count as archives here, and the check is case-sensitive.
     */
    private fun isLogFile(fileName: String): Boolean {
        return fileName.endsWith(".zip") || fileName.endsWith(".7z")
    }

}
