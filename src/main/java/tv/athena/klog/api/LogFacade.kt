/*
 * Forwards each static logging call to the ILog implementation stored in mLogImpl, mapping
 * verbose, debug, info, warn and error onto v, d, i, w and e. Each call uses a safe call, so until
 * an implementation is assigned, logging does nothing and message lambdas never run.
 */
package tv.athena.klog.api

import kotlin.jvm.JvmStatic

object LogFacade {

    /**
     * Shared and mutable, with no synchronization. Assign it before logging; setting it to null
     * silences all output.
     */
    var mLogImpl: ILog? = null

    @JvmStatic
    fun verbose(tag: String, message: () -> Any?) {
        // The lambda is passed on unevaluated, so the implementation decides whether to build the
        // message.
        mLogImpl?.v(tag = tag, message = message)
    }

    @JvmStatic
    fun verbose(tag: String, format: String, vararg args: Any?) {
        // The spread re-expands args, so the implementation gets the same elements rather than one
        // array element.
        mLogImpl?.v(tag = tag, format = format, args = *args)
    }

    @JvmStatic
    fun verbose(tag: String, message: String) {
        mLogImpl?.v(tag, message)
    }

    @JvmStatic
    fun info(tag: String, message: () -> Any?) {
        mLogImpl?.i(tag = tag, message = message)
    }

    @JvmStatic
    fun info(tag: String, format: String, vararg args: Any?) {
        mLogImpl?.i(tag = tag, format = format, args = *args)
    }

    @JvmStatic
    fun info(tag: String, message: String) {
        mLogImpl?.i(tag, message)
    }

    @JvmStatic
    fun debug(tag: String, message: () -> Any?) {
        mLogImpl?.d(tag = tag, message = message)
    }

    @JvmStatic
    fun debug(tag: String, format: String, vararg args: Any?) {
        mLogImpl?.d(tag = tag, format = format, args = *args)
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        mLogImpl?.d(tag, message)
    }

    @JvmStatic
    fun warn(tag: String, message: () -> Any?) {
        mLogImpl?.w(tag = tag, message = message)
    }

    @JvmStatic
    fun warn(tag: String, format: String, vararg args: Any?) {
        mLogImpl?.w(tag = tag, format = format, args = *args)
    }

    @JvmStatic
    fun warn(tag: String, message: String) {
        mLogImpl?.w(tag, message)
    }

    @JvmStatic
    fun error(tag: String, message: () -> Any?, e: Throwable? = null) {
        mLogImpl?.e(tag = tag, message = message, e = e)
    }

    @JvmStatic
    fun error(tag: String, message: String) {
        mLogImpl?.e(tag, message)
    }

    @JvmStatic
    fun error(tag: String, format: String, vararg args: Any?) {
        // Passes null positionally so the first vararg is not taken as the throwable; error("t",
        // "%d", 3) forwards e = null and args = [3].
        mLogImpl?.e(tag, format, null, *args)
    }

    @JvmStatic
    fun error(tag: String, format: String, e: Throwable? = null, vararg args: Any?) {
        mLogImpl?.e(tag = tag, format = format, e = e, args = *args)
    }

    /**
     * The exact form for a message with a throwable. Without it a call error(tag, message, e)
     * matches both format overloads above.
     */
    @JvmStatic
    fun error(tag: String, message: String, e: Throwable) {
        mLogImpl?.e(tag, message, e)
    }


}
