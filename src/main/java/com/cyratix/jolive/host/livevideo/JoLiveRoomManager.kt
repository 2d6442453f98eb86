/*
 * Owns one live room for the anchor side and joins its channel from a coroutine. The room and each
 * helper are built lazily on first use, so the first call to join, leave2 or any manager getter
 * creates the room. join parks the caller in joinContinuation, and the JoinChannelListener
 * callbacks resume it with a success or failure result and clear it; leave2 cancels it. A
 * successful join starts the repository, player and video quality holder, and onLeave clears the
 * repository and player.
 */
package com.cyratix.jolive.host.livevideo

import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.live.JoinChannelResult
import com.cyratix.jolive.baseapi.live.JoinChannelResultFailure
import com.cyratix.jolive.baseapi.live.JoinChannelResultSuccess
import com.cyratix.jolive.host.livevideo.quality.VideoQualityHolder
import com.cyratix.jolive.host.livevideo.interconnect.LinkMicManager
import com.cyratix.jolive.host.livevideo.liveinfo.LiveVideoRepository
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import tv.athena.klog.api.LogFacade
import tv.athena.live.LivePlatformSdk
import tv.athena.live.api.ComponentConfig
import tv.athena.live.api.IAthLiveRoom
import tv.athena.live.api.IBaseStartLiveComponentApi
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.ILinkMicComponentApi
import tv.athena.live.api.ILiveKitChannelComponentApi
import tv.athena.live.api.IRoomInfoComponentApi
import tv.athena.live.api.IYYChannelComponentApi
import tv.athena.live.api.IYYLiveComponentApi
import tv.athena.live.api.IYYViewerComponentApi
import tv.athena.live.api.callback.JoinChannelListener
import tv.athena.live.api.entity.ClientRole
import tv.athena.live.api.entity.JoinChannelParam
import tv.athena.live.streambase.model.Channel

class JoLiveRoomManager : JoinChannelListener {


    companion object {
        private const val LOG_TAG = "JoLiveRoom"
    }

    /**
     * Built on first read only. Kotlin's default lazy is synchronized, so callers racing on first
     * access share one room. The channel, viewer and live components fetched later, here and in
     * LiveVideoRepository, all come from the component list below.
     */
    private val roomLazy = lazy {
        val initParams = IAthLiveRoom.AthLiveRoomInitParams()
        initParams.setUid(fetchUid())
        initParams.setRoomId("")

        val componentConfig = ComponentConfig.Builder()
            .addComponent(IBaseStartLiveComponentApi::class.java)
            .addComponent(IYYLiveComponentApi::class.java)
            .addComponent(IYYChannelComponentApi::class.java)
            .addComponent(ILinkMicComponentApi::class.java)
            .addComponent(ILiveKitChannelComponentApi::class.java)
            .addComponent(IRoomInfoComponentApi::class.java)
            .addComponent(IYYViewerComponentApi::class.java)
            .build()

        initParams.setComponentConfig(componentConfig)

        val liveRoom = LivePlatformSdk.getInstance().createLiveRoom(initParams)

        // Set on the viewer component's live info API before the room is activated.
        liveRoom.getLiveRoomComponentApi(IYYViewerComponentApi::class.java).liveInfoApi.forceFetch264Stream(true)

        LogFacade.info("JoLiveRoom", "创建直播间对象")
        // Activated once: its engine runs and each component gets the room.
        liveRoom.activeOn(HashMap(), object : IDataCallback<IAthLiveRoom.JoinResult> {
            override fun onDataLoaded(data: IAthLiveRoom.JoinResult) {}
            override fun onDataNotAvailable(resCode: Int, desc: String) {}
        })
        liveRoom
    }

    private fun fetchUid(): Long {
        return AppInjector.roomInfo.duration
    }

    /**
     * Cancels a pending join first, so a suspended join caller gets a CancellationException
     * instead of staying suspended. The channel API then leaves. Repository and player teardown
     * happens later, in onLeave.
     */
    fun leave2() {
        LogFacade.info(LOG_TAG, "leave joLiveRoom")
        joinContinuation?.cancel()
        joinContinuation = null
        requireChannelApi().leave()
    }

    /**
     * Holds at most one pending join. join sets it, onJoinSuccess and onJoinFailed resume and
     * clear it, and leave2 cancels and clears it.
     */
    private var joinContinuation: CancellableContinuation<JoinChannelResult>? = null

    /**
     * A newer join cancels the older continuation, so only the latest caller gets the result. A
     * subSid of 0 means the main channel: join(100, 0) sends sid 100 and subSid 100.
     */
    suspend fun join(sid: Long, subSid: Long): JoinChannelResult {
        LogFacade.info(LOG_TAG, "join: $sid, $subSid")
        return suspendCancellableCoroutine<JoinChannelResult> { cant ->
            joinContinuation?.cancel()
            joinContinuation = cant
            val api = requireChannelApi()
            val param = JoinChannelParam(
                fetchUid(), sid, if (subSid == 0L) sid else subSid
            )
            api.join(param)
        }
    }

    /**
     * Does nothing beyond the interface's own default.
     */
    override fun willJoin(channel: Channel?) {
        super.willJoin(channel)
    }

    /**
     * Resumes join with the parsed ids and starts playback only when both channel ids parse as
     * Long. For example, channelId "123" with subChannelId null resumes a failure with code -1 and
     * starts no playback. Playback starts even when no join is pending.
     */
    override fun onJoinSuccess(channel: Channel?) {
        LogFacade.info(LOG_TAG, "onJoinSuccess: $channel")

        if (channel != null) {
            val sid = channel.channelId?.toLongOrNull()
            val subSid = channel.subChannelId?.toLongOrNull()
            if (sid != null && subSid != null) {
                joinContinuation?.resume(JoinChannelResultSuccess(sid, subSid))
                joinContinuation = null
                startPlayback(sid.toString(), subSid.toString())
                return
            }
        }
        joinContinuation?.resume(JoinChannelResultFailure(-1, "onJoinSuccess but result error"))
        joinContinuation = null
    }

    /**
     * The failure keeps the platform code and prefixes the message. A null message ends up as the
     * text "null" in the result.
     */
    override fun onJoinFailed(code: Int, message: String?) {
        LogFacade.error(LOG_TAG, "onJoinFailed, code: $code, message: $message")
        joinContinuation?.resume(
            JoinChannelResultFailure(
                code, "onJoinFailed: $message"
            )
        )
        joinContinuation = null
    }

    /**
     * Reading liveInfoRepository and playerManager here creates them, and the room, if they were
     * never used.
     */
    override fun onLeave() {
        LogFacade.info(LOG_TAG, "onLeave")
        liveInfoRepository.clear()
        playerManager.clear()
    }

    /**
     * Called only from onJoinSuccess, with ids that already parsed as Long and are turned back
     * into strings here.
     */
    private fun startPlayback(sid: String, subSid: String) {
        liveInfoRepository.init()
        playerManager.startLive(sid, subSid)

        videoManager.start()
    }

    private fun getLiveRoom(): IAthLiveRoom = roomLazy.value

    private fun requireChannelApi() = channelApiLazy.value

    /**
     * Registers this class as the join listener and sets the ANCHOR role once, before any join or
     * leave goes through the channel API, so that the callbacks above are reached.
     */
    private val channelApiLazy = lazy {
        val liveRoom = getLiveRoom()
        val channelApi =
            liveRoom.getLiveRoomComponentApi(ILiveKitChannelComponentApi::class.java)
        channelApi.addJoinChannelListener(this)
        channelApi.setClientRole(ClientRole.ANCHOR)
        channelApi
    }

    /**
     * Every helper is built on the same room, and none is built until its getter is first read.
     */
    private val dataManagerLazy = lazy { VideoInfoProvider(getLiveRoom()) }
    private val videoManagerLazy = lazy { VideoQualityHolder(getLiveRoom()) }
    private val audioManagerLazy = lazy { LinkMicManager(getLiveRoom()) }
    private val statusManagerLazy = lazy { SpeakingUidMonitor(getLiveRoom()) }
    private val liveInfoRepositoryLazy = lazy { LiveVideoRepository(getLiveRoom()) }
    private val playerManagerLazy = lazy { LiveVideoRoomManager(getLiveRoom()) }

    val dataManager
        get() = dataManagerLazy.value


    val videoManager
        get() = videoManagerLazy.value


    val audioManager
        get() = audioManagerLazy.value


    val statusManager
        get() = statusManagerLazy.value


    val liveInfoRepository
        get() = liveInfoRepositoryLazy.value


    val playerManager
        get() = playerManagerLazy.value
}
