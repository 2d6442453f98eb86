/*
 * Shared request settings for call adapters: the request message, retry strategy and range,
 * timeout and response class are mutable properties set before enqueue. The base enqueue only
 * checks that request and response class are present, and subclasses do the sending.
 */
package tv.athena.live.request.internal

import com.google.protobuf.nano.MessageNano
import tv.athena.live.request.EnqueueableRequest
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.ResponseCallback

internal abstract class BaseCallAdapter<RSP : MessageNano> : EnqueueableRequest<RSP> {

    // region param

    var request: MessageNano? = null

    // 指定了重传的策略Strategy  枚举
    var retryStrategy =
        RETRY_STRATEGY_DEFAULT_RANGE

    //重传的时间间隔 数组
    var retryRange: LongArray? = null

    var timeout: Long = 0

    var responseClass: Class<RSP>? = null

    // endregion

    override fun enqueue(callback: RequestResultCallback<RSP>?) {
        // Subclasses call super.enqueue first, so a missing request or response class throws
        // NullPointerException before anything is launched.
        if (request == null) {
            throw NullPointerException("req must not be null.")
        }
        if (responseClass == null) {
            throw NullPointerException("api方法的返回值必须要有泛型类型，如Call<xxx>")
        }
    }


    override fun submit(callback: ResponseCallback<RSP>?): String {
        return ""
    }

    override fun cancel(key: String) {
    }


    companion object {
        internal const val RETRY_STRATEGY_DEFAULT_RANGE = 1
        internal const val RETRY_STRATEGY_FIXED_TIMEOUT = 2
        internal const val RETRY_STRATEGY_RANGE_LIST = 4

        /**
         * DEFAULT_TIMEOUT_MS is the fallback retry delay, while RetryPolicy reads only the size of
         * RETRY_RANGES below, giving the default strategy three retries.
         */
        internal const val DEFAULT_TIMEOUT_MS: Long = 5000
        // 默认策略下的重传次数取其长度
        internal val RETRY_RANGES =
            intArrayOf(10000, 10000, 10000)
    }
}
