package tv.athena.util.compress

import java.io.File
import java.io.IOException

object CompressUtils {

    private const val TAG = "CompressUtils"

    /**
     *
     * @param srcFile 原文件
     *
     * 压缩文件, 压缩后文件与原文件在同一目录, 名字为原文件名去掉扩展名
     * 压缩时先生成 .tmp 文件, 再将 .tmp 重命名成 .zip (已存在的 .zip 会被删除)
     */
    @JvmStatic
    @Throws(IOException::class)
    fun zipFile(srcFile: File) {
        // A file name without a dot makes ZipCompressor throw before anything is written.
        ZipCompressor.compressFile(srcFile)
    }

    /**
     * 将list中的文件转存到目标文件中
     *
     * @param files 要压缩的文件或文件夹
     * @param destPath 压缩包路径
     * @return 压缩包的绝对路径, 失败时返回空字符串
     */
    @JvmStatic
    @Throws(IOException::class)
    fun zipFiles(files: List<File>, destPath: String): String {
        return ZipCompressor.zipFiles(files, destPath)
    }

    /**
     * 解压文件到同级目录
     *
     * @param srcFile 原文件
     */
    @JvmStatic
    @Throws(Exception::class)
    fun unzipFile(srcFile: File) {
        // Entries whose path resolves outside the destination stop extraction with an IOException.
        // Entries already written stay.
        ZipCompressor.unzipFile(srcFile)
    }

    /**
     * 解压到指定文件夹
     *
     * @param srcFile  zip源文件
     * @param destFile 目标文件夹
     */
    @JvmStatic
    @Throws(Exception::class)
    fun unzipFileToFile(srcFile: File, destFile: File) {
        ZipCompressor.unzip(srcFile, destFile)
    }

    /**
     * 解压到指定存放的目录
     *
     * @param srcFile  源文件
     * @param destPath 目标目录
     */
    @JvmStatic
    @Throws(Exception::class)
    fun unzipFileToPath(srcFile: File, destPath: String) {
        ZipCompressor.unzipTo(srcFile, destPath)
    }

    const val ZIP_SUFFIX = ".zip"
    const val TMP_SUFFIX = ".tmp"
    /**
     * Chunk size in bytes for every copy loop in ZipCompressor. It sets memory per read, not the
     * archive format.
     */
    const val BUFFER_SIZE = 1024
}
