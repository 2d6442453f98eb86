/*
 * Supplies the Lelink-backed CastController and binds the SDK: initSdk passes the application,
 * credentials and a callback, and controller creates one HpplayCastService on first use.
 */
package com.cyratix.jolive.host.hpplay

import com.hpplay.sdk.source.api.IBindSdkListener
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.cast.CastController
import com.cyratix.jolive.baseapi.cast.CastProvider
import tv.athena.klog.api.LogFacade

/**
 * HHPlay 初始化工具类，负责初始化 SDK。
 *
 * 此类提供了初始化 HHPlaySDK 所需的必要信息，包括（appId, appSecret, 以及初始化返回的回调函数），
 * 并提供 [CastController] 实例。
 *
 */
object HpplayPlayerFactory : CastProvider{
    /**
     * 乐播开发者appid
     */
    private var appId = "YOUR_APP_ID"

    /**
     * 乐播开发者appSecret
     */
    private var appSecret = "YOUR_APP_SECRET"

    private var serviceController: CastController? = null


    fun initSdk(){
        LelinkSourceSDK.getInstance().bindSdk(AppInjector.application, appId, appSecret,BindCallback)
    }

    override fun controller(): CastController {
        // The first call creates and stores the service, whose init registers its SDK listeners;
        // later calls return that same instance.
        return serviceController ?: HpplayCastService().apply { serviceController = this}
    }


    /**
     * true: 初始化成功
     * 初始化SdK结果回调
     */
    private object BindCallback : IBindSdkListener {
        /**
         * Logs the bind result, then enables debug mode and sets the option whether or not binding
         * succeeded.
         */
        override fun onBindCallback(success: Boolean) {
            LogFacade.info("HHPlayerFactory", "--------->$success")
            LelinkSourceSDK.getInstance().setDebugMode(true)
            LelinkSourceSDK.getInstance().setOption(1048649, true)
        }
    }

}
