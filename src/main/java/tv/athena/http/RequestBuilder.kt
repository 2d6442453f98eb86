/*
 * Collects request settings fluently. Headers, method, form params, multipart parts and body go
 * straight into the RequestImpl, while the URL and query string wait until build composes them.
 * Query pairs are URL-encoded and joined with '&', and build appends them to baseUrl, or to url
 * when baseUrl is null.
 */
package tv.athena.http

import android.util.Log
import java.net.URLEncoder
import tv.athena.http.api.IMultipartBody

/**
 * RequestBuilder <br/>
 * 请求构造器
 */
class RequestBuilder<T>() {

    /**
     * When non-null, this replaces the url() value entirely rather than being joined with it.
     */
    var baseUrl: String? = null
    private var url: String = ""

    private val urlBuilder = StringBuilder()
    private val queryBuilder = StringBuilder()

    /**
     * Every setter mutates this one instance and build returns it, so later builder calls still
     * change a request already built.
     */
    var request: RequestImpl<T> = RequestImpl()

    /**
     * 追加multipart上传参数多媒体文件内容
     */
    fun addMultipart(args: IMultipartBody): RequestBuilder<T> {
        request.addMultipartBody(args)
        return this
    }

    /**
     * 追加多媒体文件
     */
    fun addMultiparts(args: List<IMultipartBody>): RequestBuilder<T> {
        request.addMultipartBodies(args)
        return this
    }

    /**
     * 追加url的参数
     */
    fun appendParams(params: Map<String, String>): RequestBuilder<T> {
        // Each pair is appended as appendParam does, URL-encoded and ending with '&'; buildUrl
        // drops the final one.
        params.forEach { appendParam(it.key, it.value) }
        return this
    }

    /**
     * 追加单个url的参数
     */
    fun appendParam(name: String, value: String): RequestBuilder<T> {
        // URLEncoder uses form encoding, so ("q", "a b") appends "q=a+b&".
        queryBuilder.append(URLEncoder.encode(name, "UTF-8")).append("=")
            .append(URLEncoder.encode(value, "UTF-8")).append("&")
        return this
    }

    /**
     * 设置Form表单请求参数的值。
     * @param params 参数的集合
     */
    fun params(params: Map<String, String>): RequestBuilder<T> {
        request.withHttpParams(params)
        return this
    }

    /**
     * 设置Form表单请求参数的值。
     * @param name 参数的命名
     * @param value 对应的值
     */
    fun param(name: String, value: String): RequestBuilder<T> {
        request.withHttpParam(name, value)
        return this
    }

    /**
     * 设置请求地址。
     * @param url 请求的地址
     */
    fun url(url: String): RequestBuilder<T> {
        Log.e("HttpService:", "builder   --url:$url")
        this.url = url
        return this
    }

    /**
     * 给定单个请求头。
     * @param name 请求头的名字
     * @param value 对应的值
     */
    fun header(name: String, value: String): RequestBuilder<T> {
        request.withHeader(name, value)
        return this
    }

    /**
     * 给定多个请求头。
     * @param headers 请求头的集合
     */
    fun headers(headers: Map<String, String>): RequestBuilder<T> {
        request.withHeaders(headers)
        return this
    }

    /**
     * 设置请求方式。
     */
    fun method(method: String): RequestBuilder<T> {
        request.withMethod(method)
        return this
    }

    /**
     * 设置mumtipart上传方式。
     */
    fun multipartType(multiPartType: String): RequestBuilder<T> {
        request.withMultiPartType(multiPartType)
        return this
    }

    /**
     * 设置请求数据。
     */
    fun body(body: Any): RequestBuilder<T> {
        request.bodyValue = body
        return this
    }

    /**
     * 构建生成IRequest对象。
     * @return IRequest
     */
    fun build(): RequestImpl<T> {
        this.request.withUrl(buildUrl())
        return this.request
    }

    private fun buildUrl(): String {
        val sb = urlBuilder
        baseUrl?.let {
            sb.append(it)
        } ?: sb.append(this.url)
        if (queryBuilder.isNullOrEmpty().not()) {
            if (sb.contains("?").not()) {
                sb.append("?")
            }
            // Removing the last character drops the trailing '&' left by appendParam, and this
            // edits queryBuilder in place.
            sb.append(queryBuilder.deleteCharAt(queryBuilder.length - 1))
        }
        return sb.toString()
    }
}
