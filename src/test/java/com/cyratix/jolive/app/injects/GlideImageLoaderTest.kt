/*
 * Tests GlideImageLoader through the ImageLoader interface. loadImage, called with a host
 * fragment, and loadImageUrl both show the host_img_default placeholder at once. Both then fetch
 * from a local MockWebServer with the injected account token in the Authorization header and
 * replace the placeholder with the decoded image. The served body is a small red PNG. Native
 * graphics mode gives real pixel data, so the shown bitmap's colour can be read back. Glide sizes
 * views on the main looper and fetches on its own threads, so the test polls: it idles the looper
 * between short waits for each request and for each image.
 */
package com.cyratix.jolive.app.injects

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cyratix.jolive.R
import com.cyratix.jolive.app.injectHost
import com.cyratix.jolive.app.injects.utils.GlideImageLoader
import com.cyratix.jolive.baseapi.ui.ImageLoader
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GlideImageLoaderTest {

    @Test
    fun servedImagesAreFetchedWithTheAccountTokenAndShownInPlaceOfThePlaceholder() {
        // The token handed to injectHost is the value the loader must send in the Authorization
        // header.
        injectHost(token = "token-7")
        // Encodes an 8×8 ARGB_8888 bitmap filled with opaque red as PNG into the buffer; the
        // quality value of 100 does not affect PNG output.
        val red = Buffer().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it.outputStream()) }
        val server = MockWebServer()
        // There is one queued response per image; each gets its own clone because writing a Buffer
        // into a response consumes it.
        repeat(2) { server.enqueue(MockResponse().setHeader("Content-Type", "image/png").setBody(red.clone())) }
        server.start()
        try {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val host = Fragment()
            activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
            val views = List(2) { ImageView(activity) }
            // The image views are laid out at 64×64 pixels so Glide can measure them; the idle
            // below runs that layout.
            activity.setContentView(LinearLayout(activity).apply { views.forEach { addView(it, 64, 64) } })
            shadowOf(Looper.getMainLooper()).idle()

            val loader: ImageLoader = GlideImageLoader()
            loader.loadImage(host, server.url("/avatar.png").toString(), views[0])
            loader.loadImageUrl(server.url("/cover.png").toString(), views[1])
            // The placeholder is set synchronously on the main thread, before any request reaches
            // the server.
            views.forEach { assertEquals(R.drawable.host_img_default, shadowOf(it.drawable).createdFromResId) }

            // Glide sizes the views on the main looper, then fetches and decodes on its own threads.
            val paths = (1..2).map {
                // Each try idles the looper, so Glide's size callback can start the fetch, then
                // waits up to 200 ms; 50 tries allow about 10 s per request before null.
                val request = (1..50).firstNotNullOfOrNull {
                    shadowOf(Looper.getMainLooper()).idle()
                    server.takeRequest(200, TimeUnit.MILLISECONDS)
                }
                assertNotNull(request)
                assertEquals("token-7", request!!.getHeader("Authorization"))
                request.path
            }
            // The two requests can arrive in either order, so the paths are compared as a set.
            assertEquals(setOf("/avatar.png", "/cover.png"), paths.toSet())
            for (view in views) {
                // Up to 100 rounds of 20 ms, about 2 s, for the decoded image to be posted back
                // and replace the placeholder.
                for (i in 1..100) {
                    if (shadowOf(view.drawable).createdFromResId != R.drawable.host_img_default) break
                    shadowOf(Looper.getMainLooper()).idle()
                    Thread.sleep(20)
                }
                assertNotEquals("the served image is not shown", R.drawable.host_img_default, shadowOf(view.drawable).createdFromResId)
                // The copy to ARGB_8888 makes getPixel read the same format whatever config Glide
                // decoded into; the corner pixel must be the served red.
                assertEquals(Color.RED, (view.drawable as BitmapDrawable).bitmap.copy(Bitmap.Config.ARGB_8888, false).getPixel(0, 0))
            }
        } finally {
            server.shutdown()
        }
    }
}
