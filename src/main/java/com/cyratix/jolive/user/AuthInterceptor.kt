/*
 * Adds authorization, language and appversion headers to every request passing through the OkHttp
 * chain, then hands the rebuilt request on.
 */
package com.cyratix.jolive.user

import com.cyratix.jolive.baseapi.AppInjector
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

internal class AuthInterceptor(private val mToken: String) : Interceptor {
    /**
     * The header values are getters, so they are read from AppInjector on each request rather than
     * fixed at construction.
     */
    private val language: String
        private get() = AppInjector.tokenProvider.language
    private val appVersion: String
        private get() = AppInjector.userInfo.nickname

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestBuilder = original.newBuilder()
                .addHeader("Authorization", mToken)
                .addHeader("language", language)
                .addHeader("appversion", appVersion)
        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
