/*
 * Maps link-mic operations onto service type 60035. Each method's OldPbServiceMeta gives a maxType
 * and minType, and the return type shows what kind of method it is. Methods that take a request
 * return an EnqueueableRequest of the matching response. Methods with no parameter return a
 * Request of a unicast or broadcast type, for notifications. Every minType under maxType 1019 is
 * odd: invite is 1 and reply is 7, apply is 21, close is 15, heartbeat is 17 and reconnect is 27.
 * The notifications use 3, 9, 11, 13 and 23.
 */
package tv.athena.live.pbcommon.api

import com.google.protobuf.nano.MessageNano
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLiveinterconnect
import tv.athena.live.request.EnqueueableRequest
import tv.athena.live.request.IRequestApi
import tv.athena.live.request.Request
import tv.athena.live.request.meta.OldPbServiceMeta

/**
 * 连麦相关请求API
 */
@OldPbServiceMeta(serviceType = 60035)
interface ILinkMicRequestApi : IRequestApi {

    /** 提交邀请打开直播互动 */
    @OldPbServiceMeta(maxType = 1019, minType = 1)
    fun inviteLiveInterconnect(req: Lpfm2ClientLiveinterconnect.InviteLiveInterconnectReq): EnqueueableRequest<Lpfm2ClientLiveinterconnect.InviteLiveInterconnectResp>

    /** 接收邀请打开直播互动通知  */
    @OldPbServiceMeta(maxType = 1019, minType = 3)
    fun inviteLiveInterconnectUnicast(): Request<Lpfm2ClientLiveinterconnect.InviteLiveInterconnectUnicast>

    /** 提交回复响应 */
    @OldPbServiceMeta(maxType = 1019, minType = 7)
    fun replyInviteLiveInterconnect(req: Lpfm2ClientLiveinterconnect.ReplyInviteLiveInterconnectReq): EnqueueableRequest<Lpfm2ClientLiveinterconnect.ReplyInviteLiveInterconnectResp>

    /** 上报已收到邀请打开直播互动通知 */
    @OldPbServiceMeta(
        maxType = 1019,
        minType = 5
    )
    /**
     * Acknowledges the notification declared by inviteLiveInterconnectUnicast (minType 3), using
     * minType 5.
     */
    fun reportReceiveInviteLiveInterconnectUnicastReq(req: Lpfm2ClientLiveinterconnect.ReportReceiveInviteLiveInterconnectUnicastReq): EnqueueableRequest<Lpfm2ClientLiveinterconnect.ReportReceiveInviteLiveInterconnectUnicastResp>

    /** 服务发送邀请打开直播互动结果  */
    @OldPbServiceMeta(
        maxType = 1019,
        minType = 9
    )
    /**
     * Takes no argument: it declares the invite-result notification under minType 9, not a call
     * with a request body.
     */
    fun inviteLiveInterconnectResultUnicast(): Request<Lpfm2ClientLiveinterconnect.InviteLiveInterconnectResultUnicast>

    /** 发送申请互联互动请求 */
    @OldPbServiceMeta(
        maxType = 1019,
        minType = 21
    )
    /**
     * Sent under minType 21. Its later status changes are declared separately by
     * applyInterconnectUpdateUnicast under minType 23.
     */
    fun applyInterconnectReq(req: Lpfm2ClientLiveinterconnect.ApplyInterconnectReq): EnqueueableRequest<Lpfm2ClientLiveinterconnect.ApplyInterconnectResp>

    /** 互动状态改变通知 */
    @OldPbServiceMeta(
        maxType = 1019,
        minType = 23
    )
    /**
     * Notification counterpart of applyInterconnectReq, two minTypes above it.
     */
    fun applyInterconnectUpdateUnicast() : Request<Lpfm2ClientLiveinterconnect.ApplyInterconnectUpdateUnicast>

    /** 关闭直播互动 */
    @OldPbServiceMeta(
        maxType = 1019,
        minType = 15
    )
    /**
     * Ends the interaction under minType 15, next to heartbeat at 17.
     */
    fun closeLiveInterconnect(req: Lpfm2ClientLiveinterconnect.CloseLiveInterconnectReq): EnqueueableRequest<Lpfm2ClientLiveinterconnect.CloseLiveInterconnectResp>

    /** 直播互动心跳 */
    @OldPbServiceMeta(
        maxType = 1019,
        minType = 17
    )
    /**
     * Keeps the interaction alive under minType 17. Each call builds one request, so repeating it
     * is the caller's job.
     */
    fun liveInterconnectHeartbeat(req : Lpfm2ClientLiveinterconnect.LiveInterconnectHeartbeatReq): EnqueueableRequest<Lpfm2ClientLiveinterconnect.LiveInterconnectHeartbeatResp>

    /** 进程发生重连通知直播互动服务器 */
    @OldPbServiceMeta(
        maxType = 1019,
        minType = 27
    )
    /**
     * Sent under minType 27 to tell the interconnect service the process has reconnected.
     */
    fun reconnect(req: Lpfm2ClientLiveinterconnect.ReconnectReq): EnqueueableRequest<Lpfm2ClientLiveinterconnect.ReconnectResp>

    /** 直播互动相关信令(频道内)，用于接收通知 */
    @OldPbServiceMeta(
        maxType = 1019,
        minType = 11
    )
    /**
     * In-channel notifications use minType 11, while the global broadcast declared next uses 13.
     */
    fun liveInterconnectUpdateUnicast(): Request<Lpfm2ClientLiveinterconnect.LiveInterconnectUpdateUnicast>

    /** 直播互动相关信令(全局广播)，用于接收通知 */
    @OldPbServiceMeta(
        maxType = 1019,
        minType = 13
    )
    /**
     * Methods after this one use maxType 9000 and 1088, and declare MessageNano as the type. The
     * 1088/18 pair matches TransChannelLinkMicUpdateUnicast's SERVICE_ID and MSG_TYPE.
     */
    fun liveInterconnectUpdateBroadcast(): Request<Lpfm2ClientLiveinterconnect.LiveInterconnectUpdateBroadcast>

    /**
     * 频道连麦：邀请通知
     */
    @OldPbServiceMeta(maxType = 9000, minType = 63)
    fun onInnerChannelLinkMicInviteUnicast(): Request<MessageNano>

    /**
     * 频道连麦中转：邀请通知
     */
    @OldPbServiceMeta(maxType = 1088, minType = 3)
    fun onTransChannelLinkMicInviteUnicast(): Request<MessageNano>

    /**
     * 频道连麦中转：状态更新通知
     */
    @OldPbServiceMeta(maxType = 1088, minType = 18)
    fun onTransChannelLinkMicUpdateUnicast(): Request<MessageNano>

}
