/*
 * Defines the HTTP client's public entry point: create turns an annotated interface into a working
 * implementation, and buildRequest wraps that interface in an IRequest. Settings are made through
 * the IHttpConfig returned by config(). Every setter returns the config, so calls can be chained,
 * for example config().readTimeout(30).useLog(true).apply(). apply() returns the IHttpService, so
 * the configured service comes back at the end of the chain. The timeout setters use seconds when
 * no unit is passed, so readTimeout(30) means thirty seconds. dns accepts null.
 */
package tv.athena.http.api

import java.util.concurrent.TimeUnit

interface IHttpService {

    /**
     * 获取默认的[IHttpService.IHttpConfig].
     */
    fun config(): IHttpConfig

    /**
     * 根据传入的接口创建其实现对象.
     */
    fun <T> create(clazz: Class<T>): T

    /**
     * 根据传入的接口创建请求对象IRequest
     */
    fun <T> buildRequest(clazz: Class<T>): IRequest<T>

    /**
     * [IHttpService]的配置类型.
     */
    interface IHttpConfig {
        /**
         * 设置ReadTimeOut
         */
        fun readTimeout(timeout: Long, unit: TimeUnit = TimeUnit.SECONDS): IHttpConfig

        /**
         * 设置WriteTimeOut
         */
        fun writeTimeout(timeout: Long, unit: TimeUnit = TimeUnit.SECONDS): IHttpConfig

        /**
         * 设置连接超时
         */
        fun setConnectTimeout(timeout: Long, unit: TimeUnit = TimeUnit.SECONDS): IHttpConfig

        /**
         * 设置是否使用缓存
         */
        fun useCache(enable: Boolean): IHttpConfig

        /**
         * 设置缓存的maxAge
         */
        fun setCacheMaxAge(maxAge: Long): IHttpConfig

        /**
         * 设置当前重试次数
         */
        fun setCurrentRetryCount(count: Int): IHttpConfig

        /**
         * 添加请求拦截器，在[apply]时生效
         */
        fun addRequestInterceptor(vararg interceptors: IRequestInterceptor): IHttpConfig

        /**
         * 增加BaseUrl的映射配置，供请求注解中的baseUrlMapping使用
         */
        fun putBaseUrlMapping(key: String, value: String): IHttpConfig

        /**
         * 添加响应拦截器，在[apply]时生效
         */
        fun addResponseInterceptor(vararg interceptors: IResponseInterceptor): IHttpConfig

        /**
         * 配置Dns
         */
        fun dns(dns: IDns?): IHttpConfig

        /**
         * 设置当前是否开启Log
         */
        fun useLog(enable: Boolean): IHttpConfig

        /**
         * 设置是否将请求转换为https
         */
        fun convertToHttps(enable: Boolean): IHttpConfig

        /**
         * 用于错误码上报
         */
        fun reportMatrixReturnCode(code: Int): IHttpConfig

        /**
         * 添加adapter
         */
        fun addRequestAdapterFactory(factory: RequestAdapter.Factory): IHttpConfig

        /**
         * 使设置生效
         */
        fun apply(): IHttpService
    }
}
