/*
 * Drives publishing on Publisher2 and joins or leaves the media channel through
 * ILiveKitChannelComponentApi. Video start resolves a LiveConfig, stores it and the type in
 * LiveConfigHolder for the forward reset, and sets extras. It then starts publishing from Idle, or
 * switches quality otherwise. Audio modes differ by the YLKLive play type, 2 for audio group and 1
 * otherwise, and changing it means leave, set, rejoin. Before each publisher start or stop, the
 * dispatcher is told the kind: 1 for audio, 2 for video, 3 for audio group.
 */
package tv.athena.live.stream

import tv.athena.live.api.ILiveKitChannelComponentApi
import tv.athena.live.api.callback.JoinChannelListener
import tv.athena.live.api.entity.JoinChannelParam
import tv.athena.live.api.log.LiveLog
import tv.athena.live.api.stream.ILiveStreamPublishApi
import tv.athena.live.api.stream.PublisherCallbackDispatcher
import tv.athena.live.api.stream.PublisherEventHandlerEx
import tv.athena.live.api.stream.param.PublishStreamParam
import tv.athena.live.factory.LiveConfigFactory
import tv.athena.live.internal.LiveConfigHolder
import tv.athena.live.streamanagerchor.Publisher
import tv.athena.live.streamanagerchor.Publisher2
import tv.athena.live.streambase.LiveEngine
import tv.athena.live.streambase.YLKLive
import tv.athena.live.streambase.model.MetaData

/**
 * LiveStreamPublishApi API接口的实现类
 */

class LiveStreamPublishApiImpl(private val publisher: Publisher2,
                               private val livekitChannelApi: ILiveKitChannelComponentApi
) : ILiveStreamPublishApi {

    /**
     * Wraps the same publisher; handlers registered below get the onStartPublish and onStopPublish
     * calls made in this class.
     */
    private val callbackDispatcher = PublisherCallbackDispatcher(publisher)
    /**
     * Entries accumulate across setExtraMetaData calls until leaveMediaChannel clears them.
     */
    private val metaData = MetaData()

    companion object {
        private const val LOG_TAG = "LiveStreamPublishApiImpl lsp=="
    }

    /**
     * 开始视频推流：按类型切换清晰度并设置推流参数，空闲时开始推流，否则切换清晰度
     */
    override fun startVideoPublish(param: PublishStreamParam): Int {
        // Read before any change, to choose between starting a new publish and switching quality.
        val videoState = publisher.videoState
        LiveLog.i(LOG_TAG, "startVideoPublish called, videoState = $videoState, param = $param")
        // A non-first mic gets capture mode 1 and the first mic gets 0.
        publisher.setCaptureMode(if (!param.isFirstMic) {
            1
        } else {
            0
        })

        // 更新直播的清晰度
        val liveConfig = LiveConfigFactory
            .from(publisher.businessLiveConfigs)
            .switchLiveConfig(param.type, param.liveConfigSwitchCallback)
        if (liveConfig == null) {
            LiveLog.e(LOG_TAG, "liveConfig == null, video publish failure.")
            // Fails before any LiveConfigHolder or extras change, so a failed call keeps the
            // earlier saved config.
            return 1
        }
        // Like 1 above, 3 is returned before anything is stored.
        if (liveConfig.width == 0 || liveConfig.height == 0) {
            LiveLog.e(LOG_TAG, "invalid liveConfig, video publish failure, Anchor and Audience's streamManager version must be equal.")
            return 3
        }

        // These saved values are what resetToNormalLive in the forward API restores.
        LiveConfigHolder.publishState = param.type
        LiveConfigHolder.currentLiveConfig = liveConfig

        if (!param.extraMap.isNullOrEmpty()) {
            publisher.setPublishExtras(param.extraMap!!)
        }
        publisher.setPublishExtras(mapOf("lianmaiType" to param.type))

        return if (videoState == Publisher.VideoState.Idle) {
            // The dispatcher is notified before the publisher call, so handlers hear of the start
            // even if startPublish fails.
            callbackDispatcher.onStartPublish(2)
            publisher.startPublish(liveConfig)
        } else {
            // The !! turns a null switchQuality result into a NullPointerException.
            publisher.switchQuality(liveConfig)!!
        }
    }

    override fun stopVideoPublish() {
        // Released on every call, before the state check, even when nothing is publishing.
        LiveConfigHolder.release()
        val videoState = publisher.videoState

        LiveLog.i(LOG_TAG, "stopVideoPublish, videoState = $videoState")
        if (videoState != Publisher.VideoState.Idle) {
            callbackDispatcher.onStopPublish(2)
            publisher.stopPublish()
        }
    }

    override fun startAudioPublish(isFirstMic: Boolean): Int {
        val audioState = publisher.audioState
        // Moves play type 2 back to 1 before audio publishing starts, which may leave and rejoin
        // the channel.
        changeMediaModeIfNeeded(false)

        LiveLog.i(LOG_TAG, "startAudioPublish called， isFirstMic = $isFirstMic, audioState = $audioState")

        publisher.setCaptureMode(if (!isFirstMic) {
            1
        } else {
            0
        })

        // Only starts from Idle; an active audio state returns 0 without notifying handlers.
        return if (audioState == Publisher.AudioState.Idle) {
            callbackDispatcher.onStartPublish(1)
            publisher.pausePublish()
        } else {
            0
        }
    }

    /**
     * 按需切换媒体模式；若已加入频道，则先离开，切换后重新加入
     */
    private fun changeMediaModeIfNeeded(isOnlyAudio: Boolean) {
        // Channel info, uid and join state are all read before leaving, because the rejoin relies
        // on these earlier values.
        val channelInfo = livekitChannelApi.getChannelInfo()
        val currentMediaMode: Int = livekitChannelApi.getYLKLive().playType
        val uid = livekitChannelApi.getYLKLive().uid
        val joinState: YLKLive.State = livekitChannelApi.getYLKLive().state
        LiveLog.i(LOG_TAG, "changeMediaModeIfNeeded, isOnlyAudio = $isOnlyAudio, currentMediaMode = $currentMediaMode, uid = $uid, joinState = $joinState, channelInfo = $channelInfo")
        // Example: isOnlyAudio true, play type 1, joined to sid 10 ssid 20. The code leaves, sets
        // play type 2, then rejoins 10/20 with the same uid. If the state was Idle, only the play
        // type changes.
        if (isOnlyAudio) {
            if (currentMediaMode != 2) {
                if (joinState != YLKLive.State.Idle) {
                    livekitChannelApi.leave()
                }
                livekitChannelApi.getYLKLive().setPlayType(2)
                // Rejoins only if a channel was joined and its info was known before leaving.
                if (joinState != YLKLive.State.Idle && channelInfo != null) {
                    val joinParam = JoinChannelParam(uid, channelInfo.sid, channelInfo.ssid)
                    livekitChannelApi.join(joinParam)
                }
            }
        } else {
            // Switches to 1 only from 2; any other current value is left as it is.
            if (currentMediaMode == 2) {
                if (joinState != YLKLive.State.Idle) {
                    livekitChannelApi.leave()
                }
                livekitChannelApi.getYLKLive().setPlayType(1)
                if (joinState != YLKLive.State.Idle && channelInfo != null) {
                    val joinParam = JoinChannelParam(uid, channelInfo.sid, channelInfo.ssid)
                    livekitChannelApi.join(joinParam)
                }
            }
        }
    }

    override fun startAudioGroupPublish(): Int {
        val audioState = publisher.audioState

        LiveLog.i(LOG_TAG, "startAudioGroupPublish, audioState = $audioState")

        // The mode change runs before the Idle check, so it happens even when audio is already
        // publishing.
        changeMediaModeIfNeeded(true)

        return if (audioState == Publisher.AudioState.Idle) {
            callbackDispatcher.onStartPublish(3)
            publisher.pausePublish()
        } else {
            0
        }
    }

    override fun stopAudioGroupPublish() {
        val audioState = publisher.audioState

        LiveLog.i(LOG_TAG, "stopAudioGroupPublish, audioState = $audioState")
        // Same publisher call as stopAudioPublish; only the dispatcher type, 3, differs.
        if (audioState != Publisher.AudioState.Idle) {
            callbackDispatcher.onStopPublish(3)
            publisher.resumePublish()
        }
    }

    /**
     * 停止音频上行
     */
    override fun stopAudioPublish() {
        val audioState = publisher.audioState

        LiveLog.i(LOG_TAG, "stopAudioPublish, audioState = $audioState")
        // Stops through resumePublish and notifies handlers with type 1.
        if (audioState != Publisher.AudioState.Idle) {
            callbackDispatcher.onStopPublish(1)
            publisher.resumePublish()
        }
    }

    override fun isAudioGroupPublishMode(): Boolean {
        // Group mode is decided by play type 2 alone.
        val isPublishMode = livekitChannelApi.getYLKLive().playType == 2
        LiveLog.i(LOG_TAG, "isAudioGroupPublishMode = $isPublishMode")
        return isPublishMode
    }

    override fun addPublisherEventHandler(handler: PublisherEventHandlerEx) {
        callbackDispatcher.addPublishCallback(handler)
    }

    override fun removePublisherEventHandler(handler: PublisherEventHandlerEx) {
        callbackDispatcher.removePublishCallback(handler)
    }

    override fun joinMediaChannel(uid: Long, topStr: String, subStr: String) {
        // toLong throws NumberFormatException for a non-numeric string, before any join is
        // attempted.
        val top = topStr.toLong()
        val sub = subStr.toLong()

        val joinParam = JoinChannelParam(uid, top, sub)
        livekitChannelApi.join(joinParam)
    }

    override fun leaveMediaChannel() {
        // Clears the accumulated entries so later setExtraMetaData calls start fresh; nothing is
        // re-sent to the publisher here.
        metaData.clear()
        livekitChannelApi.leave()
    }

    override fun addJoinChannelListener(listener: JoinChannelListener) {
        livekitChannelApi.addJoinChannelListener(listener)
    }

    override fun removeJoinChannelListener(listener: JoinChannelListener) {
        livekitChannelApi.removeJoinChannelListener(listener)
    }

    override fun updateAvpTokenWithExtra(token: Map<String, String>) {
        LiveLog.i(LOG_TAG, "updateAvpTokenWithExtra, token = $token")

        // Passed through as given; keys are not checked.
        livekitChannelApi.getYLKLive().setExtraInfo(token)
    }

    /**
     * 更新业务扩展参数
     * 同时设置到推流参数和 YLKLive 的 extraInfo 中
     */
    override fun updateBusinessExtendParams(businessExtendParams: Map<String, Any>) {
        LiveLog.i(LOG_TAG, "updateBusinessExtendParams, businessExtendParams = $businessExtendParams")
        try {
            // The same map, keyed busi_extend, goes to both targets. Exceptions are logged and not
            // rethrown, so if setExtraInfo throws, the publisher already holds the new extras.
            val map = mapOf("busi_extend" to businessExtendParams)
            publisher.setPublishExtras(map)

            livekitChannelApi.getYLKLive().setExtraInfo(map)

            LiveLog.i(LOG_TAG, "updateBusinessExtendParams success, map = $map")
        } catch (e: Exception) {
            LiveLog.e(LOG_TAG, "updateBusinessExtendParams error ", e)
        }
    }

    /**
     * 设置上行的额外 MetaData
     */
    override fun setExtraMetaData(extraMetaData: Map<Short, Int>) {
        // Merges into earlier entries, with new keys replacing old ones, and then sends the whole
        // accumulated set.
        metaData.putAll(extraMetaData)
        publisher.setExtraMetaData(metaData)
    }

    /**
     * 向 Publisher 设置推流附加参数
     */
    override fun updateBuzInfo(buzMap: Map<String, Any>) {
        publisher.setPublishExtras(buzMap)
    }

    /**
     * 停止推流协议
     */
    override fun stopStreamProtocol(url: String) {
        // The only step is handing the url to setPublishUrl.
        publisher.setPublishUrl(url)
    }

    /**
     * streamManager的获取 IStreamManagerApi的时候的 initToken
     */
    override fun getStreamManagerInitToken(): String {
        // Returns the engine's version string as the token.
        return LiveEngine.getInstance().version
    }
}
