/*
 * Routes each level method to the host's callback when one is set and to the app log otherwise.
 */
package tv.athena.live.player.vodplayer.utils

import tv.athena.klog.api.LogFacade
import tv.athena.live.player.LogCallback

/**
 * The player engine's log: to the host's LogCallback once one is set, else to the app log.
 */
object Logger {
    /**
     * Volatile, so a callback set on one thread is seen by log calls made on others; setting null
     * sends output back to the app log.
     */
    @Volatile
    private var callback: LogCallback? = null

    fun setLogCallback(logCallback: LogCallback?) {
        callback = logCallback
    }

    fun d(tag: String, msg: String) = callback?.debug(tag, msg) ?: LogFacade.debug(tag, msg)

    /**
     * The same as info.
     */
    fun i(tag: String, msg: String) = info(tag, msg)

    fun info(tag: String, msg: String) = callback?.info(tag, msg) ?: LogFacade.info(tag, msg)

    fun w(tag: String, msg: String) = callback?.warn(tag, msg) ?: LogFacade.warn(tag, msg)

    fun e(tag: String, msg: String, tr: Throwable) = callback?.error(tag, msg, tr) ?: LogFacade.error(tag, msg, tr)

    internal fun error(tag: String, msg: String) = callback?.error(tag, msg) ?: LogFacade.error(tag, msg)
}
