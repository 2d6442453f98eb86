/*
 * Wraps a response message in rsp, which is mutable and defaults to null.
 */
package tv.athena.live.request.callback

import com.google.protobuf.nano.MessageNano

data class SuccessBody<T : MessageNano>(
    var rsp: T? = null
)
