package com.cyratix.jolive.app.plugin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cyratix.jolive.baseapi.FragmentRequest
import com.cyratix.jolive.baseapi.RouteListener

/**
 * Receives the route a plug-in hands the host, its home page, and keeps the latest for the host's
 * navigation.
 */
object ConfigHolder : RouteListener {

    private val homePage = MutableLiveData<FragmentRequest>()

    fun getHomePageLiveData(): LiveData<FragmentRequest> = homePage

    override fun onRoute(request: FragmentRequest) {
        homePage.postValue(request)
    }
}
