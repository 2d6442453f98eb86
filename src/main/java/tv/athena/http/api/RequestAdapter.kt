/*
 * Converts an IRequest into another return type; Factory.get chooses an adapter from a method's
 * return type and annotations, and may return null.
 */
package tv.athena.http.api

import java.lang.reflect.Type

interface RequestAdapter<R, T> {
    fun responseType(): Type

    fun adapt(call: IRequest<*>): T

    abstract class Factory {

        abstract fun get(
            returnType: Type,
            annotations: Array<@JvmSuppressWildcards Annotation>,
            retrofit: IHttpService
        ): RequestAdapter<*, *>?
    }
}
