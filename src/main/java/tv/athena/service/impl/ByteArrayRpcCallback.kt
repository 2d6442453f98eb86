/*
 * Receives the answer to a raw-bytes send, has the caller's IUnPack decode it, and reports either
 * a ByteArrayResponse or a ServiceFailResult to IByteArrayCallback. Timing goes to PerfManager
 * under two keys. The first is requestKey, opened by the matching send in ServiceImpl. The second
 * is a per-response resKey opened here for the unpack step. Both close with "0" or "UnPackFail",
 * and requestKey alone closes with "RpcFail" when the call itself fails.
 */
package tv.athena.service.impl

import com.yy.platform.baseservice.IRPCChannel
import com.yy.platform.baseservice.task.RPCTask
import tv.athena.klog.api.LogFacade
import tv.athena.service.api.ByteArrayResponse
import tv.athena.service.api.IByteArrayCallback
import tv.athena.service.api.IUnPack
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.impl.ServiceImpl.LOG_TAG
import tv.athena.service.impl.ServiceImpl.primaryMetricsId
import tv.athena.util.perf.PerfManager

/**
 * Handles one raw-bytes send. Unpacking is delegated to the IUnPack from callback.get(). A false
 * return and any exception thrown before the result is handed on both end as ARCH_PARSE_ERROR.
 */
internal class ByteArrayRpcCallback<K : IUnPack>(
        private val serverName: String,
        private val funcName: String,
        private val callback: IByteArrayCallback<K>,
        private val requestKey: String,
        private val message: ByteArray
) : IRPCChannel.RPCCallback<RPCTask.ResponseParam> {
    override fun onSuccess(requestId: Int, response: RPCTask.ResponseParam?) {
        // Key for the unpack timing is the current millis plus server and function, e.g. millis
        // 42, server svc and function fn give "42_svc_fn".
        val resKey = "${System.currentTimeMillis()}_${serverName}_$funcName"
        // Set just before the result is handed to the callback, so an exception thrown inside
        // onMessageSuccess or onMessageFail is only logged. It never becomes a second report as a
        // parse failure.
        var handed = false
        try {
            // Req unpack.
            PerfManager.logRequest(primaryMetricsId, "${serverName}_${funcName}_Ath_UnPack", resKey)
            val upack = callback.get()
            // A null response or missing data is unpacked as an empty array; whether that counts
            // as success is decided by unPack.
            val data = response?.mResponseData ?: ByteArray(0)
            if (upack.unPack(data)) {
                val b = response?.mBusinessContext ?: ""
                val resCode = response?.mResCode ?: -1
                val resMsg = response?.mResMsg ?: ""
                val sName = response?.mServerName ?: ""
                val fName = response?.mFuncName ?: ""
                val srHeaders = response?.mServerHeaders ?: mapOf()
                PerfManager.logResponse(primaryMetricsId, resKey, "0")
                PerfManager.logResponse(primaryMetricsId, requestKey, "0")

                handed = true
                callback.onMessageSuccess(ByteArrayResponse(b, resCode, resMsg, sName, fName, upack, srHeaders))
            } else {
                PerfManager.logResponse(primaryMetricsId, resKey, "UnPackFail")
                PerfManager.logResponse(primaryMetricsId, requestKey, "UnPackFail")
                // The text embeds message through the array's default toString, so it names the
                // array object rather than listing its bytes.
                val f = tv.athena.service.api.ServiceFailResult(
                        0,
                        0,
                        ServiceFailResult.Code.ARCH_PARSE_ERROR,
                        "Parse message fail.msg: $message",
                        requestId
                )
                handed = true
                callback.onMessageFail(f, Exception("parse result is false."))
            }
        } catch (ex: Exception) {
            if (handed) {
                LogFacade.error(LOG_TAG, "response handler threw", ex)
                return
            }
            // Reached only when get, unPack or a field read threw before anything was handed on;
            // the failure carries the caught exception itself.
            LogFacade.error(LOG_TAG, "unpack fail", ex)

            PerfManager.logResponse(primaryMetricsId, resKey, "UnPackFail")
            PerfManager.logResponse(primaryMetricsId, requestKey, "UnPackFail")
            val f = tv.athena.service.api.ServiceFailResult(
                    0,
                    0,
                    ServiceFailResult.Code.ARCH_PARSE_ERROR,
                    "Parse message fail.msg: $message",
                    requestId
            )
            callback.onMessageFail(f, ex)
        }
    }

    /**
     * Transport-level failure closes only requestKey, because no unpack timing was opened. The
     * third field of the result is 0 rather than ARCH_PARSE_ERROR.
     */
    override fun onFail(requestId: Int, resultCode: Int, srvResCode: Int, e: Exception?) {
        LogFacade.error(LOG_TAG, "requestId: $requestId, resultCode: $resultCode srvResCode: $srvResCode", e)

        PerfManager.logResponse(primaryMetricsId, requestKey, "RpcFail")
        val f = tv.athena.service.api.ServiceFailResult(resultCode, srvResCode, 0, e?.message ?: "", requestId)
        callback.onMessageFail(f, e)
    }
}
