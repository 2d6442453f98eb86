/*
 * Contract that a LogFacade backend implements: for each of five levels, one method takes a lazily
 * built message and one takes a format string with arguments. The error pair also takes an
 * optional throwable.
 */
package tv.athena.util.log

interface Logger {
    fun verbose(tag: String, log: () -> Any?)

    fun verboseFormat(tag: String, format: String, vararg args: Any?)

    fun info(tag: String, log: () -> Any?)

    fun infoFormat(tag: String, format: String, vararg args: Any?)

    fun debug(tag: String, log: () -> Any?)

    fun debugFormat(tag: String, format: String, vararg args: Any?)

    fun warn(tag: String, log: () -> Any?)

    fun warnFormat(tag: String, format: String, vararg args: Any?)

    fun error(tag: String, log: () -> Any?, e: Throwable? = null)

    fun errorFormat(tag: String, format: String, e: Throwable? = null, vararg args: Any?)
}
