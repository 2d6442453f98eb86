package tv.athena.service.api

import android.os.Bundle

/**
 * 异步请求pb消息回调
 */
interface IDataCusRetryCallback : IDataCallback {
    /**
     * 获取自定义重试策略信息，不需要设置就返回null
     * @return 自定义重试策略信息
     */
    fun getRetryStrategy(): Bundle?
}
