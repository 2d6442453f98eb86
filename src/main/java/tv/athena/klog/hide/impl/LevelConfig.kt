package tv.athena.klog.hide.impl

import tv.athena.klog.api.LogLevel

/**
 * The level the loggers write from, set by the log config on apply.
 */
object LevelConfig {

    @Volatile
    private var level: Int = LogLevel.getDefaultLevel()

    fun logLevel(): Int = level

    fun setLogLevel(logLevel: Int) {
        level = logLevel
    }
}
