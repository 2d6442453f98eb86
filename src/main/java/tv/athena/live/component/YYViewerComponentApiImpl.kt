/*
 * Acts as the hub for one room's viewer services: its properties build, in declaration order, a
 * shared play-status dispatcher, live-info handlers, player stores, player event handlers, the
 * player factory and the video, audio and radio APIs. Most of them receive this instance and reach
 * one another through its internal getters, so each service exists once per room. The init block
 * registers the audience event dispatcher on the LiveAudience, and detachFromRoom undoes that and
 * tears the services down. Because AudioApiImpl's init calls getLiveInfoChangeEventHandler,
 * liveInfoChangeHandler has to be declared above audioApi.
 */
package tv.athena.live.component

import tv.athena.live.api.ILiveKitChannelComponentApi
import tv.athena.live.api.IYYViewerComponentApi
import tv.athena.live.api.audio.IAudioApi
import tv.athena.live.api.eventhandler.IAudienceEventHandler
import tv.athena.live.api.liveinfo.ILiveInfoApi
import tv.athena.live.api.liveinfo.LiveInfoChangeEventHandler
import tv.athena.live.api.liveinfo.LiveInfoListHolder
import tv.athena.live.api.player.IViewerMultiPlayerApi
import tv.athena.live.api.player.IViewerPlayerApi
import tv.athena.live.api.playstatus.IVideoPlayStatusEventHandler
import tv.athena.live.api.video.IVideoApi
import tv.athena.live.api.video.quality.IVideoQualityLineEventHandler
import tv.athena.live.base.manager.ComponentManagerBase
import tv.athena.live.component.audio.AudioApiImpl
import tv.athena.live.component.liveinfo.LiveInfoApiImpl
import tv.athena.live.component.liveinfo.LiveInfoChangeEventHandlerImpl
import tv.athena.live.component.liveinfo.LiveInfoEntranceImpl
import tv.athena.live.component.liveinfo.LiveInfoListHolderImpl
import tv.athena.live.component.liveinfo.VideoCountManager
import tv.athena.live.component.livekitcallback.AudienceEventHandlerImpl
import tv.athena.live.component.player.LivePlayerFactory
import tv.athena.live.component.player.ViewerPlayerApiImpl
import tv.athena.live.component.player.ViewerPlayerListHolder
import tv.athena.live.component.player.eventhandler.PlayerEventHandlerImpl
import tv.athena.live.component.player.eventhandler.QosEventHandlerImpl
import tv.athena.live.component.player.eventhandler.StreamEventHandlerImpl
import tv.athena.live.component.player.eventhandler.ViewerEventHandlerImpl
import tv.athena.live.component.player.multi.MultiPlayerStore
import tv.athena.live.component.player.multi.ViewerMultiPlayerApiImpl
import tv.athena.live.component.player.radioplayer.RadioGroupListener
import tv.athena.live.component.playstatus.VideoPlayStatusDispatcher
import tv.athena.live.component.video.VideoApiImpl
import tv.athena.live.component.video.quality.VideoQualityLineHandler
import tv.athena.live.streamaudience.AudienceProvider
import tv.athena.live.streamaudience.ILivePlayer
import tv.athena.live.streamaudience.LiveAudience
import tv.athena.live.streamaudience.audience.AnchorCdnUrlManager
import tv.athena.live.streambase.YLKLive
import tv.athena.live.utils.AthLiveLog

class YYViewerComponentApiImpl(private val componentManager: ComponentManagerBase) : IYYViewerComponentApi {

    /**
     * Read once at construction, so the channel component must already be obtainable from the
     * manager when this object is built; getYLKLive2 returns this same instance.
     */
    private val ylkLive = componentManager.getComponentApi(ILiveKitChannelComponentApi::class.java).getYLKLive()


    /**
     * The QoS, viewer and stream event handlers below all write into this one dispatcher, and the
     * same object is exposed as the public IVideoPlayStatusEventHandler.
     */
    private val playStatusHandler = VideoPlayStatusDispatcher()

    /**
     * 注册感知直播间视频信息变化
     */

    private val liveInfoChangeHandler = LiveInfoChangeEventHandlerImpl(this)
    private val liveInfoListHolder = LiveInfoListHolderImpl()
    /**
     * Joins the change handler and the list holder, so live-info events that reach it update the
     * list and notify change listeners.
     */
    private val liveInfoChangeDispatcher =
        LiveInfoEntranceImpl(liveInfoChangeHandler, liveInfoListHolder, this)
    private val liveInfoApi = LiveInfoApiImpl(this)
    /**
     * Forwards LiveAudience events into the live-info dispatcher above and also holds the
     * externally added IAudienceEventHandler list.
     */
    private val audienceEventDispatcher = AudienceEventHandlerImpl(liveInfoChangeDispatcher,this)


    private val playerStore = ViewerPlayerListHolder()
    private val multiPlayerStore = MultiPlayerStore()

    private val playerEventHandler = PlayerEventHandlerImpl(this)
    private val playerEventDispatcher = QosEventHandlerImpl(playStatusHandler)
    private val playerEventListener: ILivePlayer.StreamStateListener = ViewerEventHandlerImpl(playStatusHandler)
    private val playerStateHandler = StreamEventHandlerImpl(playStatusHandler)
    private val viewerPlayerManager = LivePlayerFactory(this)

    private val liveInfoApiViewModel = VideoCountManager(this)

    private val videoApi = VideoApiImpl(this)
    private val audioApi = AudioApiImpl(this)

    private val radioPlayerApi = RadioGroupListener(this)

    private val videoQualityLineHandler = VideoQualityLineHandler()

    /**
     * May be null; every CDN, audience-handler and render-volume call below uses a safe call, so
     * those features do nothing when no audience exists for this YLKLive.
     */
    private val anchorCdnManager = AudienceProvider.getAudience(ylkLive)

    init {
        anchorCdnManager?.addEventHandler(audienceEventDispatcher)
    }

    /**
     * These internal getters let sub-components built with this instance share its single stores
     * and handlers instead of making their own.
     */
    internal fun getPlayerStore(): ViewerPlayerListHolder {
        return playerStore
    }

    internal fun getMultiPlayerStore(): MultiPlayerStore {
        return multiPlayerStore
    }

    internal fun getPlayerEventHandler(): PlayerEventHandlerImpl {
        return playerEventHandler
    }

    internal fun getPlayerEventDispatcher(): QosEventHandlerImpl {
        return playerEventDispatcher
    }

    internal fun getPlayerEventListener(): ILivePlayer.StreamStateListener {
        return playerEventListener
    }

    internal fun getPlayerStateHandler(): StreamEventHandlerImpl {
        return playerStateHandler
    }

    internal fun getViewerPlayerManager(): LivePlayerFactory {
        return viewerPlayerManager
    }

    internal fun getLiveInfoApiViewModel(): VideoCountManager {
        return liveInfoApiViewModel
    }

    internal fun getVideoApiImpl(): VideoApiImpl {
        return videoApi
    }

    internal fun getAudioApiImpl(): AudioApiImpl {
        return audioApi
    }

    internal fun getRadioPlayerApi(): RadioGroupListener {
        return radioPlayerApi
    }

    internal fun getVideoQualityLineHandler(): VideoQualityLineHandler {
        return videoQualityLineHandler
    }

    /**
     * Each call returns a new player API, but all of them share the one viewerPlayerManager
     * factory, which AudioApiImpl also uses to check whether a player is owned by a viewer player.
     */
    override fun createViewerPlayer(): IViewerPlayerApi {
        return ViewerPlayerApiImpl(componentManager, viewerPlayerManager, this)
    }

    /**
     * Each call builds a new multi-player API; they share multiPlayerStore through
     * getMultiPlayerStore.
     */
    override fun createViewerMultiPlayer(): IViewerMultiPlayerApi {
        return ViewerMultiPlayerApiImpl(this)
    }

    override fun getVideoPlayStatusEventHandler(): IVideoPlayStatusEventHandler {
        return playStatusHandler
    }

    override fun getVideoQualityLineEventHandler(): IVideoQualityLineEventHandler {
        return videoQualityLineHandler
    }

    override fun getLiveInfoChangeEventHandler(): LiveInfoChangeEventHandler {
        return liveInfoChangeHandler
    }

    override fun getLiveInfoListHolder(): LiveInfoListHolder {
        return liveInfoListHolder
    }

    override fun getLiveInfoApi(): ILiveInfoApi {
        return liveInfoApi
    }

    override fun getVideoApi(): IVideoApi {
        return videoApi
    }

    override fun getAudioApi(): IAudioApi {
        return audioApi
    }

    /**
     * Handlers added here receive events only while audienceEventDispatcher is registered on the
     * audience, that is between init and detachFromRoom.
     */
    override fun addAudienceEventHandler(handler: IAudienceEventHandler) {
        audienceEventDispatcher.addAudienceEventHandler(handler)
    }

    override fun removeAudienceEventHandler(handler: IAudienceEventHandler) {
        audienceEventDispatcher.removeAudienceEventHandler(handler)
    }

    /**
     * Returns null when AudienceProvider gave no audience for this room.
     */
    override fun getAnchorCdnUrlManager(): AnchorCdnUrlManager? {
        return anchorCdnManager?.getCdnLineManager()
    }

    /**
     * Looked up again on each call rather than cached, and callers treat the result as nullable.
     */
    internal fun getLiveKitChannelComponentApi(): ILiveKitChannelComponentApi? {
        return componentManager.getComponentApi(ILiveKitChannelComponentApi::class.java)
    }

    /**
     * Unhooks the audience dispatcher first, so LiveAudience events stop flowing in before the
     * players, audio, video, live-info counting and radio listeners are released.
     */
    internal fun detachFromRoom() {
        AthLiveLog.info(YYViewerComponentApiImplTag.TAG, "onDetachedFromRoom() called")
        anchorCdnManager?.removeEventHandler(audienceEventDispatcher)

        viewerPlayerManager.unregisterListeners()

        audioApi.detachFromChannel()
        videoApi.release()
        liveInfoApiViewModel.unregister()
        radioPlayerApi.detachJoinListener()
    }

    internal fun getYLKLive2(): YLKLive {
        return ylkLive
    }

    internal fun getAnchorCdnManager(): LiveAudience? {
        return anchorCdnManager
    }
}
