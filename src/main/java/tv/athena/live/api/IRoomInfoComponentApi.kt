/*
 * Room-info queries take an lpfm2 request and a non-null RequestResultCallback. Pushes arrive
 * either through register and unregister pairs keyed by String or through AbsLiveRoomInfoListener.
 */
package tv.athena.live.api

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLivepublish
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLiveroom
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.ResponseCallback

/**
 * Room info: queries, the room-info and end-live broadcasts (register returns the key that
 * unregister takes) and room-info listeners.
 */
interface IRoomInfoComponentApi : IComponentApi {

    fun getLiveRoomInfo(
        req: Lpfm2ClientLiveroom.GetLiveRoomInfoReq,
        callback: RequestResultCallback<Lpfm2ClientLiveroom.GetLiveRoomInfoResp>
    )

    fun getUserLivingRoomInfo(
        req: Lpfm2ClientLiveroom.GetUserLivingRoomInfoReq,
        callback: RequestResultCallback<Lpfm2ClientLiveroom.GetUserLivingRoomInfoResp>
    )

    /**
     * Unlike the link-mic register methods, this key is non-null, so it can go straight to
     * unRegisterLiveRoomInfoBroadcast.
     */
    fun registerLiveRoomInfoBroadcast(callback: ResponseCallback<Lpfm2ClientLiveroom.UpdateLiveRoomInfoBroadcast>): String

    fun unRegisterLiveRoomInfoBroadcast(key: String)

    fun addLiveRoomInfoListener(listener: AbsLiveRoomInfoListener)

    fun removeLiveRoomInfoListener(listener: AbsLiveRoomInfoListener)

    /**
     * End-live arrives as both a broadcast and a unicast, each with its own registration and key.
     */
    fun registerEndLiveBroadcast(callback: ResponseCallback<Lpfm2ClientLivepublish.EndLiveBroadcast>): String

    fun unRegisterEndLiveBroadcast(key: String)

    fun registerEndLiveUnicast(callback: ResponseCallback<Lpfm2ClientLivepublish.EndLiveUnicast>): String

    fun unRegisterEndLiveUnicast(key: String)

    /**
     * Open rather than abstract, with an empty default body, so it can be created directly or
     * subclassed to override onUpdateLiveRoomInfo.
     */
    open class AbsLiveRoomInfoListener {
        // Receives the same UpdateLiveRoomInfoBroadcast type as registerLiveRoomInfoBroadcast.
        open fun onUpdateLiveRoomInfo(info: Lpfm2ClientLiveroom.UpdateLiveRoomInfoBroadcast) {}
    }
}
