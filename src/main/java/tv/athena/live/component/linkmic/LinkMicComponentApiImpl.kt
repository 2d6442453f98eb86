/*
 * Implements the link-mic component API by forwarding each request to an ILinkMicRequestApi built
 * once by ApiFactory, and each listener call to LinkMicViewModel. Request methods enqueue a
 * request message and pass the optional callback to that call. Push streams use submit, which
 * returns a String key. Each unregister method cancels that key on the same stream accessor its
 * register method submitted to, so the caller must keep the key to stop receiving pushes.
 */
package tv.athena.live.component.linkmic

import com.google.protobuf.nano.MessageNano
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLiveinterconnect.*
import tv.athena.live.api.ILinkMicComponentApi
import tv.athena.live.api.ILinkMicInternalComponentApi
import tv.athena.live.pbcommon.api.ILinkMicRequestApi
import tv.athena.live.request.ApiFactory
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.ResponseCallback

class LinkMicComponentApiImpl(private val vh: LinkMicViewModel) : ILinkMicInternalComponentApi {

    /**
     * Created once per instance and shared by all methods; every request and stream in this class
     * goes through it.
     */
    private val linkMicRequestApi: ILinkMicRequestApi = ApiFactory.createApi(ILinkMicRequestApi::class.java)

    override fun inviteLiveInterconnect(
        req: InviteLiveInterconnectReq,
        callback: RequestResultCallback<InviteLiveInterconnectResp>?
    ) {
        // A null callback is passed straight through to enqueue, with no check here.
        linkMicRequestApi.inviteLiveInterconnect(req).enqueue(callback)
    }

    override fun registerInviteLiveInterconnectUnicast(callback: ResponseCallback<InviteLiveInterconnectUnicast>): String? {
        // The returned key, possibly null, is the handle that
        // unRegisterInviteLiveInterconnectUnicast needs.
        return linkMicRequestApi.inviteLiveInterconnectUnicast().submit(callback)
    }

    override fun unRegisterInviteLiveInterconnectUnicast(key: String) {
        linkMicRequestApi.inviteLiveInterconnectUnicast().cancel(key)
    }

    override fun reportReceiveInviteLiveInterconnectUnicast(
        req: ReportReceiveInviteLiveInterconnectUnicastReq,
        callback: RequestResultCallback<ReportReceiveInviteLiveInterconnectUnicastResp>?
    ) {
        // The request method called here ends in Req, unlike the others, but it is used the same
        // way.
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
     * Despite the method name, this registers on the inviteLiveInterconnectResultUnicast stream,
     * and its unregister cancels on that same stream.
     */
    override fun registerLiveInterconnectResultUnicast(callback: ResponseCallback<InviteLiveInterconnectResultUnicast>): String? {
        return linkMicRequestApi.inviteLiveInterconnectResultUnicast().submit(callback)
    }

    override fun unRegisterLiveInterconnectResultUnicast(key: String) {
        linkMicRequestApi.inviteLiveInterconnectResultUnicast().cancel(key)
    }

    /**
     * Unicast and broadcast interconnect updates are separate streams, each with its own key and
     * its own unregister method.
     */
    override fun registerInterconnectUpdateUnicast(callback: ResponseCallback<LiveInterconnectUpdateUnicast>): String? {
        return linkMicRequestApi.liveInterconnectUpdateUnicast().submit(callback)
    }

    override fun unRegisterInterconnectUpdateUnicast(key: String) {
        linkMicRequestApi.liveInterconnectUpdateUnicast().cancel(key)
    }

    override fun registerLiveInterconnectUpdateBroadcast(callback: ResponseCallback<LiveInterconnectUpdateBroadcast>): String? {
        return linkMicRequestApi.liveInterconnectUpdateBroadcast().submit(callback)
    }

    override fun unRegisterLiveInterconnectUpdateBroadcast(key: String) {
        linkMicRequestApi.liveInterconnectUpdateBroadcast().cancel(key)
    }

    /**
     * These three streams all deliver MessageNano, so a callback knows its source only by the stream it was
     * registered on.
     */
    override fun registerTransChannelLinkMicInviteUnicast(callback: ResponseCallback<MessageNano>): String? {
        return linkMicRequestApi.onTransChannelLinkMicInviteUnicast().submit(callback)
    }

    /**
     * Cancels on onTransChannelLinkMicInviteUnicast, matching the register method above; a key
     * from another stream will not match here.
     */
    override fun unregisterTransChannelLinkMicInviteUnicast(key: String) {
        linkMicRequestApi.onTransChannelLinkMicInviteUnicast().cancel(key)
    }

    override fun registerInnerChannelLinkMicInviteUnicast(callback: ResponseCallback<MessageNano>): String? {
        return linkMicRequestApi.onInnerChannelLinkMicInviteUnicast().submit(callback)
    }

    override fun unregisterInnerChannelLinkMicInviteUnicast(key: String) {
        linkMicRequestApi.onInnerChannelLinkMicInviteUnicast().cancel(key)
    }

    /**
     * The register and unregister methods use the Tran spelling, but both target the
     * onTransChannelLinkMicUpdateUnicast stream.
     */
    override fun registerTranChannelLinkMicUpdateUnicast(callback: ResponseCallback<MessageNano>): String? {
        return linkMicRequestApi.onTransChannelLinkMicUpdateUnicast().submit(callback)
    }

    override fun unregisterTranChannelLinkMicUpdateUnicast(key: String) {
        linkMicRequestApi.onTransChannelLinkMicUpdateUnicast().cancel(key)
    }

    /**
     * Listeners are held by LinkMicViewModel, not by the request API, so they are independent of
     * any stream key.
     */
    override fun addLinkMicListener(listener: ILinkMicComponentApi.AbsLinkMicListener) {
        vh.addListener(listener)
    }

    override fun removeLinkMicListener(listener: ILinkMicComponentApi.AbsLinkMicListener) {
        vh.removeListener(listener)
    }

    /**
     * Sent like the other requests; its update pushes have a separate stream with its own register
     * and unregister pair below.
     */
    override fun applyInterconnectReq(req: ApplyInterconnectReq, callback: RequestResultCallback<ApplyInterconnectResp>?) {
        linkMicRequestApi.applyInterconnectReq(req).enqueue(callback)

    }

    override fun unregisterApplyInterconnectUpdateUnicast(key: String) {
        linkMicRequestApi.applyInterconnectUpdateUnicast().cancel(key)
    }

    override fun registerApplyInterconnectUpdateUnicast(callback: ResponseCallback<ApplyInterconnectUpdateUnicast>): String? {
        return linkMicRequestApi.applyInterconnectUpdateUnicast().submit(callback)
    }

    /**
     * Enqueued like the other requests, with no local state kept, so any retry is up to the
     * caller.
     */
    override fun reconnect(req: ReconnectReq, callback: RequestResultCallback<ReconnectResp>?) {
        linkMicRequestApi.reconnect(req).enqueue(callback)
    }
}
