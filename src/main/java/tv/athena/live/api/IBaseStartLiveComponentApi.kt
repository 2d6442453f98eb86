/*
 * Live-server requests each pair an lpfm2 request message with a non-null RequestResultCallback
 * typed to its response. The signalling-channel calls instead take session-protocol messages and
 * an IDataCallback that may be null. Results of both kinds arrive through callbacks, not return
 * values.
 */
package tv.athena.live.api

import android.util.SparseArray
import com.bratevik.protocol.ProtoMessages
import com.bratevik.protocol.SessionRequest
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientChannel
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientHeartbeat
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLivepublish
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.request.callback.RequestResultCallback

/**
 * The basic start-live requests to the live server, and the signalling channel calls that
 * starting live needs.
 */
interface IBaseStartLiveComponentApi : IComponentApi {

    fun bindChannel(req: Lpfm2ClientChannel.BindChannelReq, callback: RequestResultCallback<Lpfm2ClientChannel.BindChannelResp>)

    /**
     * Start and end are separate requests, each with its own request and response type.
     */
    fun baseStartLive(req: Lpfm2ClientLivepublish.StartLiveReq, callback: RequestResultCallback<Lpfm2ClientLivepublish.StartLiveResp>)

    fun baseEndLive(req: Lpfm2ClientLivepublish.EndLiveReq, callback: RequestResultCallback<Lpfm2ClientLivepublish.EndLiveResp>)

    fun editLiveChannelInfo(
        req: Lpfm2ClientLivepublish.EditLiveChannelInfoReq,
        callback: RequestResultCallback<Lpfm2ClientLivepublish.EditLiveChannelInfoResp>
    )

    fun prepareStartLiveData(
        req: Lpfm2ClientLivepublish.PrepareStartLiveDataReq,
        callback: RequestResultCallback<Lpfm2ClientLivepublish.PrepareStartLiveDataResp>
    )

    fun checkLivePermission(
        req: Lpfm2ClientLivepublish.CheckLivePermissionReq,
        callback: RequestResultCallback<Lpfm2ClientLivepublish.CheckLivePermissionResp>
    )

    fun heartbeat(req: Lpfm2ClientHeartbeat.HeartbeatReq, callback: RequestResultCallback<Lpfm2ClientHeartbeat.HeartbeatResp>)

    /**
     * sid and subSid are Long here, while IAthLiveRoom.JoinResult holds them as strings. props,
     * appCtx and the callback may all be null, and the callback receives the session's
     * SessJoinRes.
     */
    fun joinSignalChannel(
        sid: Long, subSid: Long, props: SparseArray<ByteArray>?, appJoinType: Int, appCtx: ByteArray?,
        callback: IDataCallback<ProtoMessages.SessJoinRes>?
    )

    /**
     * Takes no arguments and no callback, so there is no result to wait for.
     */
    fun leaveSignalChannel()

    /**
     * Answered with a ClientConfigRes, the same response type micAdd2TopFirst uses.
     */
    fun updateChInfo(req: SessionRequest.UpdateChannelInfoReq, callback: IDataCallback<ProtoMessages.ClientConfigRes>?)

    fun micAdd2TopFirst(req: SessionRequest.MicAddToTopFirstReq, callback: IDataCallback<ProtoMessages.ClientConfigRes>?)
}
