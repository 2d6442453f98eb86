/*
 * Two ways to load an image URL into an ImageView: one takes a host Fragment, the other needs only
 * the URL and view.
 */
package com.cyratix.jolive.baseapi.ui

import android.widget.ImageView
import androidx.fragment.app.Fragment

//图片加载接口
interface ImageLoader {

    fun loadImage(fragment: Fragment, url: String, view: ImageView)
    fun loadImageUrl(url: String, view: ImageView)
}
