/*
 * Supplies the adapter for service methods whose return type is IRequest or a subtype, handing
 * back the built request itself, typed by the response type read from the return type.
 */
package tv.athena.http

import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.RequestAdapter
import tv.athena.util.ClazzTypeUtils
import java.lang.reflect.Type

class RawRequestAdapterFactory : RequestAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, httpService: IHttpService): RequestAdapter<*, *>? {
        //原始的IRequest
        if (!IRequest::class.java.isAssignableFrom(ClazzTypeUtils.getRawType(returnType))) {
            return null
        }
        val responseType = ClazzTypeUtils.getCallResponseType(returnType)
        return RawRequestAdapter<Any>(responseType)
    }

    class RawRequestAdapter<T>(private val type: Type) : RequestAdapter<T, IRequest<T>> {
        override fun responseType(): Type {
            return type
        }

        @Suppress("UNCHECKED_CAST")
        override fun adapt(request: IRequest<*>): IRequest<T> {
            // No wrapping happens: the cast changes only the static type, and the same request
            // object is returned.
            return request as IRequest<T>
        }
    }
}
