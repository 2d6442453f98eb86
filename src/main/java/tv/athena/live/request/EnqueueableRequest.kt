/*
 * Extends Request with two enqueue overloads, one for a typed result callback and one for a raw
 * stream callback.
 */
package tv.athena.live.request

import com.google.protobuf.nano.MessageNano
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.StreamCallback

interface EnqueueableRequest<RSP : MessageNano> : Request<RSP> {
    fun enqueue(callback: RequestResultCallback<RSP>? = null)

    fun enqueue(callback: StreamCallback? = null)
}
