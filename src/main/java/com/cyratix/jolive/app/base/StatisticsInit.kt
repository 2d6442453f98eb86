/*
 * Starts LoginSdkManager with the injected application, channel app id and key, the user nickname
 * and the test-environment flag, all in one call.
 */
package com.cyratix.jolive.app.base

import android.app.Application
import com.cyratix.jolive.app.env.EnvManager
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.loginsdk.LoginSdkManager

/**
 * @suppress
 */
class StatisticsInit {
    private val application: Application = AppInjector.application
    /**
     * This is a getter, so each read builds a new EnvManager and checks the environment again.
     */
    private val isTestEnv get() = EnvManager(AppInjector.application).isTestEnv()
    private val userInfo = AppInjector.userInfo
    private val appId: String = AppInjector.channelState.appId.toString()
    private val appKey: String = AppInjector.channelState.appKey

    fun initAnalytics() {
        LoginSdkManager.init(application, appId, appKey, userInfo.nickname.toString(), isTestEnv, true)
    }
}
