package tv.athena.live.pbcommon.api

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientChannel
import tv.athena.live.request.EnqueueableRequest
import tv.athena.live.request.IRequestApi
import tv.athena.live.request.meta.OldPbServiceMeta

/**
 * 频道相关请求API
 */
@OldPbServiceMeta(serviceType = 60035)
interface IChannelRequestApi : IRequestApi {

    /** sid/ssid 绑定 */
    @OldPbServiceMeta(maxType = 1022, minType = 3)
    fun bindChannel(req: Lpfm2ClientChannel.BindChannelReq): EnqueueableRequest<Lpfm2ClientChannel.BindChannelResp>

}
