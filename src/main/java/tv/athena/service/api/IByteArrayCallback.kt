package tv.athena.service.api

/**
 * 异步请求回调，K为IUnPack的实现类，在调用处指定
 */
interface IByteArrayCallback<K : IUnPack> {

    /**
     * 请求成功的回包
     * @param response 回包信息
     */
    fun onMessageSuccess(response: ByteArrayResponse<K>)

    /**
     * 请求失败
     * @param failResult 错误码
     * @param exception 异常回调
     */
    fun onMessageFail(failResult: ServiceFailResult, exception: Exception?)

    /**
     * 提供用于解包回包数据的实例
     */
    fun get(): K
}
