/*
 * Fallback tag and message text that CrashLogAdapter uses for null arguments.
 */
package tv.athena.crash.impl.log

object LogConstants {
    const val DEFAULT_TAG = "TAG"
    const val NULL_MESSAGE = "msg=null"
}
