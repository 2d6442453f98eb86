/*
 * Creates a dynamic proxy that implements the given request interface, so every method call on it
 * goes to a new RequestInvocationHandler.
 */
package tv.athena.live.request

import java.lang.reflect.Proxy
import tv.athena.live.request.internal.RequestInvocationHandler

class ApiFactory private constructor() {
    companion object {
        @Suppress("UNCHECKED_CAST")
        fun <T : IRequestApi> createApi(apiInterface: Class<T>) : T{
           return Proxy.newProxyInstance(apiInterface.classLoader, arrayOf(apiInterface),  RequestInvocationHandler()) as T
        }
    }
}
