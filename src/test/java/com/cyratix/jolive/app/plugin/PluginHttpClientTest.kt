/*
 * Tests that PluginHttpClient.post sends its map as a URL-encoded form body and passes the
 * response body to onSuccess on the main looper. post returns before the response arrives. The
 * test takes the recorded request, then alternates idling the main looper and sleeping, for up to
 * 10 s, until the callback has set answer.
 */
package com.cyratix.jolive.app.plugin

import android.app.Application
import android.os.Looper
import com.yy.small.pluginmanager.http.HttpApi
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PluginHttpClientTest {

    @Test
    fun postSendsAFormAndCallsBackOnTheMainThread() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("{\"plugins\":[]}"))
        var answer: String? = null
        var onMain = false

        // linkedMapOf keeps insertion order, so the encoded body can be compared with one fixed
        // string.
        PluginHttpClient().post(server.url("/config").toString(), linkedMapOf("appId" to "jolive", "version" to "1.0.0"),
            object : HttpApi.ResponseCallback {
                override fun onSuccess(result: String?) {
                    answer = result
                    onMain = Looper.myLooper() == Looper.getMainLooper()
                }

                // Any failure callback throws an AssertionError carrying the message.
                override fun onFailure(httpCode: Int, msg: String?) = throw AssertionError(msg)
            })
        // takeRequest blocks until the server has recorded the request.
        val request = server.takeRequest()
        val deadline = System.currentTimeMillis() + 10_000
        // A callback posted to the main looper runs only when the looper is idled, so the loop
        // idles, sleeps 5 ms and stops once answer is set or 10 000 ms have passed.
        while (answer == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }

        assertEquals("POST", request.method)
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"))
        assertEquals("appId=jolive&version=1.0.0", request.body.readUtf8())
        assertEquals("{\"plugins\":[]}", answer)
        // onMain was recorded inside the callback by comparing its looper with the main looper.
        assertEquals(true, onMain)
        server.shutdown()
    }
}
