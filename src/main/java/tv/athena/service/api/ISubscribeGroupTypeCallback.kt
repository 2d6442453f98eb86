package tv.athena.service.api

/**
 * 订阅组通知回调
 */
interface ISubscribeGroupTypeCallback {

    /**
     * 订阅成功的回调
     * @param value 订阅成功回调返回结果
     * @param code 订阅是否成功，返回码为0成功，以及相应错误码
     */
    fun onSuccess(value: String, code: Int)

    /**
     * 订阅失败回调
     * @param failResult 失败结果
     * @param exception 异常回调
     */
    fun onFail(failResult: ServiceFailResult, exception: Exception?)
}
