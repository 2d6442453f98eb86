/*
 * Connects the CDN live player engine found through AxisCenter to the SDK. It routes the engine's
 * logs into Logger, initializes the engine with app, scene and CDN settings plus a decode
 * capability probe, and registers listeners with PlayerConfigManager and SystemConfigManager.
 * Later config updates push VOD configs, GSLB setup with pre-resolved CDN domains, and the report
 * URL into the engine. Nothing happens when either parameter set is null or when no player engine
 * service is registered.
 */
package tv.athena.live.streamaudience

import tv.athena.core.axis.AxisCenter
import tv.athena.live.streamaudience.DecodeCapabilityProbe
import tv.athena.live.player.IAthLivePlayerEngine
import tv.athena.live.player.IGslb
import tv.athena.live.player.LogCallback
import tv.athena.live.player.util.GslbSDKConfig
import tv.athena.live.streamaudience.audience.decode.DecodeManager
import tv.athena.live.streamaudience.config.PlayerConfigManager
import tv.athena.live.streamaudience.model.CdnPlayerInitParams
import tv.athena.live.streambase.config.system.SystemConfigManager
import tv.athena.live.streambase.log.Logger
import tv.athena.live.streambase.model.InitParams2
import tv.athena.live.streambase.model.VodPlayerConfigs

/**
 *  Initialization
 *
 */
object CdnSdkInitializer {

    private const val TAG = "CdnSdkInit"

    fun init(initParams: InitParams2?, cdnParams: CdnPlayerInitParams?, gslbSdkConfig: GslbSDKConfig?) {
        Logger.info(TAG, "init: cdnParams=$cdnParams,gslbSDKConfig=$gslbSdkConfig")

        cdnParams ?: run {
            Logger.error(TAG, "cdnParams is null, return.")
            return
        }
        initParams ?: run {
            Logger.error(TAG, "initParams is null, return.")
            return
        }

        // When DecodeManager returns null for a codec, the probe reports it as supported, so an
        // unknown capability counts as supported.
        val decodeCapabilityProbe = object : DecodeCapabilityProbe {
            override fun isH264Supported(): Boolean {
                return DecodeManager.getH264Support() ?: true
            }

            override fun isH265Supported(): Boolean {
                return DecodeManager.getH265Support() ?: true
            }
        }

        val iPlayerEngine = AxisCenter.getService(IAthLivePlayerEngine::class.java)
        iPlayerEngine?.let {
            // Forwards each log level from the engine to the SDK Logger, keeping the engine's own
            // sub-module tag.
            it.setLogCallback(object : LogCallback {
                override fun verbose(subModule: String, msg: String) {
                    Logger.verbose(subModule, msg)
                }

                override fun debug(subModule: String, msg: String) {
                    Logger.debug(subModule, msg)
                }

                override fun info(subModule: String, msg: String) {
                    Logger.info(subModule, msg)
                }

                override fun warn(subModule: String, msg: String) {
                    Logger.warn(subModule, msg)
                }

                override fun error(subModule: String, msg: String) {
                    Logger.error(subModule, msg)
                }

                override fun error(subModule: String, msg: String, tr: Throwable) {
                    Logger.error(subModule, msg, tr)
                }
            })

            // appId is passed as a string and sceneId as a Long.
            it.initialize(
                initParams.appContext,
                initParams.appId.toString(),
                initParams.sceneId.toLong(),
                cdnParams.logLevel,
                cdnParams.cacheDirectory,
                cdnParams.looper,
                decodeCapabilityProbe
            )
            // GSLB is not set up here; that happens on each player config update through this
            // listener.
            PlayerConfigManager.INSTANCE.setUpdateCallBack(PlayerConfigUpdateListener(it, initParams, cdnParams, decodeCapabilityProbe, gslbSdkConfig))
            SystemConfigManager.INSTANCE.setUpdateCallBack(SystemConfigUpdateListener(it))
        }
    }

    /**
     * Initializes GSLB and asks it to pre-resolve the CDN domains from PlayerConfigManager. It
     * returns early if the config, the GSLB service or the domain list is null. Each call runs
     * initGslbService again.
     */
    private fun initGslbSdkConfig(gslbSdkConfig: GslbSDKConfig?) {
        val gslbService = AxisCenter.getService(IGslb::class.java)

        if (gslbSdkConfig == null) {
            Logger.info(TAG, "initGslbSDKConfig config == null")
            return
        }

        if (gslbService == null) {
            Logger.info(TAG, "initGslbSDKConfig gslb == null")
            return
        }
        gslbService.initGslbService(gslbSdkConfig)
        val domains = PlayerConfigManager.INSTANCE.getCdnDomain()
        if (domains == null) {
            Logger.info(TAG, "initGslbSDKConfig values == null")
            return
        }
        // Copies the domains into an ArrayList before passing them to setPreResolveHosts.
        val dms = ArrayList<String>()
        for (value in domains) {
            dms.add(value)
        }
        gslbService.setPreResolveHosts(dms, 0)
    }

    private class PlayerConfigUpdateListener(
        private val iPlayerEngine: IAthLivePlayerEngine,
        private val initParams: InitParams2,
        private val cdnParams: CdnPlayerInitParams,
        private val decodeCapabilityProbe: DecodeCapabilityProbe,
        private val gslbSdkConfig: GslbSDKConfig?
    ) : PlayerConfigManager.UpdateCallback {

        override fun onConfigsUpdated(vodPlayerConfigs: VodPlayerConfigs) {
            Logger.info(TAG, "updatePlayerConfigs = ${vodPlayerConfigs}")
            // Pushes the configs read from PlayerConfigManager rather than the vodPlayerConfigs
            // argument, then runs GSLB setup again.
            iPlayerEngine.setVodConfigs(PlayerConfigManager.INSTANCE.getVodConfigs())
            initGslbSdkConfig(gslbSdkConfig)
        }
    }


    private class SystemConfigUpdateListener(private val iPlayerEngine: IAthLivePlayerEngine) : SystemConfigManager.UpdateCallback {
        /**
         * Applies the current report URL to the engine again on each system config update.
         */
        override fun onConfigUpdated() {
            Logger.info(TAG, "SystemConfigManager update")
            val hiidoUrl = SystemConfigManager.INSTANCE.hiidoReport
            iPlayerEngine.setHiidoReportUrl(hiidoUrl)
        }
    }

}
