/*
 * Runs one request through AuthInterceptor against a local MockWebServer and checks the three
 * headers it adds. Authorization carries the value given to the interceptor's constructor,
 * language comes from the token provider, and appversion is AppInfo.nickname.
 */
package com.cyratix.jolive.user

import android.app.Application
import com.cyratix.jolive.app.base.info.appinfo.AppInfo
import com.cyratix.jolive.app.injectHost
import com.cyratix.jolive.baseapi.state.TokenProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthInterceptorTest {

    @Test
    fun everyRequestCarriesTheTokenTheLanguageAndTheAppVersion() {
        // Its token "t-1" differs from the interceptor's "token-42", so the Authorization check
        // shows which of the two values the header takes.
        val tokens = object : TokenProvider {
            override fun getToken() = "t-1"
            override val language = "en"
        }
        injectHost(more = mapOf("getTokenProvider" to tokens, "getUserInfo" to AppInfo))
        val server = MockWebServer().apply { enqueue(MockResponse().setBody("{}")) }
        val client = OkHttpClient.Builder().addInterceptor(AuthInterceptor("token-42")).build()
        client.newCall(Request.Builder().url(server.url("/v1/access/validate")).build()).execute().close()

        // takeRequest returns the request as the server received it, headers included.
        val sent = server.takeRequest()
        assertEquals("token-42", sent.getHeader("Authorization"))
        assertEquals("en", sent.getHeader("language"))
        assertEquals(AppInfo.nickname, sent.getHeader("appversion"))
        server.shutdown()
    }
}
