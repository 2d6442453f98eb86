/*
 * Tests the annotated-interface HTTP client. http.create turns RoomApi into requests: @Url gives
 * the address, @GetParam gives the "id" query, and the JSON body is mapped onto Room. The config
 * adds a request interceptor that refuses any URL containing "blocked" and a response interceptor
 * that notes each status code; apply then builds the OkHttp client. Two responses are queued in
 * order: a 200 with a room for the synchronous call, and a 500 for the enqueued call, whose
 * failure must reach onFailure.
 */
package tv.athena.http

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.athena.core.axis.AxisCenter
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IRequestInterceptor
import tv.athena.http.api.IResponse
import tv.athena.http.api.IResponseInterceptor
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.GetParam
import tv.athena.http.api.annotations.Url
import tv.athena.http.api.callback.ICallback

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HttpServiceTest {

    /**
     * Its properties match the JSON fields "name" and "viewers" of the first queued response.
     */
    class Room(val name: String, val viewers: Int)

    interface RoomApi {
        @Get
        fun room(@Url url: String, @GetParam("id") id: String): IRequest<Room>
    }

    @Test
    fun declaredRequestGoesThroughOkHttpAndInterceptorsAndFailuresReachTheCallback() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("""{"name":"jo","viewers":3}"""))
        server.enqueue(MockResponse().setResponseCode(500))
        server.start()
        val seen = mutableListOf<String>()
        val http = AxisCenter.getService(IHttpService::class.java)!!
        http.config()
            .setConnectTimeout(2, TimeUnit.MINUTES)
            .addRequestInterceptor(object : IRequestInterceptor {
                override fun intercept(request: IRequest<*>) = !request.url.contains("blocked")
            })
            .addResponseInterceptor(object : IResponseInterceptor {
                override fun intercept(request: IRequest<*>, response: IResponse<*>?, cost: Long, e: Throwable?) {
                    seen += "${response?.statusCode}"
                }
            })
            .apply()
        val api = http.create(RoomApi::class.java)
        // Two minutes read back from the built OkHttp client is 2 × 60 × 1000 = 120 000 ms.
        assertEquals(120_000, HttpManager.mOkHttpClient.connectTimeoutMillis())

        // The id holds a space, an ampersand, an equals sign and a non-ASCII letter, and the
        // server must read back the same value, so the client has to encode the query.
        val room = api.room(server.url("/room").toString(), "7 & 8=é").execute()!!.getResult()!!
        assertEquals("jo 3", "${room.name} ${room.viewers}")
        assertEquals("7 & 8=é", server.takeRequest().requestUrl!!.queryParameter("id"))

        // The request interceptor returns false for this URL, so execute yields null and no
        // request is sent; the request count stays at two.
        assertNull(api.room(server.url("/blocked").toString(), "8").execute())

        val done = CountDownLatch(1)
        var failure: Throwable? = null
        api.room(server.url("/room").toString(), "9").enqueue(object : ICallback<Room> {
            override fun onResponse(response: IResponse<Room>) = done.countDown()
            override fun onFailure(request: IRequest<Room>, t: Throwable?) {
                failure = t
                done.countDown()
            }
        })
        // Waits up to ten seconds; on a timeout, failure stays null and the next assertion fails.
        done.await(10, TimeUnit.SECONDS)
        assertEquals("HTTP ERROR CODE 500", failure?.message)
        // Only the two requests that were actually sent reach the response interceptor, in the
        // order they were sent.
        assertEquals(listOf("200", "500"), seen)
        assertEquals(2, server.requestCount)
        server.shutdown()
    }
}
