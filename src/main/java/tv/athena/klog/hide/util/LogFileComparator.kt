/*
 * Orders log files so the most recently modified come first, with null or missing files placed
 * after all existing ones; compare only delegates to compareFiles, which checks existence before
 * reading modification times.
 */
package tv.athena.klog.hide.util

import java.io.File
import java.util.regex.Pattern

/**
 * 日志文件比较器, 以文件最后修改时间做比较, 较新的文件排在前面
 */
class LogFileComparator : Comparator<File> {

    //匹配时间字符串
    private val timestampPattern = Pattern.compile("(19|20)\\d{2}_[0-1][0-9]_[0-9]{2}_[0-9]{2}_[0-9]{2}")

    override fun compare(o1: File?, o2: File?): Int {
        return compareFiles(o1, o2)
    }

    /**
     * 判断两个文件哪个比较新
     */
    private fun compareFiles(file1: File?, file2: File?): Int {
        // A null file is treated the same as one that does not exist on disk.
        val isFile1Exists = file1 != null && file1.exists()
        val isFile2Exists = file2 != null && file2.exists()
        if (!isFile1Exists && !isFile2Exists) return 0 //都不存在
        if (!isFile1Exists) return 1 //第一个文件不存在
        // Once both exist, the arguments are swapped to sort newest first: if file1 was modified
        // at 200 and file2 at 100, 100.compareTo(200) is -1, so file1 sorts first.
        if (!isFile2Exists)return -1 //第二个文件不存在
        //其他情况比较文件最后修改时间
        return file2!!.lastModified().compareTo(file1!!.lastModified())
    }

    /**
     * 从日志文件名字符长中，解析出日志时间
     */
    private fun parseTimestamp(value: String): Long {
        var timestamp: Long = 0
        val timestampMatcher = timestampPattern.matcher(value)
        while (timestampMatcher.find()) {
            timestamp = timestampMatcher.group().replace("_", "").toLong()
        }
        return timestamp
    }

}
