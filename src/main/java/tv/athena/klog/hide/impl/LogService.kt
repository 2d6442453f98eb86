package tv.athena.klog.hide.impl

import java.io.File
import tv.athena.klog.api.ILogConfig
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.LogFacade
import tv.athena.klog.api.LogLevel
import tv.athena.klog.hide.writer.CacheLogWriter

/**
 * The log service behind [ILogService]. Applying its config installs [CachingLogger] behind
 * [LogFacade], sets the level and, once a log path is given, opens the [CacheLogWriter] there.
 */
class LogService : ILogService {

    private val config = LogConfig()

    override fun config(): ILogConfig = config

    override fun flushBlocking(timeout: Long) {
        CacheLogWriter.flushBlocking(timeout)
    }

    override fun fileLogList(): List<File>? = CacheLogWriter.fileLogList()

    /**
     * Keeps the values set so far, so a later config().apply() changes only what it sets.
     */
    private class LogConfig : ILogConfig {
        private var level = LogLevel.getDefaultLevel()
        private var singleLogMaxSize = 4 * 1024 * 1024
        private var processTag = ""
        private var logCacheMaxSize = 100L * 1024 * 1024
        private var logPath: String? = null
        private var publicKey: String? = null

        override fun logLevel(level: Int): ILogConfig {
            this.level = level
            return this
        }

        override fun singleLogMaxSize(size: Int): ILogConfig {
            singleLogMaxSize = size
            return this
        }

        override fun processTag(tag: String): ILogConfig {
            processTag = tag
            return this
        }

        override fun logCacheMaxSiz(size: Long): ILogConfig {
            logCacheMaxSize = size
            return this
        }

        override fun logPath(path: String): ILogConfig {
            logPath = path
            return this
        }

        override fun publicKey(key: String): ILogConfig {
            publicKey = key
            return this
        }

        override fun apply() {
            LevelConfig.setLogLevel(level)
            logPath?.let { CacheLogWriter.open(it, processTag, singleLogMaxSize, logCacheMaxSize) }
            if (LogFacade.mLogImpl == null) {
                LogFacade.mLogImpl = CachingLogger()
            }
        }
    }
}
