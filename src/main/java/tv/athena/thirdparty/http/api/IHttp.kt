package tv.athena.thirdparty.http.api

/**
 * 网络操作服务类
 */
interface IHttp {
    /**
     * get 请求
     * [targetUrl] 请求地址
     * [callback]   回调监听
     */
    fun requestByGet(targetUrl: String, callback: IHttpCallback)

    /**
     * post 请求
     * [targetUrl] 请求地址
     * [postParams]     提交参数
     * [callback]   回调监听
     */
    fun requestByPost(targetUrl: String, postParams: Map<String, String>, callback: IHttpCallback)
}
