package tv.athena.service.api

import android.os.Bundle
import com.google.protobuf.nano.MessageNano

/**
 * 异步请求回调，带自定义重试功能，T是pb文件自动生成的代码
 */
interface IMessageCusRetryCallback<T : MessageNano> : IMessageCallback<T> {
    /**
     * 获取自定义重试策略信息，不需要设置就返回null
     * @return 自定义重试策略信息
     */
    fun getRetryStrategy(): Bundle?
}
