/*
 * Implements the start-live component API as a facade over the APIs gathered in a
 * ComponentApiHolder. Requests, stream, camera and microphone calls are forwarded to that holder.
 * Live, link-mic and lun-mic sessions are step combinations taken from StepsCombinationFactory:
 * each start method stores its combination in its own field and starts it, and the matching stop
 * method stops and clears that field. Quality selection goes through VideoQualityHolder and the
 * shared LiveConfigHolder, and getCurrentQuality and getCurrentLiveConfig read those holders back.
 * release tears down the factory.
 */
package tv.athena.live.component.roominfo

import com.yy.audioengine.AudioUtils
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientChannel
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLivepublish
import tv.athena.live.api.IBaseStartLiveComponentApi
import tv.athena.live.api.ILinkMicComponentApi
import tv.athena.live.api.ILiveKitChannelComponentApi
import tv.athena.live.api.IRoomInfoComponentApi
import tv.athena.live.api.IYYLiveComponentApi
import tv.athena.live.api.LiveCallback
import tv.athena.live.api.Releasable
import tv.athena.live.api.entity.LinkMicParam
import tv.athena.live.api.entity.LunMicParam
import tv.athena.live.api.entity.StartLiveParam
import tv.athena.live.api.entity.VideoQuality
import tv.athena.live.api.log.LiveLog
import tv.athena.live.api.stream.ILiveStreamForwardApi
import tv.athena.live.api.stream.ILiveStreamPublishApi
import tv.athena.live.api.stream.LiveConfigChangeListener
import tv.athena.live.base.manager.ComponentManagerBase
import tv.athena.live.combination.BaseStepsCombination
import tv.athena.live.factory.StepsCombinationFactory
import tv.athena.live.internal.ComponentApiHolder
import tv.athena.live.internal.LiveConfigHolder
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.env.ServiceEnvHolder
import tv.athena.live.request.env.ServiceTypeResolver
import tv.athena.live.stream.VideoQualityHolder
import tv.athena.live.streamanagerchor.api.IMicrophoneApi
import tv.athena.live.streamanagerchor.api.IPublisherApi
import tv.athena.live.streamanagerchor.api.IYLKCameraApi
import tv.athena.live.streamanagerchor.bean.LiveConfig
import tv.athena.live.streamanagerchor.AudioFilter
import tv.athena.live.streambase.avptoken.AvpTokenManager

/**
 * 开播业务相关的实现类
 */
class YYStartLiveComponentApiImpl(private val componentManager: ComponentManagerBase) : IYYLiveComponentApi, Releasable {

    companion object {
        private const val TAG = "YYStartLiveComponentApiImpl"
    }

    /**
     * Built once from the component manager. Every delegating method below reads its APIs from
     * here, and onBackground writes its started flag.
     */
    private val liveApis = ComponentApiHolder(componentManager)

    private val combinationFactory = StepsCombinationFactory
    /**
     * Each session field holds the combination currently running for one kind of live, or null if
     * it was never started or has been stopped.
     */
    private var liveSession: BaseStepsCombination? = null
    private var linkMicSession: BaseStepsCombination? = null
    private var lunMicSession: BaseStepsCombination? = null

    override fun startLive(startLiveParam: StartLiveParam, callback: LiveCallback) {
        LiveLog.i(TAG, "step== startLive called, startLiveParam = $startLiveParam, callback = $callback")
        // The factory result is cast to a nullable BaseStepsCombination. If the factory returns
        // null, the !! on the next line throws NullPointerException; a result of another type
        // throws ClassCastException.
        liveSession = combinationFactory.getOrCreateCombination(liveApis, startLiveParam, callback) as BaseStepsCombination?
        liveSession!!.start()
    }

    override fun stopLive() {
        LiveLog.i(TAG, "step== stopLive called")
        // The ?. call skips stop when no session exists. Clearing the field afterwards makes a
        // repeated stopLive do nothing until startLive runs again.
        liveSession?.stop()
        liveSession = null
    }

    override fun prepareStartLiveData(req: Lpfm2ClientLivepublish.PrepareStartLiveDataReq, callback: RequestResultCallback<Lpfm2ClientLivepublish.PrepareStartLiveDataResp>) {
        liveApis.baseStartApi.prepareStartLiveData(req, callback)
    }

    override fun bindChannel(req: Lpfm2ClientChannel.BindChannelReq, callback: RequestResultCallback<Lpfm2ClientChannel.BindChannelResp>) {
        liveApis.baseStartApi.bindChannel(req, callback)
    }

    override fun checkLivePermission(req: Lpfm2ClientLivepublish.CheckLivePermissionReq, callback: RequestResultCallback<Lpfm2ClientLivepublish.CheckLivePermissionResp>) {
        liveApis.baseStartApi.checkLivePermission(req, callback)
    }

    override fun getPublisherApi(): IPublisherApi {
        return liveApis.publisher
    }

    override fun getCameraApi(): IYLKCameraApi {
        return liveApis.publisherCore
    }

    override fun getMicrophoneApi(): IMicrophoneApi {
        return liveApis.publisherExtra
    }

    override fun getAudioFilterApi(): AudioFilter {
        return liveApis.publisherStats
    }

    override fun startLiveLinkMic(liveParam: LinkMicParam, callback: LiveCallback) {
        LiveLog.i(TAG, "step== startLiveLinkMic called, liveParam = $liveParam, callback = $callback")
        // Same pattern as startLive, but kept in a separate field so a link-mic session can be
        // stopped without touching the main live session.
        linkMicSession = combinationFactory.getOrCreateCombination(liveApis, liveParam, callback) as BaseStepsCombination?
        linkMicSession!!.start()
    }

    override fun stopLiveLinkMic() {
        LiveLog.i(TAG, "step== stopLiveLinkMic called")
        linkMicSession?.stop()
        linkMicSession = null
    }

    override fun startLiveLunMic(liveParam: LunMicParam, callback: LiveCallback) {
        LiveLog.i(TAG, "step== startLiveLunMic called, liveParam = $liveParam, callback = $callback")
        // Same pattern again, with its own field for the lun-mic session.
        lunMicSession = combinationFactory.getOrCreateCombination(liveApis, liveParam, callback) as BaseStepsCombination?
        lunMicSession!!.start()
    }

    override fun stopLiveLunMic() {
        LiveLog.i(TAG, "step== stopLiveLunMic called")
        lunMicSession?.stop()
        lunMicSession = null
    }

    override fun getQualities(): List<VideoQuality>? {
        // Refreshes VideoQualityHolder from the publisher's live configs on every call, then reads
        // the quality list from the chained result.
        return VideoQualityHolder.setLiveConfigs(liveApis.publisher.liveConfigs).getVideoQualities()
    }

    override fun switchQuality(gear: Int) {
        val liveConfig = VideoQualityHolder.findLiveConfigByGear(gear)
        LiveLog.i(TAG, "lsp== lsf== switchQuality called, gear = $gear, liveConfig = $liveConfig")
        // The chosen config is stored in the shared LiveConfigHolder before the publisher
        // switches. That is how getCurrentQuality and getCurrentLiveConfig see the selection
        // afterwards.
        LiveConfigHolder.currentLiveConfig = liveConfig
        liveApis.publisher.switchQuality(liveConfig)
    }

    override fun getCurrentQuality(): Int {
        // A gear saved through switchQuality wins. Otherwise the gear of the publisher's
        // currentLiveConfig2 is used, or 0 when that is null. For example, once switchQuality
        // stores a config with gear 3, this returns 3 whatever the publisher reports; with neither
        // set, it returns 0.
        val defaultGear = liveApis.publisher.currentLiveConfig2?.gear ?: 0
        val currentGear = LiveConfigHolder.currentLiveConfig?.gear
        LiveLog.i(TAG, "getCurrentQuality called, defaultGear = $defaultGear, currentGear = $currentGear")
        return currentGear ?: defaultGear
    }

    override fun getLinkMicApi(): ILinkMicComponentApi {
        return liveApis.linkMicApi
    }

    override fun getRoomInfoApi(): IRoomInfoComponentApi? {
        // Looked up from the component manager on each call rather than taken from liveApis, so
        // whatever nullable result the manager gives is returned as is.
        return componentManager.getComponentApi(IRoomInfoComponentApi::class.java)
    }

    override fun getBaseLiveApi(): IBaseStartLiveComponentApi? {
        return componentManager.getComponentApi(IBaseStartLiveComponentApi::class.java)
    }


    override fun onBackground(isBackground: Boolean) {
        // Backgrounding clears liveApis.isStarted and returning to the foreground sets it. The
        // stream metadata is then told the new state.
        liveApis.isStarted = !isBackground
        liveApis.streamMeta.updateForeBackground(isBackground)
    }

    override fun getLiveStreamPublishApi(): ILiveStreamPublishApi {
        return liveApis.publishApi
    }

    override fun getLiveStreamForwardApi(): ILiveStreamForwardApi {
        return liveApis.forwardApi
    }

    override fun setAuthTokenCallback(tokenCallback: AvpTokenManager.TokenCallback) {
        // Every step is a ?. call, so the token callback is not set, and nothing reports it, when
        // the channel component or its YLK live object is null.
        componentManager.getComponentApi(ILiveKitChannelComponentApi::class.java)?.getYLKLive()?.setExtraInfoListener(tokenCallback)
    }

    override fun setServiceEnv(serviceEnv: ServiceTypeResolver) {
        // Writes the shared ServiceEnvHolder, so the environment applies to every reader of that
        // holder, not only to this instance.
        ServiceEnvHolder.currentEnv = serviceEnv
    }

    override fun getCurrentLiveConfig(): LiveConfig? {
        return LiveConfigHolder.getActiveLiveConfig()
    }

    override fun addLiveConfigChangeListener(listener: LiveConfigChangeListener) {
        LiveConfigHolder.addListener(listener)
    }

    override fun removeLiveConfigChangeListener(listener: LiveConfigChangeListener) {
        LiveConfigHolder.removeListener(listener)
    }

    override fun transPCM2AAC(pcm: ByteArray?, sampleRate: Int, channels: Int): ByteArray? {
        // A null buffer returns null without calling AudioUtils.
        if (pcm == null) return null
        return AudioUtils.transPCM2AAC(pcm, sampleRate, channels)
    }

    override fun release() {
        // Releases StepsCombinationFactory, the same factory that every start method above draws
        // its combinations from.
        StepsCombinationFactory.release()
    }

    override fun stopLiveAndStreamProtocol(streamId: String, stopLiveProtocol: Boolean, callback: RequestResultCallback<Lpfm2ClientLivepublish.EndLiveResp>?) {
        LiveLog.i(TAG, "stopLiveAndStreamProtocol, stopLiveProtocol = $stopLiveProtocol, callback = $callback")
        // The stream protocol is always stopped first. The end-live request, and with it the
        // callback, only happens when stopLiveProtocol is true, so with false the callback is
        // never invoked.
        liveApis.publishApi.stopStreamProtocol(streamId)
        if (stopLiveProtocol) {
            val req = Lpfm2ClientLivepublish.EndLiveReq().apply {
                // sid and ssid come from the live-kit channel's current info, falling back to an
                // empty string when that info or the field is null. A channel with sid 100 and
                // ssid 200 gives "100" and "200".
                sid = liveApis.liveKitChannelApi.getChannelInfo()?.sid?.toString() ?: ""
                ssid = liveApis.liveKitChannelApi.getChannelInfo()?.ssid?.toString() ?: ""
            }
            LiveLog.i(TAG, "stopLiveAndStreamProtocol, sid = ${req.sid}, ssid = ${req.ssid}")
            liveApis.baseStartApi.baseEndLive(req, EndLiveCallback(callback))
        }
    }

}
