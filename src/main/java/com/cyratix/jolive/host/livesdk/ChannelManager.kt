/*
 * Coordinates entering and leaving a live channel by running two joins in parallel: a room join
 * through JoLiveRoomManager, and a protocol session join whose outcome arrives later as a message
 * on the main looper. joinChannel parks a cancellable continuation in pendingJoin, and MyYYHandler
 * resumes it when a session join response or a multi-kick arrives, so the suspending caller and
 * the message handler share that field as well as channelStatus. On session success the handler
 * creates a ChannelRepository, registers it on the same dispatcher and sends subscription
 * requests. The other handler methods turn incoming protocol messages into LiveData updates,
 * listener callbacks, mic queue events or toasts.
 */
package com.cyratix.jolive.host.livesdk

import android.app.Application
import android.os.Looper
import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.live.ChangeSubChannelResult
import com.cyratix.jolive.baseapi.live.ChangeSubChannelResultFailureCustom
import com.cyratix.jolive.baseapi.live.ChangeSubChannelResultFailureNotConnected
import com.cyratix.jolive.baseapi.live.ChannelAvatarSource
import com.cyratix.jolive.baseapi.live.ChannelUserBasicInfo
import com.cyratix.jolive.baseapi.live.JoinChannelResult
import com.cyratix.jolive.baseapi.live.JoinChannelResultFailure
import com.cyratix.jolive.baseapi.live.JoinChannelResultSuccess
import com.cyratix.jolive.baseapi.live.chat.ChannelChatListener
import com.cyratix.jolive.baseapi.live.chat.ChannelChatMessage
import com.cyratix.jolive.baseapi.state.ChannelStatusJoined
import com.cyratix.jolive.baseapi.state.ChannelStatusJoining
import com.cyratix.jolive.baseapi.state.ChannelStatusKickOff
import com.cyratix.jolive.baseapi.state.ChannelLeft
import com.cyratix.jolive.baseapi.state.ChannelStatusMultiKick
import com.cyratix.jolive.baseapi.state.ChannelStatus
import com.cyratix.jolive.host.livesdk.micqueue.MicQueueManager
import com.cyratix.jolive.host.livevideo.JoLiveRoomManager
import com.yy.mobile.MessageDispatcher
import com.yy.mobile.YYHandler
import com.bratevik.protocol.ChannelRequests
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.MicMessages
import com.bratevik.protocol.ProtoMessages
import com.bratevik.protocol.SvcEvents
import com.bratevik.protocol.SvcRequests
import tv.athena.klog.api.LogFacade
import tv.athena.util.toast.ToastUtil
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 频道控制所有的逻辑都放在这里面。
 */
@Suppress("SameParameterValue", "DEPRECATION")
object ChannelManager : ChannelAvatarSource
{
    private const val TAG = "ChannelManager"

    private val application: Application
        get() = AppInjector.application
    // Read again on every access rather than cached; onUpdateMaixu compares it with the target uid
    // of a kick notice.
    private val uid
        get() = AppInjector.roomInfo.duration

    /**
     * 频道配置
     */
    val config = AppInjector.roomInfo

    /**
     * 频道聊天回调
     */
    var channelListener: ChannelChatListener? = null

    /**
     * 频道成员变更回调
     */
    var channelsCallback: ((List<ChannelUserBasicInfo>) -> Unit)? = null

    /**
     * 频道状态
     */
    val channelStatus = MutableLiveData<ChannelStatus>(ChannelLeft)

    /**
     * 当前子频道的信息
     */
    val subChannelInfo = MutableLiveData<SparseArray<ByteArray>>()

    /**
     * 直播
     */
    val mJoLiveRoom: JoLiveRoomManager by lazy { JoLiveRoomManager() }

    /**
     * 当前加入的频道
     */
    var repository: ChannelRepository? = null
            // Clearing subChannelInfo before swapping repositories keeps the previous sub
            // channel's bytes from being shown for the new one. setValue must run on the main
            // thread, which holds because the only assignment is in onJoin, and that runs on the
            // main looper.
            private set(value) {
                subChannelInfo.value = null
                field = value
            }

    // Fetched lazily from the IProtoMgr singleton, so the protocol manager is not touched until a
    // join or a handler first needs it.
    private val mSession by lazy { IProtoMgr.instance().session }

    private val mSvc by lazy { IProtoMgr.instance().svc }

    private val mMyYYHandler by lazy { MyYYHandler() }

    // One dispatcher delivers protocol messages to MyYYHandler and, after a successful join, to
    // the current ChannelRepository. It is watched on the session for each join and added once as
    // an svc observer.
    private val mHandlerMgr by lazy { MessageDispatcher().apply { registerHandler(mMyYYHandler) } }

    /**
     * 正在join channel
     */
    private var pendingJoin: CancellableContinuation<JoinChannelResult>? = null

    /**
     * 麦序相关的
     */
    val micListManager by lazy {
        // The lambda lets MicQueueManager read whichever repository is current when it is called,
        // including null before the first successful session join.
        MicQueueManager { repository }
    }

    // Evaluating this lazy value the first time adds the dispatcher to the svc observers; later
    // reads do nothing, so repeated joins never register it twice.
    private val ensureInit by lazy {
        mSvc.addObserver(mHandlerMgr)
    }

    suspend fun joinChannel(
        sid: Long, subSid: Long, pwd: String?, isForceJoin: Boolean
    ): JoinChannelResult {
        // step1. set status to joining
        LogFacade.info(TAG, "join channel: $sid, $subSid")
        // postValue can be called from any thread, but the value lands on the main thread later,
        // so reading channelStatus.value straight after may still show the old state.
        channelStatus.postValue(ChannelStatusJoining(sid, subSid))

        // handle invoke observe first
        ensureInit

        // Cancelling an earlier unresolved join makes that call's session await throw
        // CancellationException, so the older joinChannel returns failure -1 while this one goes
        // on.
        pendingJoin?.cancel()
        pendingJoin = null
        return coroutineScope {
            // log into room async
            val joinJoLiveRoomResultDeferred = async {
                LogFacade.info(TAG, "join joLiveRoom: $sid, $subSid")
                // The mic queue is cleared before the room join so entries from a previous channel
                // are not mixed into the new one.
                micListManager.reset()
                mJoLiveRoom.join(sid, subSid)
            }

            // join session
            val joinSessionResultDeferred = async {
                // This continuation is resumed by onJoin or onMultiKick through pendingJoin, or
                // ended when another join or leaveChannel cancels it; mSession.join itself returns
                // nothing that is used.
                suspendCancellableCoroutine<JoinChannelResult> {
                    LogFacade.info(TAG, "join session: $sid, $subSid")
                    pendingJoin = it
                    // join session
                    mSession.watch(mHandlerMgr)
                    // Key 0 carries the UTF-8 password, or null when none is given; key 2 is added
                    // only for a forced join.
                    val data = SparseArray<ByteArray>().apply {
                        put(
                            0,
                            pwd?.toByteArray(Charsets.UTF_8)
                        )
                        if (isForceJoin) {
                            put(2, "1".toByteArray(Charsets.UTF_8))
                        }
                    }
                    mSession.join(
                        sid,
                        subSid,
                        data,
                        0,
                        "app_join".toByteArray()
                    )
                }
            }
            ensureActive()
            var pendingCancelled = false
            // The room result is awaited first, and a room failure is returned as is without
            // awaiting the session. For example, if the room succeeds and onJoin then delivers
            // errId 404, the result is JoinChannelResultFailure(404, null) and leaveChannel runs
            // below. Any thrown exception, cancellation included, becomes failure code -1.
            val result = runCatching {
                val joLive = joinJoLiveRoomResultDeferred.await()
                LogFacade.info(TAG, "join joLiveRoom result: $joLive")
                if (joLive is JoinChannelResultFailure) {
                    joLive
                } else {
                    ensureActive()
                    val sessionResult = joinSessionResultDeferred.await()
                    LogFacade.info(TAG, "join session result: $sessionResult")
                    sessionResult
                }
            }.getOrElse { t ->
                LogFacade.error(TAG, "join channel error", t)
                // True only for a cancellation while this scope is still active, which is what
                // happens when pendingJoin is cancelled elsewhere rather than the caller
                // cancelling this call.
                pendingCancelled = t is CancellationException && isActive
                JoinChannelResultFailure(-1, t.message)
            }
            // Any result other than success tears down both the room and the session, so neither
            // is left half joined, unless the pending join was cancelled by a newer join or a leave.
            if (result !is JoinChannelResultSuccess && !pendingCancelled) {
                LogFacade.error(TAG, "join channel not success, leave channel: $sid, $subSid")
                leaveChannel()
            } else {
                LogFacade.info(TAG, "join channel all success: $sid, $subSid")
            }
            result
        }
    }

    // Returns early when the status already reads ChannelLeft. Otherwise it posts ChannelLeft and
    // leaves the room. It then cancels any pending session join, so that joinChannel returns, and
    // finally leaves the session and clears the mic queue.
    fun leaveChannel() {
        LogFacade.info(TAG, "leave channel")
        if (channelStatus.value is ChannelLeft) {
            LogFacade.info(TAG, "mChannelStatus :" + channelStatus.value)
            return
        }
        channelStatus.postValue(ChannelLeft)
        mJoLiveRoom.leave2()
        pendingJoin?.cancel()
        pendingJoin = null
        mSession.leave()
        micListManager.reset()
    }

    // Fails at once with a custom failure when no repository exists yet, that is, before the first
    // successful session join. Only a NotConnected result from the repository leads to rejoining
    // the room; every other result is returned unchanged.
    suspend fun changeSubChannel(
        subSid: Long,
        pwd: String?,
        isForceJoin: Boolean
    ): ChangeSubChannelResult {
        // step1. change by proto first
        val repository = repository
            ?: return ChangeSubChannelResultFailureCustom("root channel not joined yet")
        // A null password is sent as an empty string.
        val result = repository.changeSubChannel(subSid, pwd.orEmpty())
        LogFacade.info(TAG, "change session sub result: $result, subSid: $subSid")
        return when (result) {
            is ChangeSubChannelResultFailureNotConnected -> {
                // step2. rejoin the jolive room with the new sub channel
                micListManager.reset()
                // The room is rejoined under the repository's channelSid together with the new
                // subSid.
                val joLiveResult = mJoLiveRoom.join(repository.channelSid, subSid)
                LogFacade.info(
                    TAG,
                    "change jolive room sub result: $joLiveResult, subSid: $subSid"
                )
                when (joLiveResult) {
                    is JoinChannelResultSuccess -> {
                        LogFacade.info(TAG, "change sub channel all success!! subSid: $subSid")
                        // The caller still receives the NotConnected result after the room rejoins
                        // successfully; only a room failure replaces it, with a custom message
                        // that falls back to fixed text when the error message is null.
                        ChangeSubChannelResultFailureNotConnected
                    }
                    is JoinChannelResultFailure -> {
                        ChangeSubChannelResultFailureCustom(
                            errorMessage = joLiveResult.errorMessage
                                ?: "join jolive room failed"
                        )
                    }
                }
            }
            else -> result
        }
    }


    // Built on the main looper, so every handler method below runs on the main thread. Each method
    // is keyed by the message number in its annotation.
    @Suppress("UNUSED_PARAMETER", "DEPRECATION", "PrivatePropertyName")
    class MyYYHandler : YYHandler(
        Looper.getMainLooper()
    ) {

        @YYHandler.MessageHandler(message = 1)
        fun onSvcData(et: SvcEvents.DataEvent) {
            LogFacade.info(TAG, "onSvcData, topsid svcType=" + et.svcType)
        }

        @YYHandler.MessageHandler(message = 5)
        fun onSvcOperateRes(et: SvcEvents.OperateRes?) {
            if (et == null) {
                LogFacade.info(TAG, "ChannelActivity::onSvcOperateRes: et is null")
                return
            }
            LogFacade.info(
                TAG, "ChannelActivity::onSvcOperateRes: context:" + et.context + ", " +
                        "resCode:" + et.resCode
            )
        }


        @YYHandler.MessageHandler(message = 20001)
        fun onJoin(et: ProtoMessages.SessJoinRes) {
            // Success needs both the success flag and errId 200; anything else goes to the failure
            // branch.
            if (et.success && et.errId == 200) {
                LogFacade.info(TAG, "on session join channel success")
                // remove listener
                repository?.let { mHandlerMgr.unregisterHandler(it) }
                // re add handle
                repository = ChannelRepository(et.rootSid, et.subSid).apply {
                    mHandlerMgr.registerHandler(this)
                }

                // svc sub
                val svcReq = SvcRequests.SubscribeReq(
                    intArrayOf(31)
                )
                svcReq.setName("SvcSubscribeReq")
                LogFacade.info(TAG, "send request, result: ${mSvc.sendRequest(svcReq)}")

                // The status is posted and the pending join resumed before the two further
                // subscription requests, so joinChannel sees success whatever those requests
                // return.
                channelStatus.postValue(ChannelStatusJoined(et.rootSid, et.subSid))
                pendingJoin?.resume(JoinChannelResultSuccess(et.rootSid, et.subSid))
                pendingJoin = null
                sendSubRequest(et)
                mSession.sendRequest(
                    ChannelRequests.SubscribeChannelsRequest(
                        et.rootSid,
                        longArrayOf(et.subSid),
                        true
                    )
                )
            } else {
                // The waiting joinChannel receives errId as its failure code. It then calls
                // leaveChannel, because the result is not a success.
                pendingJoin?.resume(JoinChannelResultFailure(et.errId, null))
                pendingJoin = null
                // reset session
                mSession.leave()
                // handle kick off
                if (et.errId == 13) {
                    // Only errId 13 also posts a kick-off status, carrying errInfo and the code.
                    val informations = mapOf(
                        "reason" to et.errInfo.toString(),
                        "type" to et.errId.toString()
                    )
                    channelStatus.postValue(ChannelStatusKickOff(informations))
                }
                LogFacade.error(
                    TAG,
                    "join session channel failed, sid: ${et.rootSid}, " +
                            "subSid: ${et.subSid}" +
                            " error: ${et.errId}"
                )
            }
        }

        private fun sendSubRequest(et: ProtoMessages.SessJoinRes) {
            val subItem = ChannelRequests.SubItem().apply {
                // The root sid is moved into the upper 32 bits; for rootSid 5 the key is 5 shl 32
                // = 21474836480.
                sidKey = et.rootSid shl 32
                typeKey = 1112396530433L
            }
            val subRequest = ChannelRequests.SubscribeRequest(
                arrayOf(subItem),
                true
            )
            subRequest.rootSid = et.rootSid
            LogFacade.info(TAG, "send sub request: " + mSession.sendRequest(subRequest))
        }

        @YYHandler.MessageHandler(message = 20044)
        fun onChannelMemberUpdate(et: ProtoMessages.ChannelStatsRes) {
            LogFacade.info(TAG, "onChannelMemberUpdate, chid=" + et.rootChannelId + ", roler=" + et.flag)
        }

        @YYHandler.MessageHandler(message = 20042)
        fun onSetChannelText(et: ProtoMessages.SessionQuotaRes?) {
            LogFacade.info(
                TAG, "control channel text, " +
                        "ssid: ${et?.subChannelId}, " +
                        "admin: ${et?.uid}, status: " +
                        "${et?.quota}"
            )
            channelListener?.run {
                // Forwarded only when the message's subChannelId equals the repository's myUid;
                // with no repository the comparison is against null and nothing is forwarded.
                if (et != null && et.subChannelId == repository?.myUid) {
                    onMemberChanged(et.uid, et.quota)
                }
            }
        }

        @YYHandler.MessageHandler(message = 20016)
        fun onKickOff(et: ProtoMessages.ChannelAuthRes) {
            val informations = mapOf(
                "sec" to et.authType.toString(),
                "reason" to et.authData.toString(Charsets.UTF_8),
                "type" to et.authLevel.toString()
            )
            // Unlike onMultiKick, this only posts the status; it neither leaves the session nor
            // touches pendingJoin.
            channelStatus.postValue(ChannelStatusKickOff(informations))
            LogFacade.warn(TAG, "onKickOff: " + et.uid)
        }

        @YYHandler.MessageHandler(message = 20017)
        fun onMultiKick(et: ProtoMessages.ProxyAuthRes?) {
            LogFacade.warn(TAG, "onMultiKick: " + et?.authData)
            // A multi-kick during a join makes joinChannel return failure 130, which then calls
            // leaveChannel. The session is left here whether or not a join was pending.
            pendingJoin?.resume(JoinChannelResultFailure(130, null))
            pendingJoin = null
            mSession.leave()
        }

        @YYHandler.MessageHandler(message = 20003)
        fun onChanText(et: ProtoMessages.LoginRes?) {
            LogFacade.info(TAG, "onChannelText: " + et?.displayName + ", " + et?.account)
            channelListener?.run {
                if (et != null) {
                    // The timestamp is the local time of receipt, not a time taken from the
                    // message.
                    onMessageReceived(
                        ChannelChatMessage(
                            et.displayName,
                            et.account,
                            et.uid,
                            System.currentTimeMillis()
                        )
                    )
                }
            }
        }

        @YYHandler.MessageHandler(message = 20054)
        fun onSubChannelUserEnter(et: ProtoMessages.MediaSetRes?) {
            LogFacade.info(TAG, "on user enter: " + " size: " + et?.mediaNodes?.size)
            channelsCallback?.run {
                // Keeps only nodes whose subSid equals the repository's myUid. The callback is
                // skipped when none match, when the message is null, or when the node list is
                // null.
                val users = et?.mediaNodes?.mapNotNull {
                    val subUid = it.subSid
                    LogFacade.info(TAG, "on user enter, subSid: $subUid")
                    return@mapNotNull if (subUid == repository?.myUid) {
                        it.toChannelUserBaseInfoWithoutRole()
                    } else {
                        null
                    }
                }
                if (!users.isNullOrEmpty()) {
                    invoke(users)
                }
            }
        }

        @YYHandler.MessageHandler(message = 20030)
        fun onChatResult(et: ProtoMessages.ChannelSettingsRes) {
            LogFacade.info(
                TAG, "onSendChatResult: " + et.flags + ", uid: " + et
                    .rootChannelId
            )
            channelListener?.run {
                onMediaReceived(
                    et.flags,
                    et.uid,
                    et.subSid,
                    et.rootChannelId,
                    et.settings.values
                )
            }
        }

        @YYHandler.MessageHandler(message = 20015)
        fun onSubChInfo(et: ProtoMessages.ChannelTagListRes) {
            LogFacade.info(TAG, "onSubChInfo, size: ${et.tags?.size}")
            // Tags whose attribute is missing or is not a decimal number count as non-matching
            // instead of throwing, and the first matching tag wins.
            val tagInfo = et.tags?.find {
                runCatching {
                    // 257: the sid item of the session info
                    String(it.getAttr(257), Charsets.UTF_8).toLong() ==
                            repository?.myUid
                }.getOrDefault(false)
            }
            if (tagInfo != null) {
                LogFacade.info(TAG, "onSubChInfo for current sub channel, size: " + tagInfo.attrs?.size())
                // setValue is called directly because this handler runs on the main looper; a
                // matching tag with null attrs leaves the current value unchanged.
                tagInfo.attrs?.let { bytes ->
                    subChannelInfo.value = bytes
                }
            }
        }


        @YYHandler.MessageHandler(message = 20002)
        fun onUpdateMaixu(et: MicMessages.MicListUpdate?) {
            LogFacade.info(TAG, "onUpdateMaixu, " + et?.queueVersion + ", " +
                    "isMicListChanged: " + et?.isMicListChanged + ", " +
                    "size " + et?.micList?.size + ", " +
                    "isLinkingChanged: " + et?.isLinkingChanged + ", " +
                    "size: " + et?.linkingList?.size)
            et?.let {
                micListManager.onMicQueueEvent(et)
            }
            // This check is separate from the null check above, so a MicKickNotice aimed at uid
            // both reaches the mic queue manager and shows the toast.
            if (et is MicMessages.MicKickNotice && et.targetUid == uid) {
                ToastUtil.show(R.string.host_livesdk_dragged_to_mic_queue_toast)
            }
        }

        @YYHandler.MessageHandler(message = 20052)
        fun onOperRes(et: ProtoMessages.ClientConfigRes) {
            // Handled only when the message uid equals the repository's channelSid; a non-zero
            // mode with flagA 28 shows the toast, and other values are only logged.
            if (et.uid == repository?.channelSid) {
                LogFacade.info(
                    TAG, "on onOperRes, operType: " + et.flagA + ", context= " +
                            "" + et.sessionKey + ", resCode=" + et.mode
                )
                if (et.mode != 0) {
                    when (et.flagA) {
                        28 -> {
                            ToastUtil.show("抢麦失败")
                        }
                    }
                }
            }
        }

        @YYHandler.MessageHandler(message = 20014)
        fun onTuoren(et: ProtoMessages.ServerTimeRes?) {
            LogFacade.info(TAG, "onDragByOthers to " + et?.subSid)
        }

        @YYHandler.MessageHandler(message = 20018)
        fun onMultiKickNtf(et: ProtoMessages.ProxyTokenRes?) {
            LogFacade.info(TAG, "onMultiKickNtf, uid: " + et?.uid + ',')
            // A null message still posts a multi-kick status, in which every value is the string
            // "null".
            val informations = mapOf(
                "Uid" to et?.uid.toString(),
                "Sid" to et?.rootChannelId.toString(),
                "ToCh" to et?.subChannelId.toString(),
                "Reason" to et?.token.toString()
            )
            channelStatus.postValue(ChannelStatusMultiKick(informations))
        }
    }

    // Returns the same LiveData object as subChannelInfo, so avatar observers see both the updates
    // from onSubChInfo and the reset made by the repository setter.
    override val avatarBytes: LiveData<SparseArray<ByteArray>>
        get() = subChannelInfo
}
