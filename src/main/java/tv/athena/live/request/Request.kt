/*
 * submit takes an optional response callback and returns a String, and cancel takes a request id
 * string.
 */
package tv.athena.live.request

import com.google.protobuf.nano.MessageNano
import tv.athena.live.request.callback.ResponseCallback

/**
 * 请求的基础接口
 */

interface Request<RSP : MessageNano> {
    fun submit(callback: ResponseCallback<RSP>?): String

    fun cancel(requestId: String)

}
