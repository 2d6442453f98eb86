/*
 * Outcome codes that WeChatLogin.onResp maps SDK error codes to before handleResult reports them.
 */
package tv.athena.thirdparty.impl.wechat

object WeChatResultCode {
    const val RESULT_SUCCESS = 0
    const val RESULT_CANCEL = 1
    const val RESULT_DENIED = 2
    const val RESULT_LOW_VERSION = 3
    const val RESULT_ERROR = 4
    const val RESULT_UNKNOWN = 5

    const val RESULT_BANNED = 6
}
