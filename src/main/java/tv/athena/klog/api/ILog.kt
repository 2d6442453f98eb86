package tv.athena.klog.api

/**
 * The log interface
 *
 * <h4>Hint</h4>
 * The overloads taking a lambda as the message evaluate it to get the text to log, for example:
 *
 *  AthKLog.d("scanner" ){
 *      var count = 0
 *      var failedCount = 0
 *      var failedMax = 0
 *      for (item in items){
 *          logFunc(item)
 *          failedCount += item.failed
 *          failedMax = max(failedMax,  item.failed)
 *      }
 *      "$failedCount,$failedMax,${items.size},${getCount()}"
 *  }
 *
 *
 */
interface ILog {

    /**
     * show the verbose message
     * @param tag string, show a tag info to the verbose message;
     * @param message any, the message which want to print;
     */
    fun v(tag: String, message: String)

    /**
     * show the verbose message
     * @param tag string, show a tag info to the verbose message;
     * @param message Function, the lambda function that returns the message;
     */
    fun v(tag: String, message: () -> Any?)

    /**
     * show the debug message
     * @param tag string, show a tag info to the debug message;
     * @param message any, the message which want to print;
     */
    fun d(tag: String, message: String)

    /**
     * show the debug message
     * @param tag string, show a tag info to the debug message;
     * @param message Function, the lambda function that returns the message;
     */
    fun d(tag: String, message: () -> Any?)

    /**
     * show the information message
     * @param tag string, show a tag info to the information message;
     * @param message any, the message which want to print;
     */
    fun i(tag: String, message: String)

    /**
     * show the information message
     * @param tag string, show a tag info to the information message;
     * @param message Function, the lambda function that returns the message;
     */
    fun i(tag: String, message: () -> Any?)

    /**
     * show warning message
     * @param tag string, show a tag info to the warning message;
     * @param message any, the message which want to print;
     */
    fun w(tag: String, message: String)

    /**
     * show warning message
     * @param tag string, show a tag info to the warning message;
     * @param message Function, the lambda function that returns the message;
     */
    fun w(tag: String, message: () -> Any?)

    /**
     * show the error message
     * @param tag string, show a tag info to the error message;
     * @param message any, the message which want to print;
     * @param e throwable, throwable exception;
     */
    fun e(tag: String, message: String, e: Throwable? = null)

    /**
     * show the error message
     * @param tag string, show a tag info to the error message;
     * @param message Function, the lambda function that returns the message;
     * @param e throwable, throwable exception;
     */
    fun e(tag: String, message: () -> Any?, e: Throwable? = null)

    /**
     * Unlike the other members, this takes no tag or message, and LogFacade has no method that
     * forwards to it.
     */
    fun logcatVisible(visible: Boolean)

    /**
     * show the verbose message
     * @param tag string;
     * @param format string, the format of the message;
     * @param args any value, the arguments of the format;
     */
    fun v(tag: String, format: String, vararg args: Any?)

    /**
     * show the debug message
     * @param tag string;
     * @param format string, the format of the message;
     * @param args any value, the arguments of the format;
     */
    fun d(tag: String, format: String, vararg args: Any?)

    /**
     * show information log
     * @param tag string
     * @param format string
     * @param args any value
     */
    fun i(tag: String, format: String, vararg args: Any?)

    /**
     * Format overload for warnings; args fill the placeholders in format. A call with only a tag
     * and a plain string resolves to w(tag, message) instead, so this overload is picked only when
     * at least one arg is given.
     */
    fun w(tag: String, format: String, vararg args: Any?)

    /**
     * e comes before the vararg, so the first extra positional argument binds to e and must be a
     * Throwable or null. To pass format args without a throwable, pass null explicitly or name
     * args. Otherwise the call fails to compile or the value is taken as e.
     */
    fun e(tag: String, format: String, e: Throwable? = null, vararg args: Any?)
}
