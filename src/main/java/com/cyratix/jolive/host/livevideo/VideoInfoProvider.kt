/*
 * Implements VideoPlayerView on top of the anchor component of a live room, mapping its methods to
 * camera preview, starting a live or a link-mic session, audio publishing, stopping, capture
 * orientation and view z-order. The constructor configures the service type, the auth token source
 * and a logging publisher handler before any other call is made. attachTo stores the preview
 * container, and release and resume later remove the camera view from it and clear it. A
 * stream-manager token is kept in shared preferences: startPlay saves it on success, pause clears
 * it, and hideControls uses it only when it is not empty.
 */
package com.cyratix.jolive.host.livevideo

import android.content.Context
import android.view.ViewGroup

import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.live.interconnect.InterconnectCallback
import com.cyratix.jolive.baseapi.live.model.interconnect.JoStepResult
import com.cyratix.jolive.baseapi.live.player.VideoPlayerView
import com.cyratix.loginsdk.LoginSdkManager

import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import tv.athena.klog.api.LogFacade
import tv.athena.live.api.IAthLiveRoom
import tv.athena.live.api.IYYLiveComponentApi
import tv.athena.live.api.LiveCallback
import tv.athena.live.api.entity.ChannelNum
import tv.athena.live.api.entity.LinkMicParam
import tv.athena.live.api.entity.StartLiveParam
import tv.athena.live.api.entity.StepResult
import tv.athena.live.request.env.ServiceTypeResolver
import tv.athena.live.streamanagerchor.bean.PreviewParams
import tv.athena.live.streamanagerchor.bean.VideoOrientation
import tv.athena.live.streambase.avptoken.AvpTokenManager

class VideoInfoProvider(
    iAthLiveRoom: IAthLiveRoom,
) : BaseLiveModel(iAthLiveRoom), VideoPlayerView {

    /**
     * Set by attachTo and cleared by release or resume; while it is null, removeView is skipped.
     */
    private var previewContainer: ViewGroup? = null

    companion object {
        private const val LOG_TAG = "JoLiveAnchorModel"
    }

    private val liveRoomComponentApi = iAthLiveRoom.getLiveRoomComponentApi(IYYLiveComponentApi::class.java)
    private val userInfoApi = AppInjector.roomInfo
    private val application = AppInjector.application
    private val publishEventHandler = PublishEventHandler()

    /**
     * Built on first token access without locking, so it is meant to be reached from one thread.
     */
    private val sharedPrefs by lazy(LazyThreadSafetyMode.NONE) {
        application.getSharedPreferences("Home", Context.MODE_PRIVATE)
    }
    private val smiTokenKey: String = "KEY_SMI_TOKEN"
    /**
     * The getter always reads preferences, so the backing field is never returned. Writing null
     * removes the key, so a later read yields "" instead of null.
     */
    private var smiToken: String? = ""
        set(it) {
            field = it
            sharedPrefs.edit().putString(smiTokenKey, it).apply()
            LogFacade.info(LOG_TAG, "smiToken: $it")
        }
        get() {
            val value = sharedPrefs.getString(smiTokenKey, "")
            LogFacade.info(LOG_TAG, "smiToken: $value")
            return value
        }

    init {
        LogFacade.info(LOG_TAG, "init $liveRoomComponentApi")
        // The requested service type is ignored; the current channel state always decides.
        liveRoomComponentApi.setServiceEnv(object : ServiceTypeResolver {
            // 返回当前应用配置的服务类型
            override fun getServiceType(serviceType: Int?): Int {
                return resolveServiceType()
            }
        })
        // Supplies LoginSdkManager.getSdkVersion() as the auth token, or an empty string when that
        // is null.
        liveRoomComponentApi.setAuthTokenCallback(object : AvpTokenManager.TokenCallback {
            override fun getAuthToken(): String {
                return LoginSdkManager.getSdkVersion() ?: ""
            }
        })
        liveRoomComponentApi.liveStreamPublishApi.addPublisherEventHandler(publishEventHandler)
    }

    val isCameraOpen: Boolean
        get() = liveRoomComponentApi.cameraApi.isCameraOpen

    private fun resolveServiceType(): Int {
        return AppInjector.channelState.serviceType
    }

    /**
     * Adds the camera view to the container and returns whether startPreview succeeded; the
     * container is stored even when the preview fails.
     */
    override fun attachTo(preContainView: ViewGroup): Boolean {
        this.previewContainer = preContainView
        val cameraApi = liveRoomComponentApi.cameraApi
        preContainView.addView(cameraApi.videoView())
        return cameraApi.startPreview(PreviewParams(2, 0))
    }

    override fun release() {
        LogFacade.info(LOG_TAG, "stopPreview isCameraOpen(): $isCameraOpen")
        val cameraApi = liveRoomComponentApi.cameraApi
        previewContainer?.removeView(cameraApi.videoView())
        // Preview stops after the view is detached, and the container reference is dropped so
        // later calls do nothing to it.
        cameraApi.stopPreview()
        previewContainer = null
    }

    override suspend fun checkStream(sid: String, ssid: String, title: String, coverUrl: String): Boolean {
        LogFacade.info(LOG_TAG, "startLive , $sid ,$title, $coverUrl")
        // A blank sid or title returns false without contacting the SDK.
        if (sid.isBlank()) {
            return false
        }
        if (title.isBlank()) {
            return false
        }
        // Suspends until the SDK answers: onSuccess resumes with true and onStepResult with false.
        // onStepError only logs, so the caller stays suspended until one of the other two fires.
        return suspendCoroutine { cont ->
            val startLiveParam =
                StartLiveParam().apply {
                    uid = userInfoApi.duration
                    liveTitle = title
                    uploadedCoverUrl = coverUrl
                    templateId = "33554532"
                    // Same template id and business type as startPlay.
                    liveBzType = 5011
                    channelInfo = ChannelNum(sid, ssid)
                }
            liveRoomComponentApi.startLive(startLiveParam, object : LiveCallback {
                override fun onStepError(athCode: Int, athMsg: String, stepResult: StepResult?) {
                    LogFacade.info(LOG_TAG, "startLive，onError :$athCode，$athMsg, $stepResult")
                }

                override fun onStepResult(stepResult: StepResult) {
                    LogFacade.info(LOG_TAG, "startLive，onStepResult :$stepResult")
                    cont.resume(false)
                }

                override fun onSuccess() {
                    LogFacade.info(LOG_TAG, "startLive，onSuccess isCameraOpen(): $isCameraOpen")
                    cont.resume(true)
                }
            })
        }
    }

    override fun startPlay(liveAuthToken: String, sid: String, ssid: String, callback: InterconnectCallback) {
        val param = LinkMicParam()
        param.liveAuthToken = liveAuthToken
        param.liveBzType = 5011
        param.uid = userInfoApi.duration
        param.templateId = "33554532"
        param.channelInfo = ChannelNum(sid, ssid)
        LogFacade.info(LOG_TAG, "startLinkMic live and publish")
        liveRoomComponentApi.startLiveLinkMic(param, object : LiveCallback {
            override fun onStepError(athCode: Int, athMsg: String, stepResult: StepResult?) {
                LogFacade.info(LOG_TAG, "startLive error, athCode = $athCode, athMsg = $athMsg")
                // A null stepResult is reported as codes 0 and null messages.
                callback.onStepError(athCode, athMsg,
                    JoStepResult(
                        originCode = stepResult?.getOriginCode() ?: 0,
                        originBzCode = stepResult?.getOriginBzCode() ?: 0,
                        originMsg = stepResult?.getOriginMsg(),
                        originBzMsg = stepResult?.getOriginBzMsg(),
                    )
                )
            }

            override fun onStepResult(stepResult: StepResult) {
                LogFacade.info(LOG_TAG, "startLive error, stepResult = $stepResult")
                // A step result here is reported as an interconnect error, not as success.
                callback.onInterconnectError(
                    JoStepResult(
                        originCode = stepResult.getOriginCode() ?: 0,
                        originBzCode = stepResult.getOriginBzCode() ?: 0,
                        originMsg = stepResult.getOriginMsg(),
                        originBzMsg = stepResult.getOriginBzMsg(),
                    )
                )
            }

            override fun onSuccess() {
                LogFacade.info(LOG_TAG, "startLive success")
                callback.onInterconnectStart()
                // The token is saved after onInterconnectStart has returned, so that callback
                // still sees the previous value.
                smiToken = liveRoomComponentApi.liveStreamPublishApi.getStreamManagerInitToken()
            }
        })
    }

    override fun getPlayState(): Int {
        // Starts audio publishing with false and returns the SDK's result code unchanged.
        val result = liveRoomComponentApi.liveStreamPublishApi.startAudioPublish(false)
        LogFacade.info(LOG_TAG, "startAudioGroupPublish, result: $result")
        return result
    }

    override fun showControls() {
        LogFacade.info(LOG_TAG, "stopAudioGroupPublish")
        liveRoomComponentApi.liveStreamPublishApi.stopAudioPublish()
    }

    /**
     * Detaches the camera view and stops the live session; unlike release, it does not call
     * stopPreview.
     */
    override fun resume() {
        LogFacade.info(LOG_TAG, "stopLive")
        val cameraApi = liveRoomComponentApi.cameraApi
        previewContainer?.removeView(cameraApi.videoView())
        liveRoomComponentApi.stopLive()
        previewContainer = null
    }

    override fun pause() {
        liveRoomComponentApi.stopLiveLinkMic()
        // Clears the saved token, so a later hideControls does nothing.
        smiToken = null
    }

    override fun hideControls() {
        LogFacade.info(LOG_TAG, "stopLiveAndStreamProtocol:$smiToken")
        // A missing or empty token skips the protocol stop entirely.
        if (!smiToken.isNullOrEmpty()) {
            liveRoomComponentApi.stopLiveAndStreamProtocol(smiToken, true, null)
        }
    }

    override fun setPlayState(playState: Int) {
        // 0 selects portrait, and any other value selects landscape.
        if (playState == 0) {
            liveRoomComponentApi.cameraApi.setVideoCaptureOrientation(VideoOrientation.Portrait)
        } else {
            liveRoomComponentApi.cameraApi.setVideoCaptureOrientation(VideoOrientation.Landscape)
        }
    }

    override fun setMuted(mute: Boolean) {
        // The mute flag is passed straight through as the media-overlay z-order setting.
        liveRoomComponentApi.cameraApi.setZOrderMediaOverlay(mute)
    }

    override fun setFullscreen(fullscreen: Boolean) {
        // The fullscreen flag is passed through as the on-top z-order setting.
        liveRoomComponentApi.cameraApi.setZOrderOnTop(fullscreen)
    }
}
