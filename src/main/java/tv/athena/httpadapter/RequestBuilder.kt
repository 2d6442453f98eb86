/*
 * Collects request settings in mutable properties and copies them onto a request built by the
 * IHttpService that AxisCenter returns. execute hands back the response directly, while enqueue
 * routes the outcome to the onSuccess or onError lambdas. If no service is registered, every step
 * is skipped: execute returns null, and enqueue does nothing and fires no callback.
 */
package tv.athena.httpadapter

import tv.athena.core.axis.AxisCenter
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

/**
 * RequestBuilder will delegate call to [IHttpService]
 */
class RequestBuilder<T> {

    /**
     *  set the request Url
     */
    var url: String = ""

    /**
     * Set the request method
     * Default to get
     */
    var method = "GET"

    /**
     * Set the common header
     */
    var headers: Map<String, String>? = null

    /**
     * Set the common params
     */
    var httpParams: Map<String, String>? = null

    /**
     * Set the body
     */
    var body: Any? = null

    /**
     * By default the result is ignored, so enqueue without setOnSuccess drops successful results.
     */
    private var onSuccess: (T) -> Unit = { _ -> }

    /**
     * Set the onSuccess callback to outside
     */
    fun setOnSuccess(onSuccess: (T) -> Unit) {
        this.onSuccess = onSuccess
    }

    private var onError: (IRequest<T>, Throwable) -> Unit = { _, _ -> }

    /**
     * Set the onError callback to outside
     */
    fun setOnError(onError: (IRequest<T>, Throwable) -> Unit) {
        this.onError = onError
    }

    /**
     * Returns null when no IHttpService is registered or when the service builds no request.
     */
    fun execute(clazz: Class<T>): IResponse<T>? {
        val service = AxisCenter.getService(IHttpService::class.java)
        val request = service?.buildRequest(clazz)
        request?.url = url
        request?.method = method
        request?.addHeaders(headers)
        request?.addHttpParams(httpParams)
        // The body is set only when it is non-null; otherwise the request keeps its own default.
        if (body != null) {
            request?.setBody(body!!)
        }

        return request?.execute()
    }

    fun enqueue(clazz: Class<T>) {
        val service = AxisCenter.getService(IHttpService::class.java)
        val request = service?.buildRequest(clazz)
        request?.url = url
        request?.method = method
        request?.addHeaders(headers)
        request?.addHttpParams(httpParams)
        if (body != null) {
            request?.setBody(body!!)
        }
        //set the callback
        request?.enqueue(object : ICallback<T> {

            override fun onResponse(response: IResponse<T>) {
                val result = response.getResult()
                if (result != null) {
                    onSuccess(result)
                } else {
                    // A response with a null result is treated as an error, so onSuccess only
                    // receives non-null values; the error message includes the status code.
                    onError(request, Exception("statusCode :${response.statusCode} result is null"))
                }
            }

            override fun onFailure(request: IRequest<T>, e: Throwable?) {
                // A null throwable is replaced by a generic Exception, so onError always receives
                // a non-null one.
                onError(request, e ?: Exception("http request error "))
            }
        })
    }


}
