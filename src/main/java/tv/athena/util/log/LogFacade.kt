/*
 * Routes log calls at five levels to a pluggable Logger when one is set, and otherwise to
 * android.util.Log. Each method uses logger?.call ?: fallback. A present logger returns Unit,
 * which is non-null, so the fallback runs only when logger is null. Lambda messages are passed on
 * unevaluated so the logger may skip building them, but the fallback always evaluates them.
 */
package tv.athena.util.log

import android.util.Log
import tv.athena.util.extension.MessageFormatter

object LogFacade {

    /**
     * Null until a caller installs an implementation; while null, every method writes to Logcat.
     */
    var logger: Logger? = null

    @JvmStatic
    fun verbose(tag: String, message: () -> Any?) {
        logger?.verbose(tag, message) ?: Log.v(tag, message().toString())
    }

    @JvmStatic
    fun verboseFormat(tag: String, format: String, vararg args: Any?) {
        logger?.verboseFormat(tag, format, *args) ?: run {
            Log.v(tag, MessageFormatter.formatMessage(format, *args))
        }
    }

    @JvmStatic
    fun info(tag: String, message: () -> Any?) {
        logger?.info(tag, message) ?: Log.i(tag, message().toString())
    }

    @JvmStatic
    fun infoFormat(tag: String, format: String, vararg args: Any?) {
        logger?.infoFormat(tag, format, *args) ?: run {
            Log.i(tag, MessageFormatter.formatMessage(format, *args))
        }
    }

    @JvmStatic
    fun debug(tag: String, message: () -> Any?) {
        logger?.debug(tag, message) ?: Log.d(tag, message().toString())
    }

    @JvmStatic
    fun debugFormat(tag: String, format: String, vararg args: Any?) {
        logger?.debugFormat(tag, format, *args) ?: run {
            Log.d(tag, MessageFormatter.formatMessage(format, *args))
        }
    }

    @JvmStatic
    fun warn(tag: String, message: () -> Any?) {
        logger?.warn(tag, message) ?: Log.w(tag, message().toString())
    }

    @JvmStatic
    fun warnFormat(tag: String, format: String, vararg args: Any?) {
        logger?.warnFormat(tag, format, *args) ?: run {
            Log.w(tag, MessageFormatter.formatMessage(format, *args))
        }
    }

    @JvmStatic
    fun error(tag: String, message: () -> Any?, e: Throwable? = null) {
        // With a throwable, the message and its stack trace are joined into one entry; without
        // one, only the message is logged.
        logger?.error(tag, message, e) ?: Log.e(tag, e?.let { "${message()} \nException occurs at ${Log.getStackTraceString(e)} \n" }
                ?: message().toString())
    }

    @JvmStatic
    fun errorFormat(tag: String, format: String, e: Throwable? = null, vararg args: Any?) {
        logger?.errorFormat(tag, format, e, *args) ?: run {
            // The stack trace is appended to the format string before formatting, so it passes
            // through MessageFormatter too.
            Log.e(tag, e?.let { MessageFormatter.formatMessage("$format \nException occurs at ${Log.getStackTraceString(e)}", *args) }
                    ?: MessageFormatter.formatMessage(format, *args))
        }
    }
}
