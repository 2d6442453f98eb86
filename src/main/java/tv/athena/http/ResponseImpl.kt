/*
 * Wraps one HTTP response (headers, status code and an okHttp ResponseBody) and turns the body
 * into T on demand. readBody keeps the body text in bodyString, and getResult chooses raw text, a
 * byte stream or JSON decoding based on responseType.
 */
package tv.athena.http

import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type

import okhttp3.ResponseBody

import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.util.JsonParser

class ResponseImpl<T>(private val responseType: Type) : IResponse<T> {

    var boundRequest: IRequest<T>? = null

    var headerMap: MutableMap<String, String> = LinkedHashMap()

    /**
     * Nullable, but statusCode reports null as -1.
     */
    var statusCodeValue: Int? = -1

    var rawResponse: ResponseBody? = null

    var bodyString: String? = null

    var bodyRead: Boolean = false

    override fun getHeaders(): Map<String, String> {
        return headerMap
    }

    override val statusCode: Int get() {
        return statusCodeValue ?: -1
    }

    override fun getHeader(key: String): String? {
        return headerMap[key]
    }

    /**
     * String types get the body text and InputStream types get the raw byte stream. Anything else,
     * including generic types that are not a Class, is parsed as JSON. Any exception, including
     * one from a null body, yields null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getResult(): T? {
        return try {
            if (responseType is Class<*>) {
                if (String::class.java.isAssignableFrom(responseType)) {
                    return readBody() as T
                } else if (InputStream::class.java.isAssignableFrom(responseType)) {
                    return rawResponse?.byteStream() as T
                }
            }

            return JsonParser.fromJson(readBody()!!, responseType)
        } catch (e: Exception) {
            null
        }
    }

    override fun getRequest(): IRequest<T>? {
        return boundRequest
    }

    /**
     * 读取响应body字符串，body只会被读取一次
     */
    @Throws(IOException::class)
    fun readBody(): String? {
        // Once read, the text is kept in bodyString and bodyRead is set, so later calls return the
        // stored text without touching the ResponseBody again.
        if (!bodyRead) {
            if (bodyString.isNullOrEmpty()) {
                bodyString = rawResponse?.string()
                bodyRead = true
            }
        }
        return bodyString
    }

    override fun toString(): String {
        return "ResponseImpl(mCode=$statusCodeValue, mHeaders=$headerMap)"
    }

}
