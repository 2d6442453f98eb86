/*
 * Declares config requests as proto messages. Each method takes a Lpfm2ClientConfig request and
 * returns an EnqueueableRequest of its response. The service is named lpfm2Config, and the methods
 * carry no numeric type annotations.
 */
package tv.athena.live.pbcommon.api

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientConfig
import tv.athena.live.request.EnqueueableRequest
import tv.athena.live.request.IRequestApi
import tv.athena.live.request.meta.NewPbServiceMeta

@NewPbServiceMeta(serviceName = "lpfm2Config")
interface IConfigApi : IRequestApi {

    /**
     * 根据key获取对应的配置内容
     */
    fun getConfigByKeys(req: Lpfm2ClientConfig.GetConfigByKeysReq): EnqueueableRequest<Lpfm2ClientConfig.GetConfigByKeysResp>

    /**
     * 获取oss临时授权
     */
    fun getOssSts(req: Lpfm2ClientConfig.GetOssStsReq): EnqueueableRequest<Lpfm2ClientConfig.GetOssStsResp>
}
