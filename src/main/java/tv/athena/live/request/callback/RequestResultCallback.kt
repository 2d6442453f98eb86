package tv.athena.live.request.callback

import com.google.protobuf.nano.k
import tv.athena.live.streambase.model.Channel

/**
 * Implementations must handle both outcomes. Statistics are optional.
 */
interface RequestResultCallback<T : k> {
    fun onFailure(body: FailureBody)
    fun onSuccess(body: SuccessBody<T>)

    //获取链路层统计
    fun getStatisticInfo(): Channel?{
        return null
    }
}
