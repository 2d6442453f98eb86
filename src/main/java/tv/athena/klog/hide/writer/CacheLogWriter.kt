package tv.athena.klog.hide.writer

import android.os.Process
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import tv.athena.klog.hide.util.LogFileComparator
import tv.athena.klog.hide.util.LogZipper

/**
 * Writes log records to the log directory. Lines gather in a memory cache that a writer thread
 * appends to `<processTag>.log`; when that file passes the single-file limit it is renamed with a
 * time stamp and zipped, and the oldest files go once the directory passes its size limit.
 * Records that arrive before a directory is opened are dropped.
 */
object CacheLogWriter {

    private const val LOG_SUFFIX = ".log"

    // The cache is written out once it holds this many chars, or a second after its first line.
    private const val CACHE_FLUSH_SIZE = 16 * 1024
    private const val FLUSH_DELAY_MS = 1000L

    private val lock = Any()
    private val cache = StringBuilder()
    private var flushScheduled = false

    private var logDir: File? = null
    private var fileTag = "klog"
    private var singleLogMaxSize = 4L * 1024 * 1024
    private var logCacheMaxSize = 100L * 1024 * 1024

    private val lineTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    private val fileTimeFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)

    private val writerThread = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "klog-writer").apply { isDaemon = true }
    }

    /**
     * Points the writer at [dir]. The process tag names the files; characters other than letters,
     * digits, '-' and '_' become '_', since the zipper cuts a name at its first dot.
     */
    fun open(dir: String, processTag: String, singleLogMaxSize: Int, logCacheMaxSize: Long) {
        synchronized(lock) {
            flush()
            val folder = File(dir)
            folder.mkdirs()
            logDir = folder
            fileTag = processTag.replace(Regex("[^A-Za-z0-9_-]"), "_").ifEmpty { "klog" }
            this.singleLogMaxSize = singleLogMaxSize.toLong()
            this.logCacheMaxSize = logCacheMaxSize
        }
    }

    fun logVerbose(tag: String, fileName: String, funcName: String, line: Int, threadId: Long, msg: String) =
        write("V", tag, fileName, funcName, line, threadId, msg)

    fun logDebug(tag: String, fileName: String, funcName: String, line: Int, threadId: Long, msg: String) =
        write("D", tag, fileName, funcName, line, threadId, msg)

    fun logInfo(tag: String, fileName: String, funcName: String, line: Int, threadId: Long, msg: String) =
        write("I", tag, fileName, funcName, line, threadId, msg)

    fun logWarn(tag: String, fileName: String, funcName: String, line: Int, threadId: Long, msg: String) =
        write("W", tag, fileName, funcName, line, threadId, msg)

    fun logError(tag: String, fileName: String, funcName: String, line: Int, threadId: Long, msg: String) =
        write("E", tag, fileName, funcName, line, threadId, msg)

    fun logVerboseFormat(tag: String, fileName: String, funcName: String, line: Int, threadId: Long,
                         format: String, vararg args: Any?) =
        write("V", tag, fileName, funcName, line, threadId, format(format, args))

    fun logDebugFormat(tag: String, fileName: String, funcName: String, line: Int, threadId: Long,
                       format: String, vararg args: Any?) =
        write("D", tag, fileName, funcName, line, threadId, format(format, args))

    fun logInfoFormat(tag: String, fileName: String, funcName: String, line: Int, threadId: Long,
                      format: String, vararg args: Any?) =
        write("I", tag, fileName, funcName, line, threadId, format(format, args))

    fun logWarnFormat(tag: String, fileName: String, funcName: String, line: Int, threadId: Long,
                      format: String, vararg args: Any?) =
        write("W", tag, fileName, funcName, line, threadId, format(format, args))

    fun logErrorFormat(tag: String, fileName: String, funcName: String, line: Int, threadId: Long,
                       format: String, vararg args: Any?) =
        write("E", tag, fileName, funcName, line, threadId, format(format, args))

    /**
     * Writes the cache out on the writer thread and waits for it at most [timeout] milliseconds.
     */
    fun flushBlocking(timeout: Long) {
        try {
            writerThread.submit { flush() }.get(timeout, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            // A flush that does not finish in time goes on without the caller.
        }
    }

    /**
     * The files in the log directory, newest first.
     */
    fun fileLogList(): List<File>? {
        val dir = synchronized(lock) { logDir } ?: return null
        return dir.listFiles()?.filter { it.isFile }?.sortedWith(LogFileComparator())
    }

    // Patterns use %s and %d. A pattern that does not fit its args is kept with the args after it.
    private fun format(format: String, args: Array<out Any?>): String {
        if (args.isEmpty()) return format
        return try {
            String.format(format, *args)
        } catch (e: Exception) {
            format + " " + args.contentToString()
        }
    }

    private fun write(level: String, tag: String, fileName: String, funcName: String, line: Int,
                      threadId: Long, msg: String) {
        synchronized(lock) {
            if (logDir == null) return
            cache.append(lineTimeFormat.format(Date())).append(' ')
                .append(Process.myPid()).append('-').append(threadId).append(' ')
                .append(level).append('/').append(tag)
            if (fileName.isNotEmpty()) {
                cache.append(" [").append(fileName).append(':').append(funcName).append(':').append(line).append(']')
            }
            cache.append(": ").append(msg).append('\n')
            if (cache.length >= CACHE_FLUSH_SIZE) {
                writerThread.execute { flush() }
            } else if (!flushScheduled) {
                flushScheduled = true
                writerThread.schedule({ flush() }, FLUSH_DELAY_MS, TimeUnit.MILLISECONDS)
            }
        }
    }

    private fun flush() {
        synchronized(lock) {
            flushScheduled = false
            val dir = logDir ?: return
            if (cache.isEmpty()) return
            val file = File(dir, fileTag + LOG_SUFFIX)
            try {
                FileOutputStream(file, true).use { it.write(cache.toString().toByteArray()) }
            } catch (e: Exception) {
                android.util.Log.e("CacheLogWriter", "write log file fail", e)
            }
            cache.setLength(0)
            if (file.length() >= singleLogMaxSize) {
                rotate(dir, file)
            }
        }
    }

    /**
     * Zips the full log file under a time-stamped name, then deletes the oldest files while the
     * directory holds more than the cache limit.
     */
    private fun rotate(dir: File, file: File) {
        val stamped = File(dir, fileTag + "_" + fileTimeFormat.format(Date()) + LOG_SUFFIX)
        if (!file.renameTo(stamped)) return
        LogZipper.zipFile(stamped)
        if (File(dir, stamped.name.substringBefore('.') + LogZipper.ZIP_SUFFIX).exists()) {
            stamped.delete()
        }
        val files = dir.listFiles()?.filter { it.isFile }?.sortedWith(LogFileComparator()) ?: return
        var total = files.sumOf { it.length() }
        for (old in files.asReversed()) {
            if (total <= logCacheMaxSize) break
            total -= old.length()
            old.delete()
        }
    }
}
