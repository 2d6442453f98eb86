package tv.athena.thirdparty.http.api

/**
 * HttpWrapper passes an empty string as result when the response body is null.
 */
interface IHttpCallback {
    /**
     * 成功
     * [statusCode]       结果码
     * [result]      返回结果
     */
    fun onResponse(statusCode: Int, result: String)

    /**
     * 失败回调
     * [message]   失败描述
     * [throwable] 异常
     */
    fun onFailure(message: String, throwable: Throwable?)
}
