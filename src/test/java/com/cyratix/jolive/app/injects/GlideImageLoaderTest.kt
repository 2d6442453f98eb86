package com.cyratix.jolive.app.injects

import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cyratix.jolive.R
import com.cyratix.jolive.app.injectHost
import com.cyratix.jolive.app.injects.utils.GlideImageLoader
import com.cyratix.jolive.baseapi.ui.ImageLoader
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GlideImageLoaderTest {

    @Test
    fun imageIsFetchedWithTheAccountTokenAndThePlaceholderShowsMeanwhile() {
        injectHost(token = "token-7")
        val server = MockWebServer()
        server.enqueue(MockResponse().setResponseCode(404))
        server.start()
        try {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val host = Fragment()
            activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
            val image = ImageView(activity)
            activity.setContentView(image, ViewGroup.LayoutParams(64, 64))
            shadowOf(Looper.getMainLooper()).idle()

            val loader: ImageLoader = GlideImageLoader()
            loader.loadImage(host, server.url("/avatar.png").toString(), image)
            assertEquals(R.drawable.host_img_default, shadowOf(image.drawable).createdFromResId)

            // Glide sizes the view on the main looper, then fetches on its own threads.
            var request: RecordedRequest? = null
            for (i in 1..50) {
                shadowOf(Looper.getMainLooper()).idle()
                request = server.takeRequest(200, TimeUnit.MILLISECONDS) ?: continue
                break
            }
            assertNotNull(request)
            assertEquals("/avatar.png", request!!.path)
            assertEquals("token-7", request.getHeader("Authorization"))
        } finally {
            server.shutdown()
        }
    }
}
