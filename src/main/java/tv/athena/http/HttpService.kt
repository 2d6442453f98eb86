/*
 * Builds HTTP requests from annotated service interfaces and holds the shared HTTP settings those
 * requests use. create returns a dynamic proxy, and each interface call goes to loadApiService.
 * That method feeds the method and parameter annotations into a RequestBuilder and sets the
 * response type from the generic return type. It then asks the ordered adapterFactories list for
 * the first adapter able to wrap the request in that return type. HttpConfigBuilder writes
 * settings straight into this instance, and its apply passes the configured instance to
 * HttpManager.setup.
 */
package tv.athena.http

import android.util.Log
import tv.athena.core.axis.ServiceLifecycle
import tv.athena.http.annotationconverter.RequestAnnotationParser
import tv.athena.http.api.IDns
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IRequestInterceptor
import tv.athena.http.api.IResponseInterceptor
import tv.athena.http.api.RequestAdapter
import tv.athena.http.report.ReportInterceptor
import tv.athena.util.ClazzTypeUtils
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.net.ProxySelector
import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * 根据带注解的接口构建请求，并保存http配置
 */
class HttpService : ServiceLifecycle, IHttpService {

    /**
     * These public fields default to off or zero and are written through HttpConfigBuilder.
     */
    var useLog: Boolean = false
    var useCache: Boolean = false
    var retryCount: Int = 0
    var maxAge: Long = 0
    var convertToHttps: Boolean = false
    var dns: IDns? = null
    //timeout for connect
    var connTimeout: Long = 10 * 1000

    //timeout for read
    var readTimeout: Long = 10 * 1000
    //timeout for write
    var wirteTimeout: Long = 10 * 1000
    //请求适配器
    var adapterFactories: MutableList<RequestAdapter.Factory> = Collections.synchronizedList(mutableListOf())
    //请求拦截器列表
    var requestInterceptors: MutableList<IRequestInterceptor> = Collections.synchronizedList(mutableListOf())
    //响应拦截器列表
    var responseInterceptor: MutableList<IResponseInterceptor> = Collections.synchronizedList(mutableListOf())

    //域名映射列表，指定某个域名指向另外一个域名去请求
    var baseUrlMap: MutableMap<String, String>? = null

    /**
     * Registration order decides precedence, because nextCallAdapter returns the first factory
     * that answers. IRequest return types therefore go to RawRequestAdapterFactory, and Deferred
     * return types go to DeferredAdapterFactory, before any factory added later through
     * withAdapterFactory is asked.
     */
    init {
        adapterFactories.add(RawRequestAdapterFactory())
        adapterFactories.add(DeferredAdapterFactory.getDefault())
    }

    /**
     * Unlike create, this path applies no annotations, base-url mapping or https conversion. The
     * caller gets a bare RequestImpl whose responseType is the given class.
     */
    override fun <T> buildRequest(resultType: Class<T>): IRequest<T> {
        val request = RequestImpl<T>()
        request.responseType = resultType
        return request
    }

    override fun config(): IHttpService.IHttpConfig {
        return HttpConfigBuilder(this)
    }

    /**
     * Every setter mutates the wrapped HttpService immediately and returns the builder for
     * chaining. apply only hands the already-modified service to HttpManager.setup, so skipping
     * apply leaves the values set but setup not called.
     */
    class HttpConfigBuilder(private var httpService: HttpService) : IHttpService.IHttpConfig {
        override fun dns(dns: IDns?): IHttpService.IHttpConfig = withDns(dns)

        override fun putBaseUrlMapping(oldUrl: String, newUrl: String): IHttpService.IHttpConfig = withBaseUrl(oldUrl, newUrl)

        override fun setConnectTimeout(timeout: Long, unit: TimeUnit): IHttpService.IHttpConfig {
            // Stored in milliseconds, like the read and write timeouts.
            return apply { httpService.connTimeout = unit.toMillis(timeout) }
        }

        override fun readTimeout(timeout: Long, unit: TimeUnit): IHttpService.IHttpConfig = withReadTimeout(timeout, unit)

        override fun writeTimeout(l: Long, timeUnit: TimeUnit): IHttpService.IHttpConfig = withWriteTimeout(l, timeUnit)

        override fun addRequestAdapterFactory(factory: RequestAdapter.Factory): IHttpService.IHttpConfig = withAdapterFactory(factory)

        override fun convertToHttps(convert: Boolean): IHttpService.IHttpConfig = withHttps(convert)

        override fun addRequestInterceptor(vararg interceptors: IRequestInterceptor): IHttpService.IHttpConfig = withRequestInterceptors(*interceptors)

        override fun addResponseInterceptor(vararg interceptors: IResponseInterceptor): IHttpService.IHttpConfig = withResponseInterceptors(*interceptors)

        override fun useLog(log: Boolean): IHttpService.IHttpConfig = withLog(log)

        override fun useCache(cache: Boolean): IHttpService.IHttpConfig = withCache(cache)

        override fun setCacheMaxAge(maxAge: Long): IHttpService.IHttpConfig = withMaxAge(maxAge)

        override fun setCurrentRetryCount(count: Int): IHttpService.IHttpConfig = withRetryCount(count)

        override fun reportMatrixReturnCode(code: Int): IHttpService.IHttpConfig = withReportCode(code)

        override fun apply(): IHttpService {
            HttpManager.setup(httpService)
            return httpService
        }

        fun withLog(log: Boolean): HttpConfigBuilder {
            httpService.useLog = log
            return this
        }

        fun withCache(cache: Boolean): HttpConfigBuilder {
            httpService.useCache = cache
            return this
        }

        fun withMaxAge(maxAge: Long): HttpConfigBuilder {
            httpService.maxAge = maxAge
            return this
        }

        fun withRetryCount(count: Int): HttpConfigBuilder {
            httpService.retryCount = count
            return this
        }

        fun withHttps(httpsConvert: Boolean): HttpConfigBuilder {
            httpService.convertToHttps = httpsConvert
            return this
        }

        fun withRequestInterceptors(vararg requestInterceptor: IRequestInterceptor): HttpConfigBuilder {
            // Interceptors are appended in argument order after those already registered, and
            // duplicates are not filtered.
            httpService.requestInterceptors.addAll(requestInterceptor)
            return this
        }

        fun withResponseInterceptors(vararg interceptor: IResponseInterceptor): HttpConfigBuilder {
            httpService.responseInterceptor.addAll(interceptor)
            return this
        }

        fun withReadTimeout(timeout: Long, unit: TimeUnit): HttpConfigBuilder {
            httpService.readTimeout = unit.toMillis(timeout)
            return this
        }

        fun withWriteTimeout(timeout: Long, unit: TimeUnit): HttpConfigBuilder {
            httpService.wirteTimeout = unit.toMillis(timeout)
            return this
        }

        fun withDns(dns: IDns?): HttpConfigBuilder {
            httpService.dns = dns
            return this
        }

        fun withAdapterFactory(requestAdapterFactory: RequestAdapter.Factory): HttpConfigBuilder {
            httpService.adapterFactories.add(requestAdapterFactory)
            return this
        }

        /**
         * The map is created on first use, so baseUrlMap stays null until a mapping is added.
         * Putting the same oldUrl again replaces its target.
         */
        fun withBaseUrl(oldUrl: String, newUrl: String): HttpConfigBuilder {
            if (httpService.baseUrlMap == null) {
                httpService.baseUrlMap = Collections.synchronizedMap(mutableMapOf())
            }
            httpService.baseUrlMap?.put(oldUrl, newUrl)
            return this
        }

        /**
         * Each call adds another ReportInterceptor, so calling this twice with the same code
         * registers two interceptors.
         */
        fun withReportCode(code: Int): HttpConfigBuilder {
            httpService.responseInterceptor.add(ReportInterceptor(code))
            return this
        }

        fun withHostnameVerifier(hostnameverifer: HostnameVerifier): HttpConfigBuilder {
            return this
        }

        fun withSslSocketFactory(sslSocketFactory: SSLSocketFactory, trustManager: X509TrustManager): HttpConfigBuilder {
            return this
        }

        fun withProxy(proxy: java.net.Proxy): HttpConfigBuilder {
            return this
        }

        fun withProxySelector(proxySelector: ProxySelector): HttpConfigBuilder {
            return this
        }
    }

    override fun <T> create(service: Class<T>): T {
        ClazzTypeUtils.validateServiceInterface(service)

        // The proxy implements only the given interface and is created through that interface's
        // class loader.
        return Proxy.newProxyInstance(service.classLoader, arrayOf<Class<*>>(service), object : InvocationHandler {
            @Throws(Throwable::class)
            override fun invoke(proxy: Any, method: Method, os: Array<out Any>?): Any {
                // toString, equals and hashCode are declared on Any, so they run on this handler
                // object rather than becoming requests. os is null for methods without arguments,
                // hence the empty-array fallback.
                return if (method.declaringClass === Any::class.java) {
                    method.invoke(this, *(os ?: emptyArray<Any>()))
                } else loadApiService(method, os)

            }
        }) as T
    }

    @Throws(Throwable::class)
    private fun loadApiService(method: Method, os: Array<out Any>?): Any {
        val start = System.currentTimeMillis()

        val methodAnnotations = method.annotations

        val methodParameterTypes = method.genericParameterTypes

        val parametersAnnotations = method.parameterAnnotations
        //开始请求
        val requestBuilder: RequestBuilder<Any> = RequestBuilder()

        //构建请求 方法注解
        for (methodAnnotation in methodAnnotations) {
            // baseUrlMap and convertToHttps are read at each call, so config changes affect only
            // calls made afterwards.
            RequestAnnotationParser.applyAnnotation(requestBuilder, methodAnnotation, baseUrlMap, convertToHttps)
        }

        val parameterSize = parametersAnnotations.size
        //构建请求 参数注解
        for (j in 0 until parameterSize) {
            // os is null only for a method without arguments, and then parametersAnnotations is
            // empty and the loop does nothing. Otherwise each parameter's annotations, generic
            // type and argument value are matched by index j.
            os?.let {
                RequestAnnotationParser.applyAnnotations(requestBuilder, parametersAnnotations[j], methodParameterTypes[j], it[j])
            }
        }

        val rawReturnType: Type = method.genericReturnType
        val request: RequestImpl<Any> = requestBuilder.build()

        //从Type中解析出对应的类型
        val realReturnType = ClazzTypeUtils.getCallResponseType(rawReturnType)

        // The request's responseType comes from getCallResponseType, while the adapter below is
        // chosen from the full generic return type.
        request.responseType = realReturnType

        // Logs the milliseconds spent building the request, not network time.
        Log.d("HttpService", "cost = ${System.currentTimeMillis() - start} ")

        return callAdapter<Any, Any>(rawReturnType, methodAnnotations).adapt(request)
    }

    private fun <R, T> callAdapter(returnType: Type, annotations: Array<Annotation>): RequestAdapter<R, T> {
        return nextCallAdapter(null, returnType, annotations)
    }

    private fun <R, T> nextCallAdapter(skipPast: RequestAdapter.Factory?, returnType: Type, annotations: Array<Annotation>): RequestAdapter<R, T> {

        // indexOf(null) returns -1, so callAdapter starts at index 0. With skipPast at index 1 the
        // search starts at 2, and a factory missing from the list also gives -1 and a full search.
        val start = adapterFactories.indexOf(skipPast) + 1
        for (i in start until adapterFactories.size) {
            @Suppress("UNCHECKED_CAST")
            val adapter = adapterFactories[i].get(returnType, annotations, this) as RequestAdapter<R, T>?
            if (adapter != null) {
                return adapter
            }
        }

        // Reached when no factory returns an adapter, for example for a method returning plain
        // User while only the two default factories are registered.
        throw IllegalArgumentException("Could not find request adapter ")
    }

    override fun initialize() {

    }

    override fun destroy() {

    }
}
