/*
 * Forwards the crash reporter's ILog calls to LogFacade, replacing a null tag with
 * LogConstants.DEFAULT_TAG and a null message with LogConstants.NULL_MESSAGE. Two-argument calls
 * keep their level, and every overload that takes a Throwable logs at error with the throwable
 * attached.
 */
package tv.athena.crash.impl.log

import com.yy.sdk.crashreport.ILog

import tv.athena.klog.api.LogFacade

internal class CrashLogAdapter : ILog {
    override fun i(tag: String?, msg: String?) {
        LogFacade.info(tag ?: LogConstants.DEFAULT_TAG, msg ?: LogConstants.NULL_MESSAGE)
    }

    /**
     * Logged at error, not info, like the other Throwable overloads of i, w, v and d.
     */
    override fun i(tag: String?, msg: String?, tr: Throwable?) {
        LogFacade.error(tag ?: LogConstants.DEFAULT_TAG, msg ?: LogConstants.NULL_MESSAGE, tr)
    }

    override fun w(tag: String?, msg: String?) {
        LogFacade.warn(tag ?: LogConstants.DEFAULT_TAG, msg ?: LogConstants.NULL_MESSAGE)
    }

    override fun w(tag: String?, msg: String?, tr: Throwable?) {
        LogFacade.error(tag ?: LogConstants.DEFAULT_TAG, msg ?: LogConstants.NULL_MESSAGE, tr)
    }

    /**
     * With no message argument, the text is the throwable's stack frames joined one per line,
     * which leaves out its type and message; a null throwable logs NULL_MESSAGE.
     */
    override fun w(tag: String?, tr: Throwable?) {
        LogFacade.warn(
            tag ?: LogConstants.DEFAULT_TAG,
            if (tr == null) {
                LogConstants.NULL_MESSAGE
            } else { tr.stackTrace.joinToString("\n") })
    }

    override fun v(tag: String?, msg: String?) {
        LogFacade.verbose(tag ?: LogConstants.DEFAULT_TAG, msg ?: LogConstants.NULL_MESSAGE)
    }

    override fun v(tag: String?, msg: String?, tr: Throwable?) {
        LogFacade.error(tag ?: LogConstants.DEFAULT_TAG, msg ?: LogConstants.NULL_MESSAGE, tr)
    }

    override fun e(tag: String?, msg: String?) {
        LogFacade.error(tag ?: LogConstants.DEFAULT_TAG, msg ?: LogConstants.NULL_MESSAGE)
    }

    override fun e(tag: String?, msg: String?, tr: Throwable?) {
        LogFacade.error(tag ?: LogConstants.DEFAULT_TAG, msg ?: LogConstants.NULL_MESSAGE, tr)
    }

    override fun d(tag: String?, msg: String?) {
        LogFacade.debug(tag ?: LogConstants.DEFAULT_TAG, msg ?: LogConstants.NULL_MESSAGE)
    }

    override fun d(tag: String?, msg: String?, tr: Throwable?) {
        LogFacade.error(tag ?: LogConstants.DEFAULT_TAG, msg ?: LogConstants.NULL_MESSAGE, tr)
    }
}
