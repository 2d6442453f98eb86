package tv.athena.live.config

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientConfig
import tv.athena.live.pbcommon.api.IConfigApi
import tv.athena.live.request.ApiFactory
import tv.athena.live.request.callback.FailureBody
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.SuccessBody
import tv.athena.live.utils.AthLiveLog

/**
 * Fetches the module configs the consumers expect from the config service, by key.
 */
object ServerConfigFetcher {
    private const val TAG = "ServerConfigFetcher"

    fun interface ConfigCallback {
        fun onConfigs(configs: Map<String, String>)
    }

    /**
     * With no keys there is nothing to ask: the callback gets an empty map at once.
     */
    fun fetchConfigs(keys: List<String>, callback: ConfigCallback) {
        if (keys.isEmpty()) {
            callback.onConfigs(emptyMap())
            return
        }
        val req = Lpfm2ClientConfig.GetConfigByKeysReq()
        req.keys = keys.toTypedArray()
        ApiFactory.createApi(IConfigApi::class.java).getConfigByKeys(req)
            .enqueue(object : RequestResultCallback<Lpfm2ClientConfig.GetConfigByKeysResp> {
                override fun onSuccess(body: SuccessBody<Lpfm2ClientConfig.GetConfigByKeysResp>) {
                    callback.onConfigs(body.rsp?.configs ?: emptyMap())
                }

                override fun onFailure(body: FailureBody) {
                    AthLiveLog.errorFormat(TAG, "fetchConfigs $keys failed: $body")
                }
            })
    }
}
