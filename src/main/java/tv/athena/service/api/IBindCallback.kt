package tv.athena.service.api

/**
 * 绑定服务回调
 */
interface IBindCallback {
    /**
     * 绑定成功回调
     * @param response 表示结果信息
     */
    fun onBindSuccess(response: BindResponse)

    /**
     * 绑定失败时的异常回调
     * @param exception 异常信息
     *
     */
    fun onBindFail(failResult: ServiceFailResult, exception: Exception?)

    /**
     * 被其他端异地登录踢下线，之前的绑定/订阅等均失效(业务方可重新请求)
     * @param uid 被踢下线的Uid
     * @param code 返回码
     * @param reason 原因
     */
    fun onKickOut(uid: Long, code: Int, reason: String)
}
