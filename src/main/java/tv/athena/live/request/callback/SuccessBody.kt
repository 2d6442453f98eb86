package tv.athena.live.request.callback

import com.google.protobuf.nano.k

/**
 * rsp is nullable and mutable, so readers must null-check it.
 */
data class SuccessBody<T : k>(
    var rsp: T? = null
)
