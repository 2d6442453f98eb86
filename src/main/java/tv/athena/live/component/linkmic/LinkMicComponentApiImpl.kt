package tv.athena.live.component.linkmic

import com.google.protobuf.nano.k
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLiveinterconnect.*
import tv.athena.live.api.ILinkMicComponentApi
import tv.athena.live.api.ILinkMicInternalComponentApi
import tv.athena.live.pbcommon.api.ILinkMicRequestApi
import tv.athena.live.request.ApiFactory
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.ResponseCallback

/**
 * Requests and unicast streams go to an ILinkMicRequestApi from ApiFactory. Only the listener
 * methods use the view model.
 */
class LinkMicComponentApiImpl(private val vh: LinkMicViewModel) : ILinkMicInternalComponentApi {

    private val linkMicRequestApi: ILinkMicRequestApi = ApiFactory.create(ILinkMicRequestApi::class.java)

    override fun inviteLiveInterconnect(
        req: InviteLiveInterconnectReq,
        callback: RequestResultCallback<InviteLiveInterconnectResp>?
    ) {
        // Enqueued asynchronously. A null callback means the result is ignored.
        linkMicRequestApi.inviteLiveInterconnect(req).enqueue(callback)
    }

    /**
     * Keep the returned key. It is the only handle the matching unregister accepts.
     */
    override fun registerInviteLiveInterconnectUnicast(callback: ResponseCallback<InviteLiveInterconnectUnicast>): String? {
        return linkMicRequestApi.inviteLiveInterconnectUnicast().register(callback)
    }

    /**
     * The key must come from registerInviteLiveInterconnectUnicast, because keys from other
     * streams belong to different registrations.
     */
    override fun unRegisterInviteLiveInterconnectUnicast(key: String) {
        linkMicRequestApi.inviteLiveInterconnectUnicast().unregister(key)
    }

    override fun reportReceiveInviteLiveInterconnectUnicast(
        req: ReportReceiveInviteLiveInterconnectUnicastReq,
        callback: RequestResultCallback<ReportReceiveInviteLiveInterconnectUnicastResp>?
    ) {
        linkMicRequestApi.reportReceiveInviteLiveInterconnectUnicastReq(req).enqueue(callback)
    }

    override fun replyInviteLiveInterconnect(
        req: ReplyInviteLiveInterconnectReq,
        callback: RequestResultCallback<ReplyInviteLiveInterconnectResp>?
    ) {
        linkMicRequestApi.replyInviteLiveInterconnect(req).enqueue(callback)
    }

    override fun closeLiveInterconnect(
        req: CloseLiveInterconnectReq,
        callback: RequestResultCallback<CloseLiveInterconnectResp>?
    ) {
        linkMicRequestApi.closeLiveInterconnect(req).enqueue(callback)
    }

    override fun liveInterconnectHeartbeat(
        req: LiveInterconnectHeartbeatReq,
        callback: RequestResultCallback<LiveInterconnectHeartbeatResp>?
    ) {
        linkMicRequestApi.liveInterconnectHeartbeat(req).enqueue(callback)
    }

    /**
     * Backed by the invite result stream, inviteLiveInterconnectResultUnicast.
     */
    override fun registerLiveInterconnectResultUnicast(callback: ResponseCallback<InviteLiveInterconnectResultUnicast>): String? {
        return linkMicRequestApi.inviteLiveInterconnectResultUnicast().register(callback)
    }

    override fun unRegisterLiveInterconnectResultUnicast(key: String) {
        linkMicRequestApi.inviteLiveInterconnectResultUnicast().unregister(key)
    }

    override fun registerInterconnectUpdateUnicast(callback: ResponseCallback<LiveInterconnectUpdateUnicast>): String? {
        return linkMicRequestApi.liveInterconnectUpdateUnicast().register(callback)
    }

    override fun unRegisterInterconnectUpdateUnicast(key: String) {
        linkMicRequestApi.liveInterconnectUpdateUnicast().unregister(key)
    }

    /**
     * A broadcast stream, kept apart from the unicast update registered above.
     */
    override fun registerLiveInterconnectUpdateBroadcast(callback: ResponseCallback<LiveInterconnectUpdateBroadcast>): String? {
        return linkMicRequestApi.liveInterconnectUpdateBroadcast().register(callback)
    }

    override fun unRegisterLiveInterconnectUpdateBroadcast(key: String) {
        linkMicRequestApi.liveInterconnectUpdateBroadcast().unregister(key)
    }

    /**
     * These three streams all deliver k, so a callback knows its source only by the stream it was
     * registered on.
     */
    override fun registerTransChannelLinkMicInviteUnicast(callback: ResponseCallback<k>): String? {
        return linkMicRequestApi.onTransChannelLinkMicInviteUnicast().register(callback)
    }

    override fun unregisterTransChannelLinkMicInviteUnicast(key: String) {
        linkMicRequestApi.onTransChannelLinkMicInviteUnicast().unregister(key)
    }

    override fun registerInnerChannelLinkMicInviteUnicast(callback: ResponseCallback<k>): String? {
        return linkMicRequestApi.onInnerChannelLinkMicInviteUnicast().register(callback)
    }

    override fun unregisterInnerChannelLinkMicInviteUnicast(key: String) {
        linkMicRequestApi.onInnerChannelLinkMicInviteUnicast().unregister(key)
    }

    /**
     * The method says TranChannel, but the stream is onTransChannelLinkMicUpdateUnicast.
     */
    override fun registerTranChannelLinkMicUpdateUnicast(callback: ResponseCallback<k>): String? {
        return linkMicRequestApi.onTransChannelLinkMicUpdateUnicast().register(callback)
    }

    override fun unregisterTranChannelLinkMicUpdateUnicast(key: String) {
        linkMicRequestApi.onTransChannelLinkMicUpdateUnicast().unregister(key)
    }

    /**
     * Listeners are held by the view model, not by the request API.
     */
    override fun addLinkMicListener(listener: ILinkMicComponentApi.AbsLinkMicListener) {
        vh.addListener(listener)
    }

    override fun removeLinkMicListener(listener: ILinkMicComponentApi.AbsLinkMicListener) {
        vh.removeListener(listener)
    }

    override fun applyInterconnectReq(req: ApplyInterconnectReq, callback: RequestResultCallback<ApplyInterconnectResp>?) {
        linkMicRequestApi.applyInterconnectReq(req).enqueue(callback)

    }

    override fun unregisterApplyInterconnectUpdateUnicast(key: String) {
        linkMicRequestApi.applyInterconnectUpdateUnicast().unregister(key)
    }

    override fun registerApplyInterconnectUpdateUnicast(callback: ResponseCallback<ApplyInterconnectUpdateUnicast>): String? {
        return linkMicRequestApi.applyInterconnectUpdateUnicast().register(callback)
    }

    override fun reconnect(req: ReconnectReq, callback: RequestResultCallback<ReconnectResp>?) {
        linkMicRequestApi.reconnect(req).enqueue(callback)
    }
}
