package tv.athena.live.pbcommon.api

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLiveroom
import tv.athena.live.request.EnqueueableRequest
import tv.athena.live.request.IRequestApi
import tv.athena.live.request.Request
import tv.athena.live.request.meta.OldPbServiceMeta

/**
 * 直播间相关请求API
 */
@OldPbServiceMeta(serviceType = 60035)
interface ILiveRoomRequestApi : IRequestApi {

    /** 提交获取房间信息 */
    @OldPbServiceMeta(maxType = 1020, minType = 1)
    fun getLiveRoomInfo(req: Lpfm2ClientLiveroom.GetLiveRoomInfoReq): EnqueueableRequest<Lpfm2ClientLiveroom.GetLiveRoomInfoResp>

    /** 获取用户所在直播间信息 */
    @OldPbServiceMeta(maxType = 1020, minType = 3)
    fun getUserLivingRoomInfo(req: Lpfm2ClientLiveroom.GetUserLivingRoomInfoReq): EnqueueableRequest<Lpfm2ClientLiveroom.GetUserLivingRoomInfoResp>

    /** 直播间信息变更通知 */
    @OldPbServiceMeta(maxType = 1020, minType = 5)
    fun updateLiveRoomInfoBroadcast(): Request<Lpfm2ClientLiveroom.UpdateLiveRoomInfoBroadcast>

}
