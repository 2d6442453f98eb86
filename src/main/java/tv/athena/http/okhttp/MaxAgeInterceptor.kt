package tv.athena.http.okhttp

import okhttp3.Interceptor
import okhttp3.Response

class MaxAgeInterceptor(private val maxAge: Long) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        // Only the response is rewritten. The request goes out unchanged, and maxAge is written as
        // seconds.
        return originalResponse.newBuilder()
                .removeHeader("Pragma")
                .removeHeader("Cache-Control")
                .header("Cache-Control", "public, max-age=$maxAge")
                .build()
    }
}
