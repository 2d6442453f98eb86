/*
 * Starts the live platform, audience and anchor parts of the live SDK and sends their logging to
 * LogFacade. init() first installs the stream logger, then registers a LivePlatformConfig, then
 * starts AudienceKit and AnchorInitializer. Every one of these steps uses the same InitParams2,
 * which is built once from AppInjector.channelState and userInfo. The service type is the one
 * exception: it is read again each time the SDK asks for it.
 */
package com.cyratix.jolive.app.base.live

import android.app.Application
import android.os.Looper
import com.cyratix.jolive.app.env.EnvManager
import com.cyratix.jolive.baseapi.AppInjector
import tv.athena.klog.api.LogFacade
import tv.athena.live.LivePlatformSdk
import tv.athena.live.api.ILogDelegate
import tv.athena.live.api.LivePlatformConfig
import tv.athena.live.config.ChannelConfig
import tv.athena.live.config.ServiceTypeConfig
import tv.athena.live.player.PlayerInjector
import tv.athena.live.player.util.GslbSDKConfig
import tv.athena.live.streamanagerchor.AnchorInitializer
import tv.athena.live.streamaudience.AudienceKit
import tv.athena.live.streamaudience.CdnInitParams
import tv.athena.live.streamaudience.model.CdnPlayerInitParams
import tv.athena.live.streambase.LiveEngine
import tv.athena.live.streambase.config.ConfigProvider
import tv.athena.live.streambase.log.Logger
import tv.athena.live.streambase.model.InitParams2

/**
 * 初始化直播
 * @suppress
 */
class LivePlatformInit {
    /**
     * Built when the object is created, so channelState and userInfo must be ready by then. The
     * channel config, AudienceKit and AnchorInitializer all share this one instance.
     */
    private val initParams =
        InitParams2(getApplication(), getPlatformId(), getChannelId(), isTestEnv(), getSdkName(), getAppId(), getDeviceId(), null)
    private val logDelegate = LogDelegate()

    private fun getApplication() = AppInjector.application
    private fun isTestEnv() = EnvManager(getApplication()).isTestEnv()
    private fun getServiceType() = AppInjector.channelState.serviceType
    private fun getPlatformId() = AppInjector.channelState.platformId.toInt()
    private fun getChannelId() = AppInjector.channelState.channelId
    private fun getSdkName() = AppInjector.channelState.sdkName
    private fun getAppId() = AppInjector.channelState.appId.toInt()
    private fun getGslbKey() = AppInjector.channelState.gslbKey
    private fun getDeviceId() = AppInjector.userInfo.nickname


    /**
     * The stream logger is installed first, so that any messages logged during the later steps
     * already reach LogFacade. Platform config is registered before the audience and anchor kits
     * are started.
     */
    fun init() {
        Logger.setDelegate(StreamLogDelegate())
        initPlatformConfig(getApplication())
        initStreamAudience(getApplication())
        initStreamManager()
    }

    /**
     * 配置配置到多媒体直播SDK
     */
    private fun initPlatformConfig(application: Application) {
        val platformConfig = LivePlatformConfig().apply {
            setApplicationContext(application)
            setCompAppId("")
            // Sends the platform SDK's own logging through LogDelegate and on to LogFacade.
            setLogDelegate(logDelegate)
        }
        platformConfig.addModelConfig(ServiceTypeConfig().apply {
                    // The resolver calls getServiceType() every time it runs. It returns the
                    // current channelState value rather than a copy taken at init.
                    setServiceTypeResolver {
                        this@LivePlatformInit.getServiceType()
                    }
                })
        platformConfig.addModelConfig(ChannelConfig().apply {
            setInitParams(initParams)
        })

        //初始化直播平台
        LivePlatformSdk.getInstance().init(platformConfig)
        // ServiceNameProvider always returns the fixed string "jolive_".
        LiveEngine.getInstance().buildLive().setConfig(ServiceNameProvider)
    }

    private object ServiceNameProvider : ConfigProvider {
        override fun getConfigValue(): String {
            return "jolive_"
        }
    }


    /**
     * 初始化观看SDK
     */
    private fun initStreamAudience(application: Application) {
        // The CDN player uses the main Looper and the CDN config supplied by PlayerInjector.
        val cdnPlayerInitParams = CdnPlayerInitParams(PlayerInjector.getCdnConfig(), null, Looper.getMainLooper())

        val gslbSDKConfig = GslbSDKConfig(application, getGslbKey(), true)

        val cdnInitParams = CdnInitParams(cdnPlayerInitParams, gslbSDKConfig)
        // Starts AudienceKit with the shared initParams together with the CDN and GSLB settings
        // built above.
        AudienceKit.init(initParams, cdnInitParams)
    }

    /**
     * 初始化推流SDK
     */
    private fun initStreamManager() {
        // 1. 初始化推流
        AnchorInitializer.init(initParams)
        AnchorInitializer.onStateChanged(false)
    }

    /**
     * Maps each ILogDelegate level to its LogFacade method: d goes to debug, e to error, v to
     * verbose, w to warn and i to info. Format strings and their arguments are passed through
     * unchanged, and varargs are spread again.
     */
    class LogDelegate : ILogDelegate {

        override fun d(tag: String, msg: String) {
            LogFacade.debug(tag, msg)
        }

        override fun d(tag: String, msg: String, e: Throwable) {
            LogFacade.debug(tag, msg, e)
        }

        override fun d(tag: String, format: String, vararg args: Any?) {
            LogFacade.debug(tag, format, *args)
        }

        override fun e(tag: String, msg: String, t: Throwable) {
            LogFacade.error(tag, msg, t)
        }

        override fun e(tag: String, format: String, vararg args: Any?) {
            LogFacade.error(tag, format, *args)
        }

        override fun v(tag: String, msg: String) {
            LogFacade.verbose(tag, msg)
        }

        override fun v(tag: String, format: String, vararg args: Any?) {
            LogFacade.verbose(tag, format, *args)
        }

        override fun w(tag: String, msg: String) {
            LogFacade.warn(tag, msg)
        }

        override fun w(tag: String, format: String, vararg args: Any?) {
            LogFacade.warn(tag, format, *args)
        }

        override fun i(tag: String, msg: String) {
            LogFacade.info(tag, msg)
        }

        override fun i(tag: String, format: String, vararg args: Any?) {
            LogFacade.info(tag, format, *args)
        }
    }
}
