package tv.athena.service.api

import android.os.Bundle

/**
 * 异步请求回调，带自定义重试功能，K为IUnPack的实现类，在调用处指定
 */
interface IByteArrayCusRetryCallback<K: IUnPack> : IByteArrayCallback<K> {
    /**
     * 获取自定义重试策略信息，不需要设置就返回null
     * @return 自定义重试策略信息
     */
    fun getRetryStrategy(): Bundle?

}
