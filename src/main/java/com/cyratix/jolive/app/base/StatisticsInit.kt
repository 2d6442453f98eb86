package com.cyratix.jolive.app.base

import android.app.Application
import com.cyratix.jolive.app.env.EnvManager
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.loginsdk.LoginSdkManager

/**
 * @suppress
 */
class StatisticsInit {
    private val application: Application = AppInjector.getApplication()
    private val isTestEnv get() = EnvManager(AppInjector.getApplication()).isTestEnv()
    private val userInfo = AppInjector.getUserInfo()
    private val appId: String = AppInjector.getChannelState().appId
    private val appKey: String = AppInjector.getChannelState().appKey

    fun initAnalytics() {
        LoginSdkManager.init(application, appId, appKey, userInfo.nickname.toString(), isTestEnv, true)
    }
}
