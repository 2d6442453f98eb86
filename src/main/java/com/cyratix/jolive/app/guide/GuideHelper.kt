/*
 * Keeps a saved flag that decides whether the launch guide is shown, and copies it into a
 * LiveData. It also replaces the home navigation graph's start destination with a requested page.
 * Callers read the flag with shouldShowGuide and clear it with markGuideShown. They call
 * observeHomePage so that the first page request arriving through ConfigHolder becomes the start
 * destination.
 */
package com.cyratix.jolive.app.guide

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.cyratix.jolive.R
import com.cyratix.jolive.app.plugin.ConfigHolder
import com.cyratix.jolive.app.plugin.NavDestinations
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.FragmentRequest
import tv.athena.klog.api.LogFacade

/**
 * 判断是否显示引导界面，并设置首页导航的起始页。
 */
object GuideHelper {

    private var guideShownKey = "HOST_Launch_Guide"

    /**
     * This is read when the object is first accessed, so AppInjector.application must already be
     * set by then.
     */
    private val prefs = getApplication().getSharedPreferences("Host", Context.MODE_PRIVATE)


    private fun getApplication(): Application = AppInjector.application

    private fun getActivity(): FragmentActivity = AppInjector.activity

    private val shouldShowGuideLiveData = MutableLiveData<Boolean>()


    fun getShouldShowGuideLiveData(): MutableLiveData<Boolean> {
        return shouldShowGuideLiveData
    }

    fun shouldShowGuide(): Boolean {
        // Defaults to true when the key was never written, so a fresh install shows the guide.
        var isShow = prefs.getBoolean(guideShownKey, true)
        LogFacade.info("LaunchGuideHelper", "getShouldShowGuide = $isShow")

        // postValue delivers the value later on the main thread, so observers may see it after
        // this method has returned.
        shouldShowGuideLiveData.postValue(isShow)

        return isShow
    }


    fun markGuideShown() {
        kotlin.runCatching {
            // apply writes to disk in the background, but the in-memory preference reads false at
            // once.
            prefs.edit().putBoolean(guideShownKey, false).apply()
            shouldShowGuideLiveData.postValue(false)
        }.onFailure {
            LogFacade.info("LaunchGuideHelper", "fail = $it")
        }
    }

    fun observeHomePage() {
        ConfigHolder.getHomePageLiveData()
            .observe(getActivity(), object : Observer<FragmentRequest> {
                override fun onChanged(request: FragmentRequest?) {
                    if (request != null) {
                        LogFacade.info("LaunchGuideHelper", "loadHomePage1 ${request}")
                        applyStartDestination(request)
                        // The observer removes itself after the first non-null request, so the
                        // start destination is applied only once.
                        ConfigHolder.getHomePageLiveData().removeObserver(this)
                    }
                }
            })
    }

    fun applyStartDestination(startDestination: FragmentRequest) {
        val navController: NavController =
            getActivity().findNavController(R.id.nav_host_fragment)

        val navGraph =
            navController.navInflater.inflate(R.navigation.home)
        val newDestination = NavDestinations.createDestination(
            navController,
            startDestination
        )
        navGraph.addDestination(newDestination)
        // The start destination is set before the graph is assigned, because assigning a graph
        // navigates to its start destination.
        navGraph.startDestination = newDestination.id
        navController.graph = navGraph
    }

}
