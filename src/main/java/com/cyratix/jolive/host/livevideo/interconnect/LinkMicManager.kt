/*
 * Bridges the plug-ins' link-mic API onto the room's link-mic component. Outgoing calls build an
 * lpfm2 request, send it through the component and suspend in request until its callback answers,
 * then turn the response or the failure into a Boolean or a result type. Incoming messages reach
 * linkMicListener, which converts them to Jo data and hands them to every listener in the shared
 * list; unicast and broadcast updates share dispatchUpdate. The component listener is registered
 * once, when the manager is built.
 */
package com.cyratix.jolive.host.livevideo.interconnect

import com.cyratix.jolive.baseapi.live.interconnect.ApplyLinkMicFailure
import com.cyratix.jolive.baseapi.live.interconnect.ApplyLinkMicResult
import com.cyratix.jolive.baseapi.live.interconnect.ApplyLinkMicSuccess
import com.cyratix.jolive.baseapi.live.interconnect.InterconnectListener
import com.cyratix.jolive.baseapi.live.interconnect.JoAcceptLinkMicFailure
import com.cyratix.jolive.baseapi.live.interconnect.JoAcceptLinkMicResult
import com.cyratix.jolive.baseapi.live.interconnect.JoAcceptLinkMicSuccess
import com.cyratix.jolive.baseapi.live.interconnect.JoInviteLiveInterconnectResultUnicast
import com.cyratix.jolive.baseapi.live.interconnect.JoInviteLiveInterconnectUnicast
import com.cyratix.jolive.baseapi.live.interconnect.JoLiveInterconnectUpdate
import com.cyratix.jolive.baseapi.live.interconnect.LiveInterconnectApi
import com.cyratix.jolive.baseapi.live.interconnect.ReconnectData
import com.cyratix.jolive.baseapi.live.model.interconnect.JoUpdateInfo
import com.cyratix.jolive.baseapi.live.model.interconnect.JoUserInfo
import com.cyratix.jolive.host.livevideo.BaseLiveModel
import com.cyratix.jolive.host.livevideo.LpfmResponseCodes
import com.google.protobuf.nano.MessageNano
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLiveinterconnect
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientUser
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import tv.athena.klog.api.LogFacade
import tv.athena.live.api.IAthLiveRoom
import tv.athena.live.api.ILinkMicComponentApi
import tv.athena.live.request.callback.FailureBody
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.SuccessBody

/**
 * The plug-ins' link-mic (interconnect) API over the room's link-mic component: each call is one
 * lpfm2 request, and the component's unicasts and broadcasts reach the added listeners as Jo* data.
 */
class LinkMicManager(iAthLiveRoom: IAthLiveRoom) : BaseLiveModel(iAthLiveRoom), LiveInterconnectApi {

    private val linkMicApi = iAthLiveRoom.getLiveRoomComponentApi(ILinkMicComponentApi::class.java)
    /**
     * Each forEach over this list walks a snapshot, so listeners can be added or removed during
     * delivery without a ConcurrentModificationException; a listener removed mid-dispatch may
     * still get that one event.
     */
    private val listeners = CopyOnWriteArrayList<InterconnectListener>()

    /**
     * Kotlin runs property initializers and init blocks top to bottom, so this must stay above the
     * init block that registers it.
     */
    private val linkMicListener = object : ILinkMicComponentApi.AbsLinkMicListener() {
        override fun onInviteLiveInterconnectUnicast(unicast: Lpfm2ClientLiveinterconnect.InviteLiveInterconnectUnicast) {
            val invite = with(unicast) {
                // The inviter may be absent; toJo turns a null user into a null JoUserInfo instead
                // of failing.
                JoInviteLiveInterconnectUnicast(timestamp, inviterUserInfo.toJo(), inviterSid, inviterSsid, isCancelInvite,
                    interconnectBzType, inviteType, timeoutSeconds, extend, liveBzType, mediaType, inviteId, cancelType, connectId)
            }
            listeners.forEach { it.onInviteReceived(invite) }
        }

        override fun onInviteLiveInterconnectResultUnicast(unicast: Lpfm2ClientLiveinterconnect.InviteLiveInterconnectResultUnicast) {
            val result = with(unicast) {
                JoInviteLiveInterconnectResultUnicast(timestamp, isAccept, inviteeUserInfo.toJo(), inviteeSid, inviteeSsid,
                    interconnectBzType, extend, connectId, liveAuthToken, refuseType)
            }
            listeners.forEach { it.onInviteResultReceived(result) }
        }

        override fun onLiveInterconnectUpdateUnicast(unicast: Lpfm2ClientLiveinterconnect.LiveInterconnectUpdateUnicast) {
            // Unicast and broadcast updates carry the same fields and take the same path, so a
            // listener cannot tell which of the two delivered an update.
            dispatchUpdate(unicast.timestamp, unicast.connectId, unicast.updateInfos)
        }

        override fun onLiveInterconnectUpdateBroadcast(broadcast: Lpfm2ClientLiveinterconnect.LiveInterconnectUpdateBroadcast) {
            dispatchUpdate(broadcast.timestamp, broadcast.connectId, broadcast.updateInfos)
        }
    }

    init {
        linkMicApi.addLinkMicListener(linkMicListener)
    }

    /** An update whose every entry carries an end type tells that the link has ended. */
    private fun dispatchUpdate(timestamp: Long, connectId: String?, infos: Array<Lpfm2ClientLiveinterconnect.LiveInterconnectUpdateInfo>?) {
        // A null array is treated as empty, and a null connectId becomes an empty string in the
        // update below.
        val list = infos.orEmpty().map { JoUpdateInfo(it.sid, it.ssid, it.uid, it.interconnectBzType, it.connectStatus, it.endType.toLong()) }
        val update = JoLiveInterconnectUpdate(timestamp, connectId.orEmpty(), list)
        // Example: entries with end types 2 and 3 give ended true and onInterconnectUpdateEnd;
        // types 0 and 3 give a normal update; an empty list is never treated as an end.
        val ended = list.isNotEmpty() && list.all { it.endType != 0L }
        // The choice is made once per update, so every listener gets the same one of the two
        // callbacks.
        listeners.forEach { if (ended) it.onInterconnectUpdateEnd(update) else it.onInterconnectUpdate(update) }
    }

    private fun Lpfm2ClientUser.UserInfo?.toJo(): JoUserInfo? =
        this?.let { JoUserInfo(it.uid, it.nickName, it.avatarUrl, 0, 0, null) }

    /** Sends one request and resumes with its response, or with the failure. */
    private suspend fun <T : MessageNano> request(send: (RequestResultCallback<T>) -> Unit): Pair<T?, FailureBody?> =
        suspendCoroutine { cont ->
            send(object : RequestResultCallback<T> {
                // Success resumes with the body and no failure, failure with no body, and callers
                // destructure the pair; a second callback for the same request would make resume
                // throw IllegalStateException.
                override fun onSuccess(body: SuccessBody<T>) = cont.resume(body.rsp to null)
                override fun onFailure(body: FailureBody) = cont.resume(null to body)
            })
        }

    override suspend fun inviteLinkMic(
        inviterSsid: String, inviterSid: String, inviteeSid: String, inviteeSsid: String,
        interconnectBzType: Int, timeoutSeconds: Long, mediaType: Int,
    ): Boolean {
        LogFacade.info(TAG, "inviteLinkMic $inviterSid/$inviterSsid -> $inviteeSid/$inviteeSsid")
        val req = Lpfm2ClientLiveinterconnect.InviteLiveInterconnectReq().also {
            it.inviterSid = inviterSid
            it.inviterSsid = inviterSsid
            it.inviteeSid = inviteeSid
            it.inviteeSsid = inviteeSsid
            it.interconnectBzType = interconnectBzType
            it.mediaType = mediaType
        }
        // The failure half is dropped: a failed request leaves rsp null, so a null baseResp is
        // what isSuccess receives.
        val (rsp, _) = request<Lpfm2ClientLiveinterconnect.InviteLiveInterconnectResp> { linkMicApi.inviteLiveInterconnect(req, it) }
        return LpfmResponseCodes.isSuccess(rsp?.baseResp)
    }

    override suspend fun cancelInvite(inviteId: Long, inviterSsid: String, inviterSid: String, cancelType: Int): Boolean {
        LogFacade.info(TAG, "cancelInvite $inviteId")
        val req = Lpfm2ClientLiveinterconnect.InviteLiveInterconnectReq().also {
            it.inviterSid = inviterSid
            it.inviterSsid = inviterSsid
            // The cancel reuses the invite request with isCancelInvite set; the invitee fields are
            // not filled in.
            it.isCancelInvite = true
            it.cancelType = cancelType
        }
        val (rsp, _) = request<Lpfm2ClientLiveinterconnect.InviteLiveInterconnectResp> { linkMicApi.inviteLiveInterconnect(req, it) }
        return LpfmResponseCodes.isSuccess(rsp?.baseResp)
    }

    override suspend fun acceptLinkMic(roomId: String, sid: String, interconnectBzType: Int, inviteId: Long): JoAcceptLinkMicResult {
        LogFacade.info(TAG, "acceptLinkMic $roomId/$sid $inviteId")
        val req = Lpfm2ClientLiveinterconnect.ReplyInviteLiveInterconnectReq().also {
            it.inviterSid = roomId
            it.inviterSsid = sid
            it.interconnectBzType = interconnectBzType
            it.isAccept = true
        }
        val (rsp, failure) = request<Lpfm2ClientLiveinterconnect.ReplyInviteLiveInterconnectResp> { linkMicApi.replyInviteLiveInterconnect(req, it) }
        // Success needs both a response and a success code in it; the token becomes an empty
        // string when the response carries none.
        return if (rsp != null && LpfmResponseCodes.isSuccess(rsp.baseResp)) {
            JoAcceptLinkMicSuccess(rsp.liveAuthToken.orEmpty())
        } else {
            // The error code comes from the failure if there is one, else from the response's own
            // code, else -1. Example: a response with non-success code 5 yields code 5 and a null
            // message, while a transport failure yields its errorCode, message and throwable.
            JoAcceptLinkMicFailure(failure?.msg, failure?.errorCode ?: rsp?.baseResp?.code ?: -1, failure?.throwable,
                failure?.max ?: 0, failure?.min ?: 0)
        }
    }

    override suspend fun fetchReconnectData(liveRoomNo: String, anchorUid: String, interconnectBusinessType: Int): ReconnectData {
        val req = Lpfm2ClientLiveinterconnect.ReconnectReq().also {
            it.sid = liveRoomNo
            it.ssid = anchorUid
            it.interconnectBzType = interconnectBusinessType
        }
        val (rsp, _) = request<Lpfm2ClientLiveinterconnect.ReconnectResp> { linkMicApi.reconnect(req, it) }
        // A failed request and a non-success code both give ReconnectData with a null token.
        return ReconnectData(rsp?.takeIf { LpfmResponseCodes.isSuccess(it.baseResp) }?.liveAuthToken)
    }

    /** Applies to link with the room, or withdraws the application when isCancelInvite is set. */
    override suspend fun applyLinkMic(roomId: String, sid: String, inviteId: Long, isCancelInvite: Boolean): ApplyLinkMicResult {
        val req = Lpfm2ClientLiveinterconnect.ApplyInterconnectReq().also {
            it.sid = roomId
            it.ssid = sid
            it.opType = if (isCancelInvite) 2 else 1
        }
        val (rsp, failure) = request<Lpfm2ClientLiveinterconnect.ApplyInterconnectResp> { linkMicApi.applyInterconnectReq(req, it) }
        return if (rsp != null && LpfmResponseCodes.isSuccess(rsp.baseResp)) {
            // Success always carries 0. A failure takes its code through the same chain as
            // acceptLinkMic, ending in -1.
            ApplyLinkMicSuccess(0)
        } else {
            ApplyLinkMicFailure(failure?.errorCode ?: rsp?.baseResp?.code ?: -1)
        }
    }

    override fun addInterconnectListener(listener: InterconnectListener) {
        // addIfAbsent keeps a listener from being added twice, so each listener gets each event
        // once.
        listeners.addIfAbsent(listener)
    }

    override fun removeInterconnectListener(listener: InterconnectListener) {
        // Removing a listener that was never added leaves the list unchanged.
        listeners.remove(listener)
    }

    private companion object {
        private const val TAG = "LinkMicManager"
    }
}
