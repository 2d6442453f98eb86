package tv.athena.http.api

import java.lang.annotation.Annotation
import java.lang.reflect.Type

interface RequestAdapter<R, T> {
    fun responseType(): Type

    fun adapt(call: IRequest<R>): T

    abstract class Factory {

        /**
         * The result is nullable, so a factory may decline a given returnType.
         */
        abstract fun get(
            returnType: Type,
            annotations: Array<@JvmSuppressWildcards Annotation>,
            retrofit: IHttpService
        ): RequestAdapter<*, *>?
    }
}
