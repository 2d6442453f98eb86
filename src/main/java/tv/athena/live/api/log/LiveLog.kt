/*
 * Forwards info, warn and error log calls to AthLiveLog, putting a fixed header before each tag;
 * the error overload that takes a Throwable passes it on with the message.
 */
package tv.athena.live.api.log

import tv.athena.live.utils.AthLiveLog

class LiveLog {
    companion object {
        /**
         * The header goes directly before the tag, so tag "Player" is logged as "AthLiveApi:
         * Player".
         */
        private const val HEADER = "AthLiveApi: "

        fun i(tag: String, msg: String) {
            AthLiveLog.info("$HEADER$tag", msg)
        }

        fun w(tag: String, msg: String) {
            AthLiveLog.warn("$HEADER$tag", msg)
        }

        fun e(tag: String, msg: String) {
            AthLiveLog.errorFormat("$HEADER$tag", msg)
        }

        fun e(tag: String, msg: String, throwable: Throwable) {
            AthLiveLog.errorThrowable("$HEADER$tag", msg, throwable)
        }
    }
}
