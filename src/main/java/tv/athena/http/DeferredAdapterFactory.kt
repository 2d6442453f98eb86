/*
 * Turns service methods whose declared return type is Deferred into coroutine-backed calls. get
 * inspects the generic return type and picks one of two private adapters, or returns null so the
 * factory lookup moves on to the next factory. Each adapter enqueues the request and returns a
 * CompletableDeferred that the request callback completes. A completion handler on that same
 * Deferred cancels the request when the Deferred is cancelled. DeferredResponseAdapter delivers
 * the whole IResponse, while DeferredRequestAdapter delivers only the non-null parsed result.
 */
package tv.athena.http

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.RequestAdapter
import tv.athena.http.api.callback.ICallback
import tv.athena.util.ClazzTypeUtils
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 默认的serviceApi请求适配工厂
 */

class DeferredAdapterFactory private constructor() : RequestAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, httpService: IHttpService): RequestAdapter<*, *>? {

        if (Deferred::class.java != ClazzTypeUtils.getRawType(returnType)) {
            return null
        }

        // A raw Deferred with no type argument passes the check above but fails here with an
        // IllegalStateException, since the element type cannot be read.
        check(returnType is ParameterizedType) {
            "Deferred return type must be parameterized" + " as Deferred<Foo> or Deferred<out Foo>"
        }

        // For Deferred<out User> the upper bound User is taken, so variance on the argument does
        // not change the chosen type.
        val responseType = ClazzTypeUtils.getParameterUpperBound(0, returnType)

        // When the element type is IResponse or a supertype of it other than Any, the caller receives
        // the whole response. Any other type receives only the parsed result.
        val rawResponseType = ClazzTypeUtils.getRawType(responseType)
        // The Any exclusion is needed because Any's class is assignable from every type, so
        // without it Deferred<Any> would take this path and fail the parameterized check below.
        // Example: Deferred<IResponse<User>> gives bodyType User and a DeferredResponseAdapter,
        // while Deferred<User> falls through to DeferredRequestAdapter with type User.
        if (rawResponseType != Any::class.java && rawResponseType.isAssignableFrom(IResponse::class.java)) {
            check(responseType is ParameterizedType) { "Response must be parameterized" + " as Response<Foo> or Response<out Foo>" }

            val bodyType = ClazzTypeUtils.getParameterUpperBound(0, responseType)

            return DeferredResponseAdapter<Any>(bodyType)
        }

        return DeferredRequestAdapter<Any>(responseType)
    }

    private class DeferredResponseAdapter<T>(private val type: Type) : RequestAdapter<IResponse<T>, Deferred<IResponse<T>>> {

        override fun responseType(): Type = type

        @Suppress("UNCHECKED_CAST")
        override fun adapt(request: IRequest<*>): Deferred<IResponse<T>> {
            return this.requestDeferredResponse(request as IRequest<T>)
        }

        fun requestDeferredResponse(request: IRequest<T>): Deferred<IResponse<T>> {
            val deferred = CompletableDeferred<IResponse<T>>()
            // The handler is attached before enqueue, so a cancellation at any point, even before
            // the callback fires, reaches the request. It runs on every completion but only acts
            // on cancellation.
            deferred.invokeOnCompletion(DeferredResponseCancelHandler(deferred, request))
            request.enqueue(DeferredResponseCallback(deferred))
            return deferred
        }

        private class DeferredResponseCallback<T>(private val deferred: CompletableDeferred<IResponse<T>>) : ICallback<T> {

            override fun onResponse(response: IResponse<T>) {
                @Suppress("UNCHECKED_CAST")
                deferred.complete(response as IResponse<T>)
            }

            override fun onFailure(request: IRequest<T>, exception: Throwable?) {
                // A failure with a null exception still completes the Deferred, using a message
                // built from the request's string form, so awaiting callers are not left waiting.
                deferred.completeExceptionally(exception ?: Exception("http request error $request"))
            }

        }

        private class DeferredResponseCancelHandler(private val deferred: CompletableDeferred<*>,
                private val request: IRequest<*>) : (Throwable?) -> Unit {
            override fun invoke(throwable: Throwable?) {
                if (deferred.isCancelled) {
                    request.cancel()
                }
            }
        }

    }

    companion object {

        @JvmStatic
        fun getDefault(): DeferredAdapterFactory {
            return DeferredAdapterFactory()
        }
    }

    private class DeferredRequestAdapter<T>(private val type: Type) : RequestAdapter<T, Deferred<T>> {
        override fun responseType(): Type {
            return type
        }

        @Suppress("UNCHECKED_CAST")
        override fun adapt(request: IRequest<*>): Deferred<T> {
            return requestDeferred(request as IRequest<T>)
        }

        fun requestDeferred(request: IRequest<T>): Deferred<T> {
            val deferred = CompletableDeferred<T>()
            deferred.invokeOnCompletion(DeferredCancelHandler(deferred, request))
            request.enqueue(DeferredCallback(deferred))
            return deferred
        }

        private class DeferredCallback<T>(private val deferred: CompletableDeferred<T>) : ICallback<T> {

            override fun onResponse(response: IResponse<T>) {
                @Suppress("UNCHECKED_CAST")
                val result = response.getResult() as T?
                if (result != null) {
                    deferred.complete(result)
                } else {
                    deferred.completeExceptionally(Exception("http response error $response"))
                }
            }

            override fun onFailure(request: IRequest<T>, exception: Throwable?) {
                deferred.completeExceptionally(exception ?: Exception("http request error $request"))
            }
        }

        private class DeferredCancelHandler(private val deferred: CompletableDeferred<*>,
                private val request: IRequest<*>) : (Throwable?) -> Unit {
            override fun invoke(throwable: Throwable?) {
                if (deferred.isCancelled) {
                    request.cancel()
                }
            }
        }
    }
}
