package tv.athena.klog.hide.impl

import android.util.Log
import tv.athena.klog.api.ILog
import tv.athena.klog.api.LogLevel
import tv.athena.klog.hide.writer.CacheLogWriter
import tv.athena.util.AppEnv
import tv.athena.util.extension.MessageFormatter

/**
 * Prints to logcat when visible and hands every record to [CacheLogWriter].
 */
class CachingLogger : ILog {

    /**
     * Starts on for debuggable builds and off otherwise; only logcatVisible changes it afterwards,
     * and it gates logcat output only, never the cache writer.
     */
    private var logcatEnabled = AppEnv.isDebuggable

    // Levels other than verbose, debug and info are always written.
    private fun shouldLog(level: Int): Boolean {
        // The configured level is read on every call, so a change in LevelConfig applies to the
        // next record without rebuilding this logger.
        val currentLevel = LevelConfig.logLevel()
        return when (level) {
            // A verbose record passes only when the configured level is at or below the verbose
            // value; for example, a configured level equal to the info value passes it only if the
            // info value is not greater than the verbose value.
            LogLevel.levelVerbose() -> {
                currentLevel <= LogLevel.levelVerbose()
            }
            LogLevel.levelDebug() -> {
                currentLevel <= LogLevel.levelDebug()
            }
            LogLevel.levelInfo() -> {
                currentLevel <= LogLevel.levelInfo()
            }
            else -> {
                true
            }
        }
    }

    /**
     * Affects only the logcat branch of each method; records still reach CacheLogWriter according
     * to shouldLog or, for warn and error, unconditionally.
     */
    override fun logcatVisible(visible: Boolean) {
        logcatEnabled = visible

    }

    override fun v(tag: String, message: () -> Any?) {
        // The two sinks are decided independently: logcat follows the visibility flag, the cache
        // follows the level check.
        if (logcatEnabled) {
            Log.v(tag, message().toString())
        }
        if (shouldLog(LogLevel.levelVerbose())) {
            // The lambda is invoked again here, so when both branches run the message is built
            // twice and any side effects in it happen twice.
            CacheLogWriter.logVerbose(tag, "", "", 0, Thread.currentThread().id, message().toString())
        }
    }


    override fun v(tag: String, format: String, vararg args: Any?) {
        if (logcatEnabled) {
            // Logcat gets the message already formatted here, whereas the cache branch below
            // receives the raw pattern and arguments.
            Log.v(tag, MessageFormatter.formatMessage(format, *args))
        }
        if (shouldLog(LogLevel.levelVerbose())) {
            // Formatting is left to the writer, so the arguments are not formatted on this branch.
            CacheLogWriter.logVerboseFormat(tag, "", "", 0, Thread.currentThread().id, format, *args)
        }
    }

    override fun v(tag: String, message: String) {
        if (logcatEnabled) {
            Log.v(tag, message)
        }
        if (shouldLog(LogLevel.levelVerbose())) {
            CacheLogWriter.logVerbose(tag, "", "", 0, Thread.currentThread().id, message)
        }
    }


    override fun d(tag: String, message: () -> Any?) {
        if (logcatEnabled) {
            Log.d(tag, message().toString())
        }
        if (shouldLog(LogLevel.levelDebug())) {
            CacheLogWriter.logDebug(tag, "", "", 0, Thread.currentThread().id, message().toString())
        }
    }

    override fun d(tag: String, format: String, vararg args: Any?) {
        if (logcatEnabled) {
            Log.d(tag, MessageFormatter.formatMessage(format, *args))
        }
        if (shouldLog(LogLevel.levelDebug())) {
            CacheLogWriter.logDebugFormat(tag, "", "", 0, Thread.currentThread().id, format, *args)
        }
    }

    override fun d(tag: String, message: String) {
        if (logcatEnabled) {
            Log.d(tag, message)
        }
        if (shouldLog(LogLevel.levelDebug())) {
            CacheLogWriter.logDebug(tag, "", "", 0, Thread.currentThread().id, message)
        }
    }

    override fun i(tag: String, message: () -> Any?) {
        if (logcatEnabled) {
            Log.i(tag, message().toString())
        }
        if (shouldLog(LogLevel.levelInfo())) {
            CacheLogWriter.logInfo(tag, "", "", 0, Thread.currentThread().id, message().toString())
        }
    }

    override fun i(tag: String, format: String, vararg args: Any?) {
        if (logcatEnabled) {
            Log.i(tag, MessageFormatter.formatMessage(format, *args))
        }
        if (shouldLog(LogLevel.levelInfo())) {
            CacheLogWriter.logInfoFormat(tag, "", "", 0, Thread.currentThread().id, format, *args)
        }
    }

    override fun i(tag: String, message: String) {
        if (logcatEnabled) {
            Log.i(tag, message)
        }
        if (shouldLog(LogLevel.levelInfo())) {
            CacheLogWriter.logInfo(tag, "", "", 0, Thread.currentThread().id, message)
        }
    }

    override fun w(tag: String, message: () -> Any?) {
        if (logcatEnabled) {
            Log.w(tag, message().toString())
        }
        // Warnings skip shouldLog and are cached whatever the configured level is.
        CacheLogWriter.logWarn(tag, "", "", 0, Thread.currentThread().id, message().toString())
    }

    override fun w(tag: String, format: String, vararg args: Any?) {
        if (logcatEnabled) {
            Log.w(tag, MessageFormatter.formatMessage(format, *args))
        }
        CacheLogWriter.logWarnFormat(tag, "", "", 0, Thread.currentThread().id, format, *args)
    }

    override fun w(tag: String, message: String) {
        if (logcatEnabled) {
            Log.w(tag, message)
        }
        CacheLogWriter.logWarn(tag, "", "", 0, Thread.currentThread().id, message)
    }


    override fun e(tag: String, message: () -> Any?, e: Throwable?) {
        if (logcatEnabled) {
            if (e != null) {
                // With a throwable, the stack trace text from Log.getStackTraceString is appended
                // after the message and a separating line break.
                Log.e(tag, "${message()} \nException occurs at ${Log.getStackTraceString(e)} \n")
            } else {
                Log.e(tag, message().toString())
            }
        }
        // With a null throwable the Elvis falls back to message() alone; either way toString turns
        // the result into a string, so a null message becomes "null".
        CacheLogWriter.logError(tag, "", "", 0, Thread.currentThread().id, (e?.run {
            "${message()} \nException occurs at ${Log.getStackTraceString(e)} \n"
        } ?: message()).toString())
    }

    override fun e(tag: String, format: String, e: Throwable?, vararg args: Any?) {
        if (logcatEnabled) {
            if (e != null) {
                // The stack trace is appended to the pattern before formatting, so the arguments
                // are applied to the combined text.
                Log.e(tag, MessageFormatter.formatMessage("$format \nException occurs at ${Log.getStackTraceString(e)}", *args))
            } else {
                Log.e(tag, MessageFormatter.formatMessage(format, *args))
            }
        }
        // The cache branch builds the same combined pattern as logcat, without the trailing line
        // break that the lambda variant adds.
        if (e != null) {
            CacheLogWriter.logErrorFormat(tag, "", "", 0, Thread.currentThread().id,
                format + " \nException occurs at ${Log.getStackTraceString(e)}", *args)
        } else {
            CacheLogWriter.logErrorFormat(tag, "", "", 0, Thread.currentThread().id, format, *args)
        }

    }

    override fun e(tag: String, message: String, e: Throwable?) {
        if (logcatEnabled) {
            if (e != null) {
                val newMessage = message + " \nException occurs at ${Log.getStackTraceString(e)}"
                Log.e(tag, newMessage)
            } else {
                Log.e(tag, message)
            }
        }
        // Matches the logcat text built above: the stack trace is appended when a throwable is
        // given, otherwise the plain message is cached.
        CacheLogWriter.logError(tag, "", "", 0, Thread.currentThread().id, (e?.run {
            message + " \nException occurs at ${Log.getStackTraceString(e)}"
        } ?: message))
    }
}
