/*
 * Creates and extracts zip archives with java.util.zip streams. Single-file compression writes a
 * temporary archive beside the source and then renames it over the final zip. Multi-file packing
 * writes straight to the requested path; on any write failure it deletes that file and returns an
 * empty string. Extraction checks that each entry's resolved path stays under the target directory
 * before writing it to disk. Every stream is opened and closed within one call, so no state is
 * kept between calls.
 */
package tv.athena.util.compress

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.CRC32
import java.util.zip.CheckedInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

import tv.athena.util.log.LogFacade

object ZipCompressor {

    private const val TAG = "UtilZip"

    @Throws(IOException::class)
    fun compressFile(srcFile: File) {
        val fileName = srcFile.name
        val parentPath = srcFile.parent
        // The base name is cut at the first dot, not the last: source "log.2.txt" in /d gives temp
        // path /d/log.tmp and final archive /d/log.zip.
        val tmpPath = parentPath + File.separator + fileName.substring(0, fileName.indexOf(".")) + CompressUtils.TMP_SUFFIX
        val tmpFile = File(tmpPath)
        // Passing null makes writeFileToZip open its own stream on the temp path and close it when
        // done.
        writeFileToZip(null, srcFile, tmpPath)
        val finalFile = File(parentPath + File.separator + fileName.substring(0, fileName.indexOf(".")) + CompressUtils.ZIP_SUFFIX)
        // The rename happens only after the archive is fully written, so an existing zip is
        // replaced only by a complete one.
        tmpFile.moveReplacing(finalFile)
    }

    private fun writeFileToZip(zos: ZipOutputStream?, srcFile: File, dstFilePath: String) {
        val dstFile = File(dstFilePath)
        val zipOS =  zos ?: ZipOutputStream(FileOutputStream(dstFile))
        // Failures while adding are logged and rethrown, and the partial temp file is removed,
        // so compressFile keeps the existing zip and its caller sees the failure.
        var failed = false
        try {
            addToZip(srcFile, zipOS, srcFile.name)
        } catch (e :Exception) {
            LogFacade.errorFormat(TAG, "compressFile", e)
            failed = true
            throw e
        } finally {
            zipOS.flush()
            zipOS.close()
            if (failed) dstFile.delete()
        }
    }

    /**
     * Walks the source depth-first. Each entry name is the path from the source root joined with
     * File.separator, so a folder "logs" holding "a.txt" gives entry "logs/a.txt" where the
     * separator is "/".
     */
    private fun addToZip(srcFile: File, zipOutputSteam: ZipOutputStream, name: String) {
        if (srcFile.isFile) {
            zipOutputSteam.putNextEntry(ZipEntry(name))
            BufferedInputStream(FileInputStream(srcFile)).use { bis ->
                val buffer = ByteArray(CompressUtils.BUFFER_SIZE)
                while (true) {
                    val len = bis.read(buffer, 0, CompressUtils.BUFFER_SIZE)
                    if (len == -1) {
                        break
                    }
                    zipOutputSteam.write(buffer, 0, len)
                }
            }
            zipOutputSteam.closeEntry()
        } else {
            val listFiles = srcFile.listFiles()
            if (listFiles == null || listFiles.isEmpty()) {// 如果是空文件夹，需要特殊写
                // The trailing separator marks the entry as a directory, so the empty folder is
                // recreated on extraction; a folder whose listing is null is stored the same way.
                zipOutputSteam.putNextEntry(ZipEntry(name + File.separator))
                zipOutputSteam.closeEntry()
            } else {
                for (file in listFiles) {
                    addToZip(file, zipOutputSteam, name + File.separator + file.name)
                }
            }
        }
    }

    /**
     * Does nothing when the source is missing. The target is deleted first because renameTo is not
     * guaranteed to overwrite an existing file.
     */
    private fun File.moveReplacing(dstFile: File) {
        if (this.exists()) {
            if (dstFile.exists()) {
                dstFile.delete()
            }
            this.renameTo(dstFile)
        }
    }

    @Throws(IOException::class)
    fun zipFiles(files: List<File>, zipPath: String): String {
        // An empty list returns the failure value without touching any file at the path.
        if (files.isEmpty()) {
            return ""
        }
        val zipFile = File(zipPath)
        if (zipFile.exists()) {
            zipFile.delete()
        }
        zipFile.createNewFile()
        val fos = FileOutputStream(zipPath)
        val zos = ZipOutputStream(fos)
        for (file in files) {
            if (!file.exists()) {
                continue
            }
            if (file.isDirectory) {// 参数是一个文件夹则需要遍历下面的文件依次放入压缩包
                for (f in file.listFiles()) {
                    // Only files directly inside the folder are packed: subfolders are skipped,
                    // not recursed, and each file is stored as "folder/name".
                    if (f.isDirectory) {
                        continue
                    }
                    val entry = file.name + File.separator + f.name
                    try {
                        writeEntry(zos, f, entry)
                    } catch (e: Exception) {
                        // A failed entry aborts the whole archive: both streams are closed, the
                        // partial file is removed and "" is returned, so the result holds every
                        // packable file or none.
                        LogFacade.errorFormat(TAG, "printStackTrace", e)
                        closeQuietly(zos, fos)
                        if (zipFile.exists()) {
                            zipFile.delete()
                        }
                        return ""
                    }

                }
            } else {// 参数是一个文件，直接放入压缩包
                try {
                    writeEntry(zos, file, file.name)
                } catch (e: Exception) {
                    LogFacade.errorFormat(TAG, "printStackTrace", e)
                    closeQuietly(zos, fos)
                    if (zipFile.exists()) {
                        zipFile.delete()
                    }
                    return ""
                }

            }
        }
        try {
            // closeEntry ends the last entry (each putNextEntry ends the one before), and close
            // writes the central directory; a failure here also discards the archive.
            zos.closeEntry()
            zos.close()
        } catch (e: IOException) {
            LogFacade.errorFormat(TAG, "printStackTrace", e)
            closeQuietly(zos, fos)
            if (zipFile.exists()) {
                zipFile.delete()
            }
            return ""
        }

        return zipFile.absolutePath
    }

    private fun closeQuietly(zos: ZipOutputStream, fos: FileOutputStream) {
        try {
            zos.close()
        } catch (e: IOException) {
            LogFacade.errorFormat(TAG, "printStackTrace", e)
        } finally {
            fos.close()
        }
    }

    @Throws(IOException::class)
    private fun writeEntry(zos: ZipOutputStream, f: File, entry: String) {
        val zipEntry = ZipEntry(entry)
        val bufferSize = CompressUtils.BUFFER_SIZE
        val buffer = ByteArray(bufferSize)
        // The entry is left open; the next putNextEntry or the closeEntry in zipFiles ends it.
        zos.putNextEntry(zipEntry)
        FileInputStream(f).use { inputStream ->
            var length: Int = inputStream.read(buffer)// 循环读取文件内容
            while (length > 0) {
                zos.write(buffer, 0, length)
                length = inputStream.read(buffer)
            }
        }
    }

    @Throws(Exception::class)
    fun unzipFile(srcFile: File) {
        unzipTo(srcFile, srcFile.parent + File.separator)
    }

    @Throws(Exception::class)
    fun unzip(srcFile: File, destFile: File) {
        var cis = CheckedInputStream(FileInputStream(srcFile), CRC32())
        ZipInputStream(cis).use { zis ->
            extractAll(destFile, zis)
        }
    }

    @Throws(Exception::class)
    fun unzipTo(srcFile: File, destPath: String) {
        val destFile = File(destPath)
        unzip(srcFile, destFile)
    }

    private fun extractAll(destFile: File, zis: ZipInputStream) {
        val baseDir = File(destFile.path + File.separator)
        var entry: ZipEntry?
        while ((zis.getNextEntry().also { entry = it }) != null) {
            val finalFile = File(destFile.path + File.separator + entry!!.name)
            // Each entry is checked before it is written. An entry "../x" extracted to /d resolves
            // to /x, which lies outside /d, so extraction stops with an IOException; entries
            // already written stay on disk.
            if (!isInsideDir(baseDir, finalFile)) {
                throw IOException("Zip entry is outside of the target dir: " + entry!!.name)
            }
            ensureParentDirs(finalFile)
            if (entry!!.isDirectory) {
                finalFile.mkdirs()
            } else {
                extractEntry(finalFile, zis)
            }
            zis.closeEntry()
        }
    }

    private fun isInsideDir(baseDir: File, target: File): Boolean {
        val basePath = baseDir.canonicalPath
        val targetPath = target.canonicalPath
        // The separator is appended before the prefix test so that a sibling such as /data2 is not
        // accepted as inside /data; the base itself passes through the equality test.
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return targetPath == basePath || targetPath.startsWith(prefix)
    }

    private fun extractEntry(destFile: File, zis: ZipInputStream) {
        BufferedOutputStream(FileOutputStream(destFile)).use { bos ->
            val buffer = ByteArray(CompressUtils.BUFFER_SIZE)
            var count = 0
            // read returns -1 at the end of the current entry, not of the archive, so only this
            // entry's bytes reach the file.
            while (zis.read(buffer, 0, CompressUtils.BUFFER_SIZE).also { count = it } != -1) {
                bos.write(buffer, 0, count)
            }
        }
    }

    /**
     * 通过递归操作提前创建所需要的文件夹
     */
    private fun ensureParentDirs(destFile: File) {
        // Recurses up to the first existing ancestor, then creates each missing folder outermost
        // first on the way back, because mkdir creates only one level.
        val parent = destFile.parentFile
        if (!parent.exists()) {
            ensureParentDirs(parent)
            parent.mkdir()
        }
    }

}
