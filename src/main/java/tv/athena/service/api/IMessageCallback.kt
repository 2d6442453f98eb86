package tv.athena.service.api

import com.google.protobuf.nano.MessageNano

/**
 * 异步请求回调，T为protobuf的实现类，在调用处指定
 */
interface IMessageCallback<T : MessageNano> {

    /**
     * 请求成功的回包
     * @param response 回包信息
     */
    fun onMessageSuccess(response: MessageResponse<T>)

    /**
     * 请求失败
     * @param failResult 错误码
     * @param exception 异常回调
     */
    fun onMessageFail(failResult: ServiceFailResult, exception: Exception?)

    /**
     * 提供用于解析回包数据的实例
     */
    fun get(): T
}
