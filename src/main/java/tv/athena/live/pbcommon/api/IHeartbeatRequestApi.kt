package tv.athena.live.pbcommon.api

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientHeartbeat
import tv.athena.live.request.EnqueueableRequest
import tv.athena.live.request.IRequestApi
import tv.athena.live.request.meta.OldPbServiceMeta

/**
 * 心跳相关请求API
 */
@OldPbServiceMeta(serviceType = 60035)
interface IHeartbeatRequestApi : IRequestApi {

    /**
     * 心跳请求
     */
    @OldPbServiceMeta(maxType = 1021, minType = 1)
    fun heartbeat(req: Lpfm2ClientHeartbeat.HeartbeatReq): EnqueueableRequest<Lpfm2ClientHeartbeat.HeartbeatResp>

}
