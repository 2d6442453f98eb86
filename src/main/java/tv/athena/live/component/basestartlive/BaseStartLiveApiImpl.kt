/*
 * Exposes the start-live component API by forwarding each call to one of two paths. Bind, start,
 * end, edit, prepare, permission and heartbeat requests go to request interfaces built by
 * ApiFactory, and their results come back through the caller's RequestResultCallback. Joining and
 * leaving the signal channel, updating channel info and adding to the top of the mic queue are
 * passed to BaseStartLiveViewModel, which checks state before anything is sent. No state is kept
 * here apart from the view model and the three request interfaces.
 */
package tv.athena.live.component.basestartlive

import android.util.SparseArray
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientChannel
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientHeartbeat
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLivepublish
import com.bratevik.protocol.ProtoMessages
import com.bratevik.protocol.SessionRequest
import tv.athena.live.api.IBaseStartLiveComponentApi
import tv.athena.live.api.IDataCallback
import tv.athena.live.pbcommon.api.IChannelRequestApi
import tv.athena.live.pbcommon.api.IHeartbeatRequestApi
import tv.athena.live.pbcommon.api.IStartLiveRequestApi
import tv.athena.live.request.ApiFactory
import tv.athena.live.request.callback.RequestResultCallback

class BaseStartLiveApiImpl(private val viewModel: BaseStartLiveViewModel) : IBaseStartLiveComponentApi {

    /**
     * The three request interfaces are built once, when the object is constructed, and are reused
     * for every call afterwards.
     */
    private val channelRequestApi: IChannelRequestApi = ApiFactory.createApi(IChannelRequestApi::class.java)
    private val startLiveRequestApi: IStartLiveRequestApi = ApiFactory.createApi(IStartLiveRequestApi::class.java)
    private val heartbeatRequestApi: IHeartbeatRequestApi = ApiFactory.createApi(IHeartbeatRequestApi::class.java)

    /**
     * This makes no state check of its own. The request is enqueued as it is, and success or
     * failure reaches the caller only through the callback.
     */
    override fun bindChannel(req: Lpfm2ClientChannel.BindChannelReq, callback: RequestResultCallback<Lpfm2ClientChannel.BindChannelResp>) {
        channelRequestApi.bindChannel(req).enqueue(callback)
    }

    override fun baseStartLive(req: Lpfm2ClientLivepublish.StartLiveReq, callback: RequestResultCallback<Lpfm2ClientLivepublish.StartLiveResp>) {
        startLiveRequestApi.startLive(req).enqueue(callback)
    }

    override fun baseEndLive(req: Lpfm2ClientLivepublish.EndLiveReq, callback: RequestResultCallback<Lpfm2ClientLivepublish.EndLiveResp>) {
        startLiveRequestApi.endLive(req).enqueue(callback)
    }

    override fun editLiveChannelInfo(req: Lpfm2ClientLivepublish.EditLiveChannelInfoReq, callback: RequestResultCallback<Lpfm2ClientLivepublish.EditLiveChannelInfoResp>) {
        startLiveRequestApi.editLiveChannelInfo(req).enqueue(callback)
    }

    override fun prepareStartLiveData(req: Lpfm2ClientLivepublish.PrepareStartLiveDataReq, callback: RequestResultCallback<Lpfm2ClientLivepublish.PrepareStartLiveDataResp>) {
        startLiveRequestApi.prepareStartLiveData(req).enqueue(callback)
    }

    override fun checkLivePermission(req: Lpfm2ClientLivepublish.CheckLivePermissionReq, callback: RequestResultCallback<Lpfm2ClientLivepublish.CheckLivePermissionResp>) {
        startLiveRequestApi.checkLivePermission(req).enqueue(callback)
    }

    override fun heartbeat(req: Lpfm2ClientHeartbeat.HeartbeatReq, callback: RequestResultCallback<Lpfm2ClientHeartbeat.HeartbeatResp>) {
        heartbeatRequestApi.heartbeat(req).enqueue(callback)
    }

    /**
     * Unlike the request-based calls above, this one can fail at once. The view model reports an
     * inactive component, an uninitialised signal service or a missing channel API through the
     * callback, without joining.
     */
    override fun joinSignalChannel(sid: Long, subSid: Long, props: SparseArray<ByteArray>?, appJoinType: Int, appCtx: ByteArray?, callback: IDataCallback<ProtoMessages.SessJoinRes>?) {
        viewModel.joinChannel(sid, subSid, props, appJoinType, appCtx, callback)
    }

    override fun leaveSignalChannel() {
        viewModel.leaveChannel()
    }

    /**
     * The reply is matched to the callback by a fixed session key in the view model. The callback
     * is called on the main thread when a ClientConfigRes carrying that key arrives.
     */
    override fun updateChInfo(req: SessionRequest.UpdateChannelInfoReq, callback: IDataCallback<ProtoMessages.ClientConfigRes>?) {
        viewModel.updateChannelInfo(req, callback)
    }

    override fun micAdd2TopFirst(req: SessionRequest.MicAddToTopFirstReq, callback: IDataCallback<ProtoMessages.ClientConfigRes>?) {
        viewModel.addMicToTopFirst(req, callback)
    }
}
