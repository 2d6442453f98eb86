package tv.athena.klog.api

/**
 * The log calls of the feedback flow; they go to the same log files as [LogFacade].
 */
object FLog {

    fun d(tag: String, message: String) = LogFacade.debug(tag, message)

    fun i(tag: String, message: String) = LogFacade.info(tag, message)

    fun w(tag: String, message: String) = LogFacade.warn(tag, message)
}
