package tv.athena.klog.api

import java.io.File

/**
 * The log service, found through AxisCenter.getService(ILogService::class.java).
 */
interface ILogService {

    /**
     * The log config, holding the values applied last. Its setters return the same config.
     */
    fun config(): ILogConfig

    /**
     * Writes the cached log lines to the log file, waiting at most [timeout] milliseconds.
     */
    fun flushBlocking(timeout: Long)

    /**
     * The log files in the log directory, newest first, or null before a log path is applied.
     */
    fun fileLogList(): List<File>?
}

/**
 * Builder of the log settings; nothing takes effect until [apply].
 */
interface ILogConfig {

    fun logLevel(level: Int): ILogConfig

    /**
     * Size in bytes at which the current log file is zipped and a new one started.
     */
    fun singleLogMaxSize(size: Int): ILogConfig

    /**
     * Prefix of this process's log file names.
     */
    fun processTag(tag: String): ILogConfig

    /**
     * Size in bytes that all the log files together may take; the oldest go first.
     */
    fun logCacheMaxSiz(size: Long): ILogConfig

    fun logPath(path: String): ILogConfig

    fun publicKey(key: String): ILogConfig

    fun apply()
}
