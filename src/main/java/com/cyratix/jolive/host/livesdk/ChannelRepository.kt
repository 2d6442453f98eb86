/*
 * Turns a request/response channel protocol into coroutine calls for one root channel. Suspend
 * methods send a request through the session sender and park their continuation in a field or a
 * keyed map, and the annotated handler methods, picked by message number, resume it when the reply
 * arrives. The channel tree is fetched page by page, merged into a map by subSid, then flattened
 * into a root-plus-children list. Pushes about chat control and roles update state that
 * sendChatText checks before sending. Building an instance sends an enter request at once; a new
 * tree query or sub-channel change cancels the one still pending.
 */
package com.cyratix.jolive.host.livesdk

import android.os.Looper
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.live.ChangeSubChannelResult
import com.cyratix.jolive.baseapi.live.ChangeSubChannelResultFailureBusy
import com.cyratix.jolive.baseapi.live.ChangeSubChannelResultFailureCustom
import com.cyratix.jolive.baseapi.live.ChangeSubChannelResultFailureNoPermission
import com.cyratix.jolive.baseapi.live.ChangeSubChannelResultFailureNotConnected
import com.cyratix.jolive.baseapi.live.ChangeSubChannelResultFailureNotJoined
import com.cyratix.jolive.baseapi.live.ChangeSubChannelResultFailureTimeout
import com.cyratix.jolive.baseapi.live.ChangeSubChannelResultFailureUnknown
import com.cyratix.jolive.baseapi.live.ChangeSubChannelResultSuccess
import com.cyratix.jolive.baseapi.live.ChannelUserBasicInfo
import com.cyratix.jolive.baseapi.live.ChannelUserYYRole
import com.cyratix.jolive.baseapi.live.GetSubChannelsResult
import com.cyratix.jolive.baseapi.live.GetSubChannelsResultSuccess
import com.cyratix.jolive.baseapi.live.SubChannel
import com.cyratix.jolive.baseapi.live.UserRoleChangedEvent
import com.cyratix.jolive.baseapi.live.chat.SendChannelChatResult
import com.cyratix.jolive.baseapi.live.chat.SendChannelChatResultFailure
import com.cyratix.jolive.baseapi.live.chat.SendChannelChatResultSuccess
import com.yy.mobile.YYHandler
import com.bratevik.protocol.ChatRequests
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.ProtoMessages.TagInfoListRes
import com.bratevik.protocol.ProtoMessages.ChannelSettingsRes
import com.bratevik.protocol.ProtoMessages.ChannelStatsRes
import com.bratevik.protocol.ProtoMessages.FolderChangeRes
import com.bratevik.protocol.ProtoMessages.NodeListRes
import com.bratevik.protocol.ProtoMessages.SessionQuotaRes
import com.bratevik.protocol.ProtoMessages.TagInfo
import com.bratevik.protocol.ProtoMessages.UserPrivilegeRes
import com.bratevik.protocol.ProtoRequests
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import tv.athena.klog.api.LogFacade
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

/**
 * Handler bound to the main looper; channelSid is fixed, while myUid is overwritten by
 * onChangeSubChannel when the result code is 200.
 */
class ChannelRepository(val channelSid: Long, var myUid: Long) :
    YYHandler(Looper.getMainLooper()) {

    private companion object {
        private const val TAG = "ChannelRepository"
        /**
         * Shared by every instance through the companion, so session keys run "1", "2", "3"…
         * across all repositories and never repeat within a process run.
         */
        private var sequence = 0

        private fun nextSequence(): String {
            sequence += 1
            return sequence.toString()
        }
    }

    /**
     * Starts as VISITOR and changes only when a user-info reply or member push carries a uid equal
     * to roomUid().
     */
    private var myRole = ChannelUserYYRole.VISITOR

    /**
     * Stays null until an accepted 20040 reply; sendChatText reads its canVideo as the "disable
     * visitor chat" flag.
     */
    private var userChatControl: UserPrivilegeRes? = null

    /**
     * Init blocks and property initializers run in declaration order, so the fields below are not
     * yet set when this request goes out; sendEnterRequest only uses getters.
     */
    init {
        sendEnterRequest()
    }

    /**
     * Holds at most one waiting page request; queryChannelTree cancels any previous one before
     * storing the next.
     */
    private var channelTreeContinuation: CancellableContinuation<in ChannelSubList>? = null

    private var subChannelContinuation: CancellableContinuation<in ChangeSubChannelResult>? = null

    private var userRoleChangedListener: ((UserRoleChangedEvent) -> Unit)? = null

    /**
     * Keyed by the session key from nextSequence; an entry leaves the map either when its reply
     * arrives or when its caller is cancelled.
     */
    private val userInfoContinuations = mutableMapOf<String, CancellableContinuation<List<ChannelUserBasicInfo>?>>()

    /**
     * 频道树分页回调
     */
    @YYHandler.MessageHandler(message = 20036)
    fun onChannelTreePage(et: TagInfoListRes) {
        LogFacade.info(
            TAG,
            "onChannelTreePage, page: ${et.total}, isLast: ${et.version}, size: ${et.channels.size}"
        )
        // With no query pending the page is dropped; a page for another root sid is ignored and
        // the continuation keeps waiting.
        channelTreeContinuation?.let {
            if (et.rootSid != channelSid) {
                LogFacade.warn(TAG, "wrong channel tree sid: ${et.rootSid}, mine: $channelSid")
                return
            }
            // The scope uses the caller's context, so its Job is the parent and cancelling the
            // caller also stops this parsing; work runs on Default, then the result is resumed on
            // Main.
            CoroutineScope(it.context).launch(Dispatchers.Default) {
                // Any exception while building one SubChannel turns that entry into null, and
                // mapNotNull drops it rather than failing the page.
                val subChannels = et.channels.mapNotNull { tagInfo ->
                    tagInfo.runCatching {
                        SubChannel(
                            et.rootSid,
                            readSid(),
                            readOwnerUid(),
                            readChannelName(),
                            readFlags()
                        )
                    }.getOrNull()
                }
                withContext(Dispatchers.Main) {
                    // The second flag is true only when et.version equals 1.
                    it.resume(ChannelSubList(subChannels, et.version == 1))
                }
            }
        }
    }

    /**
     * 我的聊天控制
     */
    @YYHandler.MessageHandler(message = 20040)
    fun onUserChatControlRes(res: UserPrivilegeRes?) {
        LogFacade.info(TAG, "onUserChatControlRes: ${res?.subChannelId}, ${res?.canVideo}")
        // A reply is stored whole only if both rootSid matches this channel and subChannelId
        // equals myUid; otherwise earlier state is kept.
        res?.run {
            if (rootSid != channelSid) return
            if (subChannelId != myUid) return
            userChatControl = this
            LogFacade.info(TAG, "on query my chat control, disable visitors: ${canVideo}")
        }
    }

    @YYHandler.MessageHandler(message = 20042)
    fun onSetChannelText(res: SessionQuotaRes?) {
        res?.run {
            if (subChannelId != myUid) return
            // A quota of 0x03 sets the flag, any other value clears it; nothing changes while
            // userChatControl is still null.
            val disable = quota == 0x03
            LogFacade.info(TAG, "update my chat control, disable visitors: ${disable}")
            userChatControl?.canVideo = disable
        }
    }

    /**
     * 切换子频道结果回调
     */
    @YYHandler.MessageHandler(message = 20039)
    fun onChangeSubChannel(res: FolderChangeRes?) {
        LogFacade.info(TAG, "onChangeSubChannel, subSid: ${res?.subChannelId}, result, ${res?.result}")
        subChannelContinuation?.let {
            val errorCode = when(res?.result){
                200 -> {
                    myUid = res.subChannelId
                    ChangeSubChannelResultFailureNotConnected
                }
                405-> ChangeSubChannelResultSuccess
                401-> ChangeSubChannelResultFailureTimeout
                404-> ChangeSubChannelResultFailureNoPermission
                453-> ChangeSubChannelResultFailureBusy
                403-> ChangeSubChannelResultFailureNotJoined
                null-> ChangeSubChannelResultFailureCustom("unknown without code")
                else -> ChangeSubChannelResultFailureUnknown(res.result)
            }
            // The continuation is resumed before the field is cleared; a null response resolves to
            // a custom failure instead of throwing.
            it.resume(errorCode)
            subChannelContinuation = null
            // Only result 200 reaches this branch: it sends the sub-channel update, drops chat
            // control so sendChatText allows chat until a new 20040 reply, and re-enters with the
            // myUid just set.
            if(errorCode is ChangeSubChannelResultFailureNotConnected){
                res?.let {
                    sender.sendRequest(ProtoRequests.UpdateSubChannelsReq(res.rootSid, longArrayOf(res.subChannelId), true))
                }
                //重置请求
                userChatControl = null
                sendEnterRequest()
            }
        } ?: run{
            // A result with no pending change is only logged.
            LogFacade.warn(TAG, "onChangeSubChannel while continuation is null")
        }
    }

    /**
     * 发送文本回调
     * */
    @YYHandler.MessageHandler(message = 20030)
    fun onSendChatResult(et: ChannelSettingsRes) {
        LogFacade.info(TAG, "onSendChatResult: ${et.flags}")
    }

    @YYHandler.MessageHandler(message = 20012)
    fun onUserInfos(res: NodeListRes?) {
        LogFacade.info(TAG, "onUserInfos, size: ${res?.nodes?.size}, sequence: ${res?.sessionKey}")
        res?.let {
            // The reply is matched by sessionKey; unknown or already cancelled keys are ignored,
            // and null nodes resume the caller with null.
            userInfoContinuations.remove(it.sessionKey)?.let { continuation ->
                continuation.resume(it.nodes?.map { rawUserInfo ->
                    rawUserInfo.toChannelUserBaseInfo(channelSid, myUid).also { info ->
                        if (info.uid == roomUid()) {
                            updateMyRole(info.yyRole)
                        }
                    }
                })
            }
        }
    }

    /**
     * 主持事件回调
     */
    @YYHandler.MessageHandler(message = 20044)
    fun onUpdateChannelMember(res: ChannelStatsRes?) {
        res?.run {
            LogFacade.info(
                TAG,
                "onUpdateChannelMemeber topSid=$rootChannelId subSid=$subSid admin=$timestamp uid=$uid op=$count roler$flag"
            )
            //更新自己的角色
            if (uid == roomUid()) {
                // Role comes from toChannelUserYYRole(flag); the listener still receives every
                // event, including those about other users.
                updateMyRole(toChannelUserYYRole(flag))
            }
            userRoleChangedListener?.invoke(
                UserRoleChangedEvent(
                    operateUid = timestamp,
                    uid = uid,
                    operation = count,
                    currentRole = toChannelUserYYRole(flag)
                )
            )
        }
    }

    /**
     * 获取所有子频道
     */
    suspend fun queryChannelTree(): GetSubChannelsResult {
        LogFacade.info(TAG, "query channel tree, sid: $channelSid")
        var page = 1
        val channelMap = mutableMapOf<Long, SubChannel>()
        while (true) {
            // Checked before each page so a cancelled caller stops before sending the next
            // request; page numbering starts at 1.
            coroutineContext.ensureActive()
            val result = suspendCancellableCoroutine<ChannelSubList> {
                channelTreeContinuation?.cancel()
                channelTreeContinuation = it
                sender.sendRequest(ProtoRequests.QueryChannelTreeReq(channelSid, page, hashMapOf()))
            }
            LogFacade.info(
                TAG,
                "query channel tree page result, page: $page, size: ${result.getSubChannels().size}, isLastPage: ${result.isEnabled()}"
            )
            // Keyed by subSid, so a channel repeated across pages keeps its last copy, e.g. pages
            // {10, 11} and {11, 12} give three entries.
            result.getSubChannels().forEach { channelMap[it.subSid] = it }
            // The loop ends only when isEnabled() returns true; otherwise it asks for the next
            // page.
            if (result.isEnabled()) {
                break
            }
            page++
        }
        return GetSubChannelsResultSuccess(buildChannelTree(channelMap))
    }

    /**
     * Links each channel to its parent by parentSid, mutating the children lists; in debug builds
     * any non-root channel without a parent in the map throws.
     */
    private fun buildChannelTree(channelMap: MutableMap<Long, SubChannel>): List<SubChannel> {
        channelMap.values.forEach {
            val parent = channelMap[it.parentSid]
            if (parent != null) {
                if (parent.children == null) {
                    parent.children = mutableListOf(it)
                } else {
                    parent.children!!.add(it)
                }
            } else if (AppInjector.channelConfig.isDebug() && it.subSid != channelSid) {
                throw RuntimeException("subChannel parent not found, subSid: ${it.subSid}, parent: ${it.parentSid}")
            }
        }
        // Without the root in the map the result is empty.
        val root = channelMap[channelSid] ?: return emptyList()
        // Result is the root followed by its direct children sorted by order descending, e.g. root
        // 100 with 101 (order 1) and 102 (order 5) gives [100, 102, 101].
        val channels = mutableListOf(root)
        root.children?.let { rootChildren ->
            if (rootChildren.size > 1) {
                rootChildren.sortByDescending { it.order }
            }
            // Grandchildren are sorted in place and stay reachable only through their parent's
            // children list.
            rootChildren.forEach {
                val grandchildren = it.children
                if (grandchildren != null) {
                    if (grandchildren.size > 1) {
                        grandchildren.sortByDescending { it.order }
                    }
                }
            }
            channels.addAll(rootChildren)
            // 释放内存
            root.children = null
        }
        return channels
    }

    /**
     * 切换子频道
     */
    suspend fun changeSubChannel(subSid: Long, name: String): ChangeSubChannelResult =
        suspendCancellableCoroutine<ChangeSubChannelResult> {
            // Cancelling the previous waiter makes its caller get a CancellationException; every
            // change uses the same fixed session key.
            subChannelContinuation?.cancel()
            subChannelContinuation = it
            // toByteArray() encodes the name as UTF-8.
            val req = ProtoRequests.ChangeSubChannelReq(channelSid, subSid, name.toByteArray())
            req.setSessionKey("ChangeChannel")
            sender.sendRequest(req)
        }

    /**
     * Not suspending: success only means the request was handed to chatSender. It is refused
     * locally when the flag is set and isMemberRole(myRole) holds; a null userChatControl counts
     * as allowed.
     */
    fun sendChatText(text: String): SendChannelChatResult {
        //观众禁止聊天需求客户端侧实现
        val disableVisitorChat = userChatControl?.canVideo ?: false
        if (disableVisitorChat && isMemberRole(myRole)) {
            return SendChannelChatResultFailure(
                mContext.getString(R.string.host_live_chat_forbid_normal_user)
            )
        }
        val req = ChatRequests.TextChatReq(31, channelSid, myUid, 0, text)
        chatSender.sendRequest(req)
        return SendChannelChatResultSuccess
    }

    suspend fun queryUserInfos(uids: List<Long>): List<ChannelUserBasicInfo>? {
        return suspendCancellableCoroutine {
            // Each call gets a fresh key, and the continuation is registered before sending so a
            // quick reply can still find it.
            val sequence = nextSequence()
            LogFacade.info(TAG, "query user infos, size: ${uids.size}, sequence: $sequence")
            val req = ProtoRequests.QueryUserInfoReq().apply {
                setChannelSid(channelSid)
                setSessionKey(sequence)
                sids = uids.toLongArray()
            }
            userInfoContinuations[sequence] = it
            // Removing the entry on cancellation makes a late reply fall through onUserInfos
            // without resuming anything.
            it.invokeOnCancellation { userInfoContinuations.remove(sequence) }
            sender.sendRequest(req)
        }
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null clears it.
     */
    fun setUserRoleChangedListener(listener: ((UserRoleChangedEvent) -> Unit)?) {
        LogFacade.info(TAG, "setUserRoleChangedListener: $listener")
        userRoleChangedListener = listener
    }

    /**
     * Getters here are re-read on each access, never cached.
     */
    private val mContext get() = AppInjector.application

    private fun updateMyRole(role: ChannelUserYYRole) {
        myRole = role
        LogFacade.info(TAG, "update my yy role: $role")
    }

    private fun roomUid(): Long {
        return AppInjector.roomInfo.duration
    }

    private val sender get() = IProtoMgr.instance().session

    private val chatSender get() = IProtoMgr.instance().svc

    /**
     * Sends roomUid(), channelSid and myUid as they are at call time, so a later call after a
     * sub-channel change carries the new myUid.
     */
    private fun sendEnterRequest() {
        sender.sendRequest(ProtoRequests.EnterChannelReq(roomUid(), channelSid, myUid))
    }

    /**
     * Attribute bytes are decoded as UTF-8 text and parsed as Long; a missing or non-numeric value
     * gives 0, e.g. "123" gives 123 and "abc" gives 0.
     */
    private fun TagInfo.readLongValue(key: Int): Long {
        return runCatching { String(getAttr(key)).toLong() }.getOrDefault(0)
    }

    private fun TagInfo.readSid(): Long {
        return readLongValue(257)
    }

    private fun TagInfo.readOwnerUid(): Long {
        return readLongValue(262)
    }

    private fun TagInfo.readChannelName(): String {
        // If reading the name throws, the name becomes an empty string.
        return runCatching { String(getAttr(256)) }.getOrDefault("")
    }

    private fun TagInfo.readFlags(): Long {
        return readLongValue(290)
    }
}
