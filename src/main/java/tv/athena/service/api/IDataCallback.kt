package tv.athena.service.api

/**
 * 异步请求pb消息回调
 */
interface IDataCallback {

    /**
     * 请求成功的回包
     * @param response 回包信息
     */
    fun onMessageSuccess(response: DataResponse)

    /**
     * 请求失败
     * @param failResult 错误码
     * @param exception 异常回调
     */
    fun onMessageFail(failResult: ServiceFailResult, exception: Exception?)
}
