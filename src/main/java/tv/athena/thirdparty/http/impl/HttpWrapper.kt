/*
 * Adapts the simple IHttp get/post interface onto the Axis IHttpService: each call looks up the
 * service, builds an HttpRequestApi proxy from its annotations and enqueues the request. Replies
 * reach the caller through GetCallback or PostCallback, which turn a response into a status code
 * plus a non-null body string, or forward a failure with its throwable. The lifecycle hooks hold
 * no state.
 */
package tv.athena.thirdparty.http.impl

import tv.athena.core.axis.AxisCenter
import tv.athena.core.axis.ServiceLifecycle
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParamMap
import tv.athena.http.api.annotations.Url
import tv.athena.http.api.callback.ICallback
import tv.athena.thirdparty.http.api.IHttp
import tv.athena.thirdparty.http.api.IHttpCallback

class HttpWrapper : ServiceLifecycle, IHttp {

    override fun initialize() {

    }

    override fun destroy() {

    }

    override fun requestByGet(targetUrl: String, callback: IHttpCallback) {
        // If IHttpService is not registered, the safe-call chain stops and the callback is never
        // invoked.
        AxisCenter.getService(IHttpService::class.java)?.create(HttpRequestApi::class.java)
                ?.getRequest(targetUrl)?.enqueue(GetCallback(callback))
    }

    override fun requestByPost(targetUrl: String, postParams: Map<String, String>, callback: IHttpCallback) {
        AxisCenter.getService(IHttpService::class.java)?.create(HttpRequestApi::class.java)
                ?.postRequest(targetUrl, postParams)?.enqueue(PostCallback(callback))
    }

    internal interface HttpRequestApi {
        @Post
        fun postRequest(@Url targetUrl: String, @PostParamMap postParams: Map<String, String>): IRequest<String>

        @Get
        fun getRequest(@Url targetUrl: String): IRequest<String>
    }

    internal class GetCallback(private val listener: IHttpCallback) : ICallback<String> {
        override fun onFailure(request: IRequest<String>, e: Throwable?) {
            listener.onFailure("requestByGet fail", e)
        }

        override fun onResponse(response: IResponse<String>) {
            // A null body is passed on as an empty string, so listeners never receive null.
            listener.onResponse(response.statusCode, response.getResult() ?: "")
        }
    }

    internal class PostCallback(private val listener: IHttpCallback) : ICallback<String> {

        override fun onFailure(request: IRequest<String>, e: Throwable?) {
            listener.onFailure("requestByGet fail", e)
        }

        override fun onResponse(response: IResponse<String>) {
            listener.onResponse(response.statusCode, response.getResult() ?: "")
        }


    }
}
