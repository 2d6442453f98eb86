/*
 * Sets up the audience side of the SDK. It initializes LiveEngine, records the CDN player version,
 * loads player and viewer configs, optionally initializes the CDN player, and hooks up Thunder
 * events. As a LiveEngine state listener it picks the config source again whenever the engine
 * switches between service and non-service mode. As a live info filler it registers every YLKLive
 * the engine fills in with AudienceProvider.
 */
package tv.athena.live.streamaudience

import android.text.TextUtils
import tv.athena.core.axis.AxisCenter
import tv.athena.live.player.IAthLivePlayerEngine
import tv.athena.live.streamaudience.audience.play.ThunderPlayerNotify
import tv.athena.live.streamaudience.config.PlayerConfigManager
import tv.athena.live.streamaudience.config.ViewerConfigStrategy
import tv.athena.live.streamaudience.utils.AppContextUtils
import tv.athena.live.streambase.LiveEngine
import tv.athena.live.streambase.SdkContext
import tv.athena.live.streambase.YLKLive
import tv.athena.live.streambase.log.Logger
import tv.athena.live.streambase.model.InitParams2
import tv.athena.live.streambase.thunder.ThunderManager

object AudienceKit:LiveEngine.EngineStateListener {
    private const val  TAG =  "AudienceKit"

    private val viewerConfigStrategy=ViewerConfigStrategy()

    private var playManager: ThunderPlayerNotify = ThunderPlayerNotify()

    /**
     * audience initialize
     * @param params init params [InitParams2]
     * @return 0 on success, 1 on failure
     */
    fun init(params: InitParams2?,cdnParams: CdnInitParams?):Int {
        Logger.info(TAG, "init: params:$params, cdn params:$cdnParams")
        // The listener is registered before engine init, so any state change reported from then on
        // reaches onStateChanged.
        LiveEngine.getInstance().addStateListener(this)
        // Maps the engine result to 1 for true and 0 for false; initConfig below runs only when
        // the code is 0.
        val sltCode= if(LiveEngine.getInstance().init(params)){ 1 }else{ 0 }
        setCdnVersion()
        if(sltCode == 0){
            initConfig(LiveEngine.getInstance().isEnabled)
        }
        // CDN player setup is skipped entirely when no CDN params are given.
        if(cdnParams!=null){
            CdnSdkInitializer.init(params,cdnParams.cdnPlayerInitParams,cdnParams.gslbSdkConfig)
        }
        AppContextUtils.init(params?.appContext)
        playManager.registerThunderEventListener(ThunderManager.getInstance())
        LiveEngine.getInstance().addLiveInfoFiller(LiveCreatedListener)
        //打印设备信息
        val deviceInfo=SdkContext.getInstance().getDeviceInfo()
        Logger.info(TAG, "audience version: $deviceInfo")
        // Flips the code back: engine init true gives 1 xor 1 = 0, and false gives 0 xor 1 = 1.
        return sltCode xor 1
    }

    private fun setCdnVersion(){
        val player:IAthLivePlayerEngine?=AxisCenter.getService(IAthLivePlayerEngine::class.java)
        var cdnVer= player?.version
        // An empty or null version leaves the stored cdnVersion unchanged, but it is still logged.
        if(!TextUtils.isEmpty(cdnVer)){
            SdkContext.getInstance().deviceInfo?.cdnVersion=cdnVer
        }
        Logger.info(TAG,"setCdnVer: $cdnVer")
    }

    /**
     * initialize audience config params
     *
     * @param isService if is service [Boolean]
     */
    private fun initConfig(isService:Boolean) {
        // Serializes calls from init and onStateChanged, so one call's strategy start or stop and
        // config load never interleave with another's.
        synchronized(this) {
            Logger.info(TAG, "initConfig: $isService")
            // Service mode starts the viewer strategy and loads the default player configs;
            // otherwise it stops the strategy and loads player configs from the service.
            if(isService) {
                viewerConfigStrategy.onStart()
                PlayerConfigManager.INSTANCE.getDefault()
            }else {
                viewerConfigStrategy.onStop()
                PlayerConfigManager.INSTANCE.getFromService()
            }
        }
    }

    override fun onStateChanged(isServiceEngine: Boolean) {
        initConfig(isServiceEngine)
    }

    /**
     * Called for each YLKLive the engine fills in, creating that live's per-live audience objects.
     */
    private object LiveCreatedListener :  LiveEngine.LiveInfoFiller{
        override fun fillLive(live: YLKLive) {
            AudienceProvider.addLive(live)
        }
    }

}
