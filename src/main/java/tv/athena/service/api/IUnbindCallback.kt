package tv.athena.service.api

/**
 * 取消绑定服务回调
 */
interface IUnbindCallback {
    /**
     * 取消绑定成功回调
     * @param id 表示结果信息
     */
    fun onBindSuccess(id: String, code: Int, desc: String)

    /**
     * 取消绑定失败回调
     * @param exception 异常信息
     *
     */
    fun onBindFail(failResult: ServiceFailResult, exception: Exception?)
}
