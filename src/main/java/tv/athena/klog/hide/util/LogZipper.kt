/*
 * Compresses a log file into a zip archive beside it, writing to a temporary file first and
 * replacing the old archive only afterwards. zipFile derives both names, compressFile opens the
 * zip stream and deletes the temp file on failure, compressEntry walks files and folders
 * recursively, and replaceFile swaps the temp file in.
 */
package tv.athena.klog.hide.util

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import tv.athena.klog.api.LogFacade

/**
 * 日志压缩工具
 */
internal object LogZipper {

    private const val TAG = "LogCompress"

    //临时文件后缀
    private const val TMP_SUFFIX = ".tmp"

    //缓冲大小
    private const val BUFFER_SIZE: Int = 1024

    //压缩文件后缀
    const val ZIP_SUFFIX = ".zip"

    /**
     * 压缩文件
     */
    fun zipFile(srcFile: File) {
        // Names are cut at the first dot: app.2020.log gives app.tmp and then app.zip in the same
        // folder; a name with no dot makes substring(0, -1) throw.
        val srcFileName = srcFile.name
        val srcFilePath = srcFile.parent //获取文件父路径
        val tmpCacheFilePath = StringBuilder()
            .append(srcFilePath)
            .append(File.separator)
            .append(srcFileName.substring(0, srcFileName.indexOf(".")))
            .append(TMP_SUFFIX)
            .toString()
        compressFile(null, srcFile, tmpCacheFilePath)
        val tempFile = File(tmpCacheFilePath)
        val cacheFile =
            File("$srcFilePath${File.separator}${srcFileName.substring(0, srcFileName.indexOf("."))}$ZIP_SUFFIX")
        replaceFile(tempFile, cacheFile)
    }

    /**
     * 压缩文件
     */
    private fun compressFile(zipOutputStream: ZipOutputStream? = null, srcFile: File, cacheFilePath: String) {
        val cacheFile = File(cacheFilePath)
        // A supplied stream is used as is; otherwise a new one is opened on the temp path, and
        // either way it is closed in finally.
        val zos = zipOutputStream ?: ZipOutputStream(FileOutputStream(cacheFile))
        var failed = false
        try {
            val fileName = srcFile.name
            compressEntry(srcFile, zos, fileName)
        } catch (e: Exception) {
            // Errors are logged and the partial temp file is removed, so zipFile keeps the old zip.
            LogFacade.error(TAG, "compressFile", e)
            failed = true
        } finally {
            zos.flush()
            zos.close()
            if (failed) cacheFile.delete()
        }
    }

    /**
     * 递归遍历待压缩文件中的所有子文件和子文件夹
     */
    private fun compressEntry(srcFile: File, zos: ZipOutputStream, name: String) {
        // Each regular file becomes one entry named by the path the recursion built, such as logs,
        // the separator, then a.txt.
        if (srcFile.isFile) {
            zos.putNextEntry(ZipEntry(name))
            val bis = BufferedInputStream(FileInputStream(srcFile))
            val buffer = ByteArray(BUFFER_SIZE)
            var readLen: Int
            try {
                while (bis.read(buffer, 0, BUFFER_SIZE).also { readLen = it } != -1) {
                    zos.write(buffer, 0, readLen)
                }
            } finally {
                // The input is closed even if a write fails; closeEntry runs only after a complete
                // copy.
                bis.close()
            }
            zos.closeEntry()
        } else {
            val listFiles = srcFile.listFiles()
            // An empty or unlistable folder still gets an entry ending in the separator, so it
            // appears in the archive.
            if (listFiles.isNullOrEmpty()) {
                zos.putNextEntry(ZipEntry(name + File.separator))
                zos.closeEntry()
            } else {
                listFiles.forEach { it ->
                    compressEntry(it, zos, name + File.separator + it.name)
                }
            }
        }
    }

    /**
     * 替换文件(删减和命名)
     */
    private fun replaceFile(tempFile: File, cacheFile: File) {
        // After a failed compression the temp file is already deleted, so returning here leaves
        // any existing zip untouched.
        if (!tempFile.exists()) return
        if (cacheFile.exists()) cacheFile.delete()
        tempFile.renameTo(cacheFile)
    }

}
