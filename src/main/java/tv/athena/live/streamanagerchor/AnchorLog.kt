/*
 * Sends anchor logs to the shared stream-base Logger under one fixed tag. The caller's tag becomes
 * a bracketed prefix of the message text, so each level method differs only in which Logger level
 * it calls.
 */
package tv.athena.live.streamanagerchor

class AnchorLog {

    companion object Logger {
        private const val logTag = "AnchorLog"

        @JvmStatic
        fun info(tag: String, message: String) {
            tv.athena.live.streambase.log.Logger.info(logTag, "[$tag]:$message")
        }

        // the arguments are spread into the underlying call
        @JvmStatic
        fun infoFormat(tag: String?, message: String?, vararg argArray: Any?) {
            // Unlike the other levels, the prefix here has spaces around the colon. A null tag or
            // message is written as the word null by the string template.
            tv.athena.live.streambase.log.Logger.infoFormat(logTag, "[$tag] : $message", *argArray)
        }

        @JvmStatic
        fun debug(tag: String, message: String) {
            tv.athena.live.streambase.log.Logger.debug(logTag, "[$tag]:$message")
        }

        @JvmStatic
        fun warn(tag: String, message: String) {
            tv.athena.live.streambase.log.Logger.warn(logTag, "[$tag]:$message")
        }

        @JvmStatic
        fun error(tag: String, message: String, throwable: Throwable?) {
            tv.athena.live.streambase.log.Logger.error(logTag, "[$tag]:$message", throwable)
        }

        @JvmStatic
        fun verbose(tag: String, message: String) {
            tv.athena.live.streambase.log.Logger.verbose(logTag, "[$tag]:$message")
        }
    }
}
