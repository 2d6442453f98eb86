package tv.athena.http

import java.lang.reflect.Type

import okhttp3.Call

import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.IUpLoadRequest
import tv.athena.http.api.callback.ICallback
import tv.athena.http.api.callback.IProgressListener

/**
 * responseType is lateinit, so reading it before it is assigned throws
 * UninitializedPropertyAccessException.
 */
class RequestImpl<T> : IUpLoadRequest<T> {

    /**
     * 请求Url
     */
    var requestUrl: String = ""

    /**
     * 请求方法
     */
    var requestMethod: String = "GET"

    /**
     * 请求头Map集合
     */
    var headerMap: MutableMap<String, String>? = null

    /**
     * 请求参数Map集合
     */
    var paramMap: MutableMap<String, String>? = null

    /**
     * 响应数据类型
     */
    lateinit var responseType: Type

    /**
     * 请求任务是否已经被执行
     */
    var isExecuted: Boolean = false

    /**
     * 请求body
     */
    var bodyValue: Any? = null

    /**
     * okHttp Call对象
     */
    var call: Call? = null

    /**
     * 请求进度监听器
     */
    var progressListener: IProgressListener? = null

    /**
     * Multipart Body集合
     */
    var multipartBodies: MutableList<IMultipartBody>? = null

    /*
     * multipart type
     */
    var multiPartType: String? = null
    var timeout: Long = 0L

    /**
     * Stores the body as given, with no conversion; how an Any becomes bytes is left to whatever
     * reads bodyValue.
     */
    override fun setBody(body: Any) {
        bodyValue = body
    }

    override fun getUrl(): String {
        return requestUrl
    }

    fun withUrl(url: String): RequestImpl<T> {
        this.requestUrl = url
        return this
    }

    override fun getMethod(): String {
        return requestMethod
    }

    fun withMethod(method: String): RequestImpl<T> {
        this.requestMethod = method
        return this
    }

    override fun getHeaders(): Map<String, String>? {
        return headerMap
    }

    /**
     * A null map is ignored; otherwise the entries are merged and existing keys are overwritten,
     * e.g. existing {A=1} plus {A=2, B=3} gives {A=2, B=3}.
     */
    fun withHeaders(headers: Map<String, String>?): RequestImpl<T> {
        if (headers != null) {
            ensureHeaders()
            headerMap?.putAll(headers)
        }
        return this
    }

    override fun getHeader(name: String): String? {
        return headerMap?.get(name)
    }

    /**
     * A null value is skipped rather than removing the header, so an earlier value under the same
     * name survives.
     */
    fun withHeader(name: String, value: String?): RequestImpl<T> {
        if (value != null) {
            ensureHeaders()
            headerMap?.set(name, value)
        }
        return this
    }

    /**
     * LinkedHashMap keeps headers in insertion order; until this first runs, getHeaders and
     * getHeader return null.
     */
    private fun ensureHeaders() {
        if (headerMap == null) {
            headerMap = LinkedHashMap<String, String>()
        }
    }

    override fun getHttpParams(): Map<String, String>? {
        return paramMap
    }

    fun withHttpParams(params: Map<String, String>?): RequestImpl<T> {
        if (params != null) {
            ensureHttpParams()
            paramMap?.putAll(params)
        }
        return this
    }

    override fun getHttpParam(name: String): String? {
        return paramMap?.get(name)
    }

    /**
     * Follows the same null-skipping rule as withHeader, applied to the parameter map.
     */
    fun withHttpParam(name: String, value: String?): RequestImpl<T> {
        if (value != null) {
            ensureHttpParams()
            paramMap?.set(name, value)
        }
        return this
    }

    private fun ensureHttpParams() {
        if (paramMap == null) {
            paramMap = LinkedHashMap<String, String>()
        }
    }

    /**
     * Parts are appended in call order and duplicates are kept; the list is created on first use.
     */
    fun addMultipartBody(args: IMultipartBody): RequestImpl<T> {
        if (multipartBodies == null) {
            multipartBodies = mutableListOf<IMultipartBody>()
        }

        multipartBodies?.add(args)
        return this
    }

    /**
     * An empty argument list still creates the empty multipart list, so multipartBodies becomes
     * non-null.
     */
    fun addMultipartBodies(args: List<IMultipartBody>): RequestImpl<T> {
        if (multipartBodies == null) {
            multipartBodies = mutableListOf<IMultipartBody>()
        }

        multipartBodies?.addAll(args)
        return this
    }

    fun withProgressListener(progressListener: IProgressListener): RequestImpl<T> {
        this.progressListener = progressListener
        return this
    }

    override fun addHeader(name: String, value: String?): IRequest<T> {
        return withHeader(name, value)
    }

    override fun setUrl(url: String): IRequest<T> {
        return withUrl(url)
    }

    override fun setMethod(method: String): IRequest<T> {
        return withMethod(method)
    }

    override fun addHeaders(headers: Map<String, String>?): IRequest<T> {
        return withHeaders(headers)
    }

    override fun addHttpParam(name: String, value: String?): IRequest<T> {
        return withHttpParam(name, value)
    }

    override fun addHttpParams(params: Map<String, String>?): IRequest<T> {
        return withHttpParams(params)
    }

    /**
     * Runs the request through HttpManager and returns whatever it yields, which may be null.
     */
    override fun execute(): IResponse<T>? {
        return HttpManager.execute<T>(this)
    }

    override fun enqueue(callback: ICallback<T>) {
        return HttpManager.enqueue(this, callback)
    }

    /**
     * Returns false while no Call has been assigned; otherwise it cancels the Call and reports the
     * Call's own cancelled state.
     */
    override fun cancel(): Boolean {
        call?.cancel()
        return call?.isCanceled() ?: false
    }

    override fun isCanceled(): Boolean {
        return call?.isCanceled() ?: false
    }

    fun withMultiPartType(multiPartType: String): RequestImpl<T> {
        this.multiPartType = multiPartType
        return this
    }

    override fun setProgressListener(listener: IProgressListener): IRequest<T> {
        return withProgressListener(listener)
    }

    /**
     * Body, parts, listener and timeout are left out of this text.
     */
    override fun toString(): String {
        return "RequestImpl(mUrl='$requestUrl', mMethod='$requestMethod', mHeaders=$headerMap, mParams=$paramMap, " +
            "mIsExecuted=$isExecuted, " +
            " mMultiPartType=$multiPartType)"
    }
}
