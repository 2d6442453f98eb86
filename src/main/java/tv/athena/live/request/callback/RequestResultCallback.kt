/*
 * Typed callback with separate failure and success paths, whose getStatisticInfo returns null
 * unless overridden.
 */
package tv.athena.live.request.callback

import com.google.protobuf.nano.MessageNano
import tv.athena.live.streambase.model.Channel

interface RequestResultCallback<T : MessageNano> {
    fun onFailure(body: FailureBody)
    fun onSuccess(body: SuccessBody<T>)

    //获取链路层统计
    fun getStatisticInfo(): Channel?{
        return null
    }
}
