/*
 * Link-mic calls come in three shapes: requests that take an lpfm2 interconnect message and a
 * nullable RequestResultCallback, register and unregister pairs for server pushes, and add and
 * remove for AbsLinkMicListener. Every register method here returns a nullable String, while every
 * unregister takes a non-null String, so a caller must check the key for null before passing it
 * back. Apply updates and reconnect sit beside invite, reply, close and heartbeat with the same
 * request shape.
 */
package tv.athena.live.api

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLiveinterconnect.*
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.ResponseCallback

/**
 * Link-mic (live interconnect) between anchors: invite, reply, close, heartbeat, apply and
 * reconnect requests, and the server's unicasts and broadcasts. The register methods return the
 * key that the matching unregister takes.
 */
interface ILinkMicComponentApi : IComponentApi {

    /**
     * The callback parameter is nullable, so the type allows sending the request without a
     * response handler.
     */
    fun inviteLiveInterconnect(req: InviteLiveInterconnectReq, callback: RequestResultCallback<InviteLiveInterconnectResp>?)

    /**
     * Returns String?, but unRegisterInviteLiveInterconnectUnicast takes String, so a null key
     * must be handled first.
     */
    fun registerInviteLiveInterconnectUnicast(callback: ResponseCallback<InviteLiveInterconnectUnicast>): String?

    fun unRegisterInviteLiveInterconnectUnicast(key: String)

    fun reportReceiveInviteLiveInterconnectUnicast(
        req: ReportReceiveInviteLiveInterconnectUnicastReq,
        callback: RequestResultCallback<ReportReceiveInviteLiveInterconnectUnicastResp>?
    )

    fun replyInviteLiveInterconnect(req: ReplyInviteLiveInterconnectReq, callback: RequestResultCallback<ReplyInviteLiveInterconnectResp>?)

    fun closeLiveInterconnect(req: CloseLiveInterconnectReq, callback: RequestResultCallback<CloseLiveInterconnectResp>?)

    fun liveInterconnectHeartbeat(req: LiveInterconnectHeartbeatReq, callback: RequestResultCallback<LiveInterconnectHeartbeatResp>?)

    /**
     * Delivers the same InviteLiveInterconnectResultUnicast type that
     * AbsLinkMicListener.onInviteLiveInterconnectResultUnicast receives.
     */
    fun registerLiveInterconnectResultUnicast(callback: ResponseCallback<InviteLiveInterconnectResultUnicast>): String?

    fun unRegisterLiveInterconnectResultUnicast(key: String)

    fun registerInterconnectUpdateUnicast(callback: ResponseCallback<LiveInterconnectUpdateUnicast>): String?

    fun unRegisterInterconnectUpdateUnicast(key: String)

    fun registerLiveInterconnectUpdateBroadcast(callback: ResponseCallback<LiveInterconnectUpdateBroadcast>): String?

    fun unRegisterLiveInterconnectUpdateBroadcast(key: String)

    /**
     * One listener receives all four event types that AbsLinkMicListener declares. Removal takes
     * the listener instance that was added.
     */
    fun addLinkMicListener(listener: AbsLinkMicListener)

    fun removeLinkMicListener(listener: AbsLinkMicListener)

    fun applyInterconnectReq(req: ApplyInterconnectReq, callback: RequestResultCallback<ApplyInterconnectResp>?)

    /**
     * AbsLinkMicListener has no method for apply updates, so these arrive through this
     * registration.
     */
    fun registerApplyInterconnectUpdateUnicast(callback: ResponseCallback<ApplyInterconnectUpdateUnicast>): String?

    fun unregisterApplyInterconnectUpdateUnicast(key: String)

    fun reconnect(req: ReconnectReq, callback: RequestResultCallback<ReconnectResp>?)

    /**
     * Link-mic events, whether they came in the lpfm2 protocol or converted from the old one.
     */
    abstract class AbsLinkMicListener {
        // Each hook has an empty default body, so a subclass overrides only the events it handles.
        open fun onInviteLiveInterconnectUnicast(unicast: InviteLiveInterconnectUnicast) {}

        open fun onInviteLiveInterconnectResultUnicast(unicast: InviteLiveInterconnectResultUnicast) {}

        open fun onLiveInterconnectUpdateUnicast(unicast: LiveInterconnectUpdateUnicast) {}

        open fun onLiveInterconnectUpdateBroadcast(broadcast: LiveInterconnectUpdateBroadcast) {}
    }
}
