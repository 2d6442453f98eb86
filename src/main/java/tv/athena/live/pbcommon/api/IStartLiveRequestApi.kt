package tv.athena.live.pbcommon.api

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLivepublish
import tv.athena.live.request.EnqueueableRequest
import tv.athena.live.request.IRequestApi
import tv.athena.live.request.Request
import tv.athena.live.request.meta.OldPbServiceMeta

/**
 * 开播相关请求API
 */
@OldPbServiceMeta(serviceType = 60035)
interface IStartLiveRequestApi : IRequestApi {

    /** 开播 */
    @OldPbServiceMeta(maxType = 1018, minType = 1)
    fun startLive(req: Lpfm2ClientLivepublish.StartLiveReq): EnqueueableRequest<Lpfm2ClientLivepublish.StartLiveResp>

    /** 修改直播频道信息 */
    @OldPbServiceMeta(maxType = 1018, minType = 7)
    fun editLiveChannelInfo(req: Lpfm2ClientLivepublish.EditLiveChannelInfoReq): EnqueueableRequest<Lpfm2ClientLivepublish.EditLiveChannelInfoResp>

    /** 查询开播权限 */
    @OldPbServiceMeta(maxType = 1018, minType = 5)
    fun checkLivePermission(req: Lpfm2ClientLivepublish.CheckLivePermissionReq): EnqueueableRequest<Lpfm2ClientLivepublish.CheckLivePermissionResp>

    /** 关播 */
    @OldPbServiceMeta(maxType = 1018, minType = 3)
    fun endLive(req: Lpfm2ClientLivepublish.EndLiveReq): EnqueueableRequest<Lpfm2ClientLivepublish.EndLiveResp>

    /** 开播前置数据 */
    @OldPbServiceMeta(maxType = 1018, minType = 9)
    fun prepareStartLiveData(req: Lpfm2ClientLivepublish.PrepareStartLiveDataReq): EnqueueableRequest<Lpfm2ClientLivepublish.PrepareStartLiveDataResp>

    /** 关播单播通知 */
    @OldPbServiceMeta(maxType = 1018, minType = 1001)
    fun endLiveUnicast(): Request<Lpfm2ClientLivepublish.EndLiveUnicast>

    /** 关播广播 */
    @OldPbServiceMeta(maxType = 1018, minType = 1003)
    fun endLiveBroadcast(): Request<Lpfm2ClientLivepublish.EndLiveBroadcast>

}
