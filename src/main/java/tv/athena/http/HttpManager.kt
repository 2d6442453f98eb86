/*
 * Wraps OkHttp so callers can send RequestImpl objects and get ResponseImpl results, either
 * blocking or through an ICallback. setup stores the HttpService and builds one shared
 * OkHttpClient from its timeouts, DNS, retry, cache and logging settings, so it must run before
 * execute or enqueue. Each request first passes the service's request interceptors, and any one
 * returning false stops it. newCall turns the RequestImpl into an OkHttp Request whose body is
 * chosen from multipart parts, form params or a raw body value. Built responses, and async
 * failures, are reported to the response interceptors with the elapsed time.
 */
package tv.athena.http

import android.util.Log
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.ByteString
import org.json.JSONArray
import org.json.JSONObject
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback
import tv.athena.http.okhttp.MaxAgeInterceptor
import tv.athena.http.okhttp.ProxyDnsInterceptor
import tv.athena.http.okhttp.RetryInterceptor
import tv.athena.http.okhttp.TimeoutInterceptor
import tv.athena.klog.api.LogFacade
import tv.athena.util.AppEnv
import tv.athena.util.diskcache.CacheDirs

/**
 * HttpManager <br/>
 * 基于OKHttp，OkIo对HTTP的封装类。
 */
object HttpManager {

    /**
     * 客户端连接对象
     */
    lateinit var mOkHttpClient: OkHttpClient

    /**
     * Source of every client setting and of both interceptor lists; reading it before setup throws
     * UninitializedPropertyAccessException, as lateinit requires.
     */
    lateinit var mHttpService: HttpService

    var tag = "HttpManager"
        private set

    /**
     * These are the fallback content types buildBody uses when the request has no Content-Type
     * header.
     */
    val textType = MediaType.parse("text/plain; charset=utf-8")
    val streamType = MediaType.parse("application/octet-stream")
    val jsonType = MediaType.parse("application/json; charset=utf-8")

    /**
     * 初始化服务
     */
    fun setup(httpService: HttpService) {
        this.mHttpService = httpService
        // buildClient reads mHttpService, so the assignment has to come first.
        buildClient()
    }

    /**
     * 创建OkhttpClient
     */
    fun buildClient() {
        // Each call builds a new client from the current mHttpService and replaces the shared one.
        mOkHttpClient = OkHttpClient.Builder().apply {
            followRedirects(true)
            retryOnConnectionFailure(true)
            // All three timeouts are given in milliseconds.
            connectTimeout(mHttpService.connTimeout, TimeUnit.MILLISECONDS)
            readTimeout(mHttpService.readTimeout, TimeUnit.MILLISECONDS)
            writeTimeout(mHttpService.wirteTimeout, TimeUnit.MILLISECONDS)
            // A custom DNS is installed only when the service supplies one; otherwise OkHttp's
            // default resolver is used.
            mHttpService.dns?.let {
                dns(ProxyDnsInterceptor(it))
            }
            // A retryCount of zero or less adds no RetryInterceptor, leaving only the
            // connection-failure retry set above.
            if (mHttpService.retryCount > 0) {
                addInterceptor(RetryInterceptor(mHttpService.retryCount))
            }
            if (mHttpService.useCache) {
                Log.d(tag, "network cache filePath ${CacheDirs.getUniqueCacheFile(AppEnv.getAppContext(), "network")}")
                val cacheFile = CacheDirs.getUniqueCacheFile(AppEnv.getAppContext(), "network")
                // 10 * 1024 * 1024 = 10485760 bytes, kept in a "network" folder under the cache
                // directory.
                cache(Cache(cacheFile, 10 * 1024 * 1024L))
                // OkHttp runs network interceptors only for requests that reach the network, while
                // application interceptors also run for cache hits, so maxAge is handed to one
                // interceptor of each kind.
                addNetworkInterceptor(MaxAgeInterceptor(mHttpService.maxAge))
                addInterceptor(TimeoutInterceptor(mHttpService.maxAge))
            }
            if (mHttpService.useLog) {
                val loggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger {
                    LogFacade.debug("HttpLog", " $it")
                }).apply {
                    // BASIC logs only the request and response lines, with no headers or bodies.
                    setLevel(HttpLoggingInterceptor.Level.BASIC)
                }
                addInterceptor(loggingInterceptor)
            }
        }.build()
    }

    /**
     * 发起同步请求。
     * @param request 请求对象
     */
    fun <T> execute(request: RequestImpl<T>): IResponse<T>? {
        // Returns null when a request interceptor rejects the request or when executing or
        // building the response throws; a non-2xx status still yields a ResponseImpl, unlike the
        // status check in enqueue's callback.
        return runRequestInterceptors(request).let {
            if (it) {
                request.call = newCall(request)
                try {
                    buildResponse(request, request.call?.execute())
                } catch (e: Exception) {
                    LogFacade.error(tag, "execute onResponse()->  :HTTP ERROR  ", e)
                    null
                }
            } else {
                null
            }
        }
    }

    /**
     * Bridges OkHttp's Callback to ICallback and runs on OkHttp's dispatcher thread. A failure
     * reaches the response interceptors with a null response before the callback hears of it; on a
     * response, buildResponse has already notified them.
     */
    class CallbackHandler<T>(private val requestImpl: RequestImpl<T>, private val callback: ICallback<T>) : Callback {

        override fun onFailure(call: Call?, e: IOException?) {
            Log.w(tag, "onFailure =  $requestImpl Error  = ${e?.message}")
            notifyResponseInterceptors(requestImpl, null, e)
            callback.onFailure(requestImpl, e)
        }

        override fun onResponse(call: Call?, response: Response?) {
            val responseImpl = buildResponse(requestImpl, response)
            Log.i(tag, "onResponse = $responseImpl")
            // For example, a 404 fails the range check, so the body is closed and onFailure gets
            // "HTTP ERROR CODE 404". A 2xx body is left open in rawResponse for the callback to
            // consume.
            val range = 200..299
            if (responseImpl.statusCodeValue in range) {
                callback.onResponse(responseImpl)
            } else {
                response?.body()?.close()
                callback.onFailure(requestImpl, Exception("HTTP ERROR CODE ${responseImpl.statusCodeValue}"))
            }
        }
    }

    /**
     * 发起异步请求。
     * @param requestImpl 请求对象
     * @param callback 回调对象
     */
    fun <T> enqueue(requestImpl: RequestImpl<T>, callback: ICallback<T>) {
        // A rejected request is reported synchronously on the caller's thread. No Call is created
        // and the response interceptors are not notified.
        runRequestInterceptors(requestImpl).let {
            if (!it) {
                callback.onFailure(requestImpl, Exception("requestInterceptors make this request stop "))
                return
            }
        }
        requestImpl.call = newCall(requestImpl)
        requestImpl.call?.enqueue(CallbackHandler(requestImpl, callback))
    }

    /**
     * A null response leaves the ResponseImpl with its defaults and no bound request. OkHttp's
     * toMultimap lowercases header names, and only the first value of a repeated header is kept;
     * for example, two Set-Cookie headers store only the first under "set-cookie".
     */
    private fun <T> buildResponse(request: RequestImpl<T>, response: Response?): ResponseImpl<T> {
        val responseImpl = ResponseImpl<T>(request.responseType)
        if (response != null) {
            responseImpl.statusCodeValue = response.code()
            responseImpl.rawResponse = response.body()
            responseImpl.boundRequest = request
            val headers = response.headers()
            headers?.toMultimap()?.forEach { entry ->
                responseImpl.headerMap[entry.key] = entry.value[0]
            }
        }
        // Runs for every built response, including non-2xx ones, so interceptors see those too.
        notifyResponseInterceptors(request, responseImpl, null)
        return responseImpl
    }

    /**
     * 通知请求拦截器。
     * @param request 请求对象
     * @return 返回是否通过过滤器。
     */
    private fun <T> runRequestInterceptors(request: RequestImpl<T>): Boolean {
        // Interceptors run in list order, and the first false skips the rest and leaves the
        // request unmarked.
        mHttpService.requestInterceptors.forEach {
            if (!it.intercept(request)) {
                return false
            }
        }
        request.isExecuted = true
        // Holds the start time in milliseconds, which notifyResponseInterceptors subtracts; for
        // example, a start at 1000 and a notify at 1350 reports 350.
        request.timeout = System.currentTimeMillis()
        Log.i(tag, "Request = $request ")
        return true
    }

    /**
     * 通知响应拦截器。
     * @param request 请求对象
     * @param response 响应对象
     * @param e 异常对象
     */
    private fun <T> notifyResponseInterceptors(request: RequestImpl<T>, response: ResponseImpl<*>?, e: IOException?) {
        mHttpService.responseInterceptor.forEach {
            it.intercept(request, response, System.currentTimeMillis() - request.timeout, e)
        }
    }

    /**
     * 创建OkHttp标准请求对象。
     * @param request 请求对象
     */
    private fun <T> newCall(request: RequestImpl<T>): Call {
        // addHeader appends, so a header name given twice is sent twice. OkHttp's method() throws
        // if the body's presence does not suit the method, such as POST with a null body.
        return mOkHttpClient.newCall(Request.Builder().apply {
            url(request.requestUrl)
            request.headerMap?.forEach {
                addHeader(it.key, it.value)
            }
            method(request.requestMethod, buildRequestBody(request))
        }.build())
    }

    /**
     * Multipart parts take priority over form params, which take priority over bodyValue. A lower
     * source is ignored when a higher one is set, except that paramMap also becomes form-data
     * parts in a multipart body. With none set, the body is null.
     */
    private fun <T> buildRequestBody(request: RequestImpl<T>): RequestBody? {
        var requestBody: RequestBody? = null
        if (request.multipartBodies != null) {
            requestBody = buildMultipartBody(request)
        } else if (request.paramMap != null) {
            requestBody = buildFormBody(request)
        } else if (request.bodyValue != null) {
            requestBody = buildBody(request)
        }
        val listener = request.progressListener
        if (listener != null && requestBody != null) {
            requestBody = ProgressRequestBody(requestBody, listener)
        }
        return requestBody
    }

    private fun <T> buildFormBody(request: RequestImpl<T>): RequestBody {
        val builder = FormBody.Builder()
        request.paramMap?.forEach {
            builder.add(it.key, it.value)
        }
        return builder.build()
    }

    private fun <T> buildMultipartBody(request: RequestImpl<T>): RequestBody {
        val builder = MultipartBody.Builder()
        // An unparsable multiPartType leaves the builder at OkHttp's default multipart/mixed.
        MediaType.parse(request.multiPartType)?.let {
            builder.setType(it)
        }
        request.multipartBodies?.forEach {
            builder.addFormDataPart(it.getName(), it.getFileName(), RequestBody.create(MediaType.parse(it.getMimeType()), it.getFile()))
        }
        request.paramMap?.forEach {
            builder.addFormDataPart(it.key, it.value)
        }
        return builder.build()
    }

    private fun buildBody(request: RequestImpl<*>): RequestBody {
        val any = request.bodyValue
        // An explicit Content-Type header overrides every default below. Without one, the text
        // {"a":1} is sent as JSON and the text hello as text/plain.
        val type = request.getHeader("Content-Type")?.let { MediaType.parse(it) }
        return when (any) {
            is String -> {
                if (isJson(any)) {
                    RequestBody.create(type ?: jsonType, any.toString())
                } else {
                    RequestBody.create(type ?: textType, any)
                }
            }
            is ByteString -> {
                RequestBody.create(type ?: streamType, any)
            }
            is File -> {
                RequestBody.create(type ?: streamType, any)
            }
            is ByteArray -> {
                RequestBody.create(type ?: streamType, any)
            }
            is JSONObject, is JSONArray -> {
                RequestBody.create(type ?: jsonType, any.toString())
            }
            is RequestBody -> {
                any
            }
            else -> {
                RequestBody.create(type, any.toString())
            }
        }
    }

    /**
     * Tries a JSONObject parse and then a JSONArray parse. For example, [1,2] fails the first and
     * passes the second.
     */
    private fun isJson(body: String): Boolean {
        var isJson: Boolean
        try {
            JSONObject(body)
            isJson = true
        } catch (e: Exception) {
            isJson = false
        }
        if (!isJson) {
            try {
                JSONArray(body)
                isJson = true
            } catch (e: Exception) {
                isJson = false
            }
        }
        return isJson
    }
}
