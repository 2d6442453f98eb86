/*
 * Short logging calls that pass straight to LogFacade. i and info do the same, as do e and error
 * with their optional throwable.
 */
package tv.athena.klog.api

/**
 * Short forms of the [LogFacade] calls.
 */
object KLog {

    fun d(tag: String, message: String) = LogFacade.debug(tag, message)

    fun i(tag: String, message: String) = LogFacade.info(tag, message)

    fun w(tag: String, message: String) = LogFacade.warn(tag, message)

    fun e(tag: String, message: String, t: Throwable? = null) = LogFacade.error(tag, message, t)

    fun info(tag: String, message: String) = LogFacade.info(tag, message)

    /**
     * Only debug takes format arguments here; d, i, w and info pass the message unchanged.
     */
    fun debug(tag: String, format: String, vararg args: Any?) = LogFacade.debug(tag, format, *args)

    fun error(tag: String, message: String, t: Throwable? = null) = LogFacade.error(tag, message, t)
}

/**
 * Information line, with optional format args.
 */
fun info(tag: String, format: String, vararg args: Any?) = LogFacade.info(tag, format, *args)

/**
 * Top-level shorthand, callable without the KLog prefix.
 */
fun debug(tag: String, message: String) = LogFacade.debug(tag, message)
