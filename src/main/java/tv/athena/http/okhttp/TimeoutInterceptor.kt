/*
 * Adds a client cache-control max-age to every outgoing request, so a cached response up to the
 * configured number of seconds old can satisfy it.
 */
package tv.athena.http.okhttp

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

class TimeoutInterceptor(private val timeout: Long) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val clientTimeout = CacheControl.Builder()
                .maxAge(timeout.toInt(), TimeUnit.SECONDS)
                .build()
        // cacheControl sets the request's Cache-Control header and replaces any value already
        // there.
        request = request.newBuilder()
                .cacheControl(clientTimeout)
                .build()
        return chain.proceed(request)
    }
}
