/*
 * Loads images from URLs into ImageViews with Glide, attaching an Authorization header to each
 * request and showing host_img_default until the image arrives. The header value is the room id,
 * read once when the loader is created and reused for every request. loadImage ties the request to
 * the fragment's lifecycle, while loadImageUrl uses the application context so the load is not
 * bound to any screen.
 */
package com.cyratix.jolive.app.injects.utils

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.ui.ImageLoader

class GlideImageLoader : ImageLoader {
    private val authorization = AppInjector.roomInfo.roomId
    private val appContext = AppInjector.application
    override fun loadImage(fragment: Fragment, url: String, imageView: ImageView) {
        var glideUrl = GlideUrl(url, object : Headers {
            override fun getHeaders(): Map<String, String> {
                return mapOf("Authorization" to authorization)
            }

        })
        val requestBuilder = Glide.with(fragment).load(glideUrl)
            .placeholder(com.cyratix.jolive.R.drawable.host_img_default)
        requestBuilder.into(imageView)
    }

    override fun loadImageUrl(
        url: String,
        imageView: ImageView
    ) {
        var glideUrl = GlideUrl(url, object : Headers {
            override fun getHeaders(): Map<String, String> {
                return mapOf("Authorization" to authorization)
            }

        })
        val requestBuilder = Glide.with(appContext).load(glideUrl)
            .placeholder(com.cyratix.jolive.R.drawable.host_img_default)
        requestBuilder.into(imageView)
    }
}
