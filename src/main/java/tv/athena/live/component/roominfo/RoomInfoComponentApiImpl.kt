/*
 * Forwards room-info requests, push subscriptions and listener management to two request APIs and
 * to the view model. Request methods enqueue the given request with the caller's callback.
 * Register methods submit a callback to a broadcast or unicast channel and return a string key.
 * That key must be passed to the matching unregister method to cancel the subscription. Listener
 * add and remove calls go straight to the view model.
 */
package tv.athena.live.component.roominfo

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLivepublish
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLiveroom
import tv.athena.live.api.IRoomInfoComponentApi
import tv.athena.live.pbcommon.api.ILiveRoomRequestApi
import tv.athena.live.pbcommon.api.IStartLiveRequestApi
import tv.athena.live.request.callback.ResponseCallback
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.ApiFactory

class RoomInfoComponentApiImpl(private val viewModel: RoomInfoViewModel) : IRoomInfoComponentApi {

    /**
     * Both request APIs are created once, when the instance is constructed, and reused for every
     * call.
     */
    private val startLiveRequestApi = ApiFactory.createApi(IStartLiveRequestApi::class.java)
    private val liveRoomRequestApi = ApiFactory.createApi(ILiveRoomRequestApi::class.java)

    override fun getLiveRoomInfo(
        req: Lpfm2ClientLiveroom.GetLiveRoomInfoReq,
        callback: RequestResultCallback<Lpfm2ClientLiveroom.GetLiveRoomInfoResp>
    ) {
        liveRoomRequestApi.getLiveRoomInfo(req).enqueue(callback)
    }

    override fun getUserLivingRoomInfo(
        req: Lpfm2ClientLiveroom.GetUserLivingRoomInfoReq,
        callback: RequestResultCallback<Lpfm2ClientLiveroom.GetUserLivingRoomInfoResp>
    ) {
        liveRoomRequestApi.getUserLivingRoomInfo(req).enqueue(callback)
    }

    override fun registerLiveRoomInfoBroadcast(callback: ResponseCallback<Lpfm2ClientLiveroom.UpdateLiveRoomInfoBroadcast>): String {
        // The returned key is the only handle for cancelling this subscription later.
        return liveRoomRequestApi.updateLiveRoomInfoBroadcast().submit(callback)
    }

    override fun unRegisterLiveRoomInfoBroadcast(key: String) {
        // Cancels through a fresh call to updateLiveRoomInfoBroadcast(), matching the subscription
        // by the key returned from register.
        liveRoomRequestApi.updateLiveRoomInfoBroadcast().cancel(key)
    }

    override fun addLiveRoomInfoListener(listener: IRoomInfoComponentApi.AbsLiveRoomInfoListener) {
        viewModel.addLiveRoomInfoListener(listener)
    }

    override fun removeLiveRoomInfoListener(listener: IRoomInfoComponentApi.AbsLiveRoomInfoListener) {
        viewModel.removeLiveRoomInfoListener(listener)
    }

    override fun registerEndLiveBroadcast(callback: ResponseCallback<Lpfm2ClientLivepublish.EndLiveBroadcast>): String {
        // This works like the room-info broadcast: the returned key goes to
        // unRegisterEndLiveBroadcast.
        return startLiveRequestApi.endLiveBroadcast().submit(callback)
    }

    override fun unRegisterEndLiveBroadcast(key: String) {
        startLiveRequestApi.endLiveBroadcast().cancel(key)
    }

    override fun registerEndLiveUnicast(callback: ResponseCallback<Lpfm2ClientLivepublish.EndLiveUnicast>): String {
        // This follows the same key-based pattern; pass the key to unRegisterEndLiveUnicast to
        // stop delivery.
        return startLiveRequestApi.endLiveUnicast().submit(callback)
    }

    override fun unRegisterEndLiveUnicast(key: String) {
        startLiveRequestApi.endLiveUnicast().cancel(key)
    }

}
