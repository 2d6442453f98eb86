/*
 * Passes the raw answer of a send with a caller-chosen protocol type to IDataCallback as an
 * undecoded DataResponse, or reports a ServiceFailResult. Timing goes to PerfManager under
 * requestKey, opened by ServiceImpl's send, and under a per-response resKey opened here. Both
 * close with "0" on success and "UnPackFail" in the catch. Only requestKey closes, with "RpcFail",
 * when the call fails.
 */
package tv.athena.service.impl

import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.yy.platform.baseservice.IRPCChannel
import com.yy.platform.baseservice.task.RPCTask
import tv.athena.klog.api.LogFacade
import tv.athena.service.api.DataResponse
import tv.athena.service.api.IDataCallback
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.impl.ServiceImpl.LOG_TAG
import tv.athena.service.impl.ServiceImpl.primaryMetricsId
import tv.athena.util.perf.PerfManager

/**
 * Rpc 请求回调
 */
internal class DataRpcCallback(
        private val serverName: String,
        private val funcName: String,
        private val callback: IDataCallback,
        private val requestKey: String,
        private val message: ByteArray
) : IRPCChannel.RPCCallback<RPCTask.ResponseParam> {
    override fun onSuccess(requestId: Int, response: RPCTask.ResponseParam?) {
        val resKey = "${System.currentTimeMillis()}_${serverName}_$funcName"
        try {
            // Req unpack.
            PerfManager.logRequest(primaryMetricsId, "${serverName}_${funcName}_Ath_UnPack", resKey)
            // Null response fields fall back to empty values and code -1, so the callback always
            // receives a non-null DataResponse.
            val byteArray = response?.mResponseData ?: ByteArray(0)
            val bcontext = response?.mBusinessContext ?: ""
            val code = response?.mResCode ?: -1
            val msg = response?.mResMsg ?: ""
            val sName = response?.mServerName ?: ""
            val fName = response?.mFuncName ?: ""
            val pType = response?.mProtoType ?: ""
            val traceid = response?.mTraceId ?: ""
            val serverHeaders = response?.mServerHeaders ?: mapOf()
            // Nothing before this line parses, so the catch below is reached only if
            // onMessageSuccess itself throws InvalidProtocolBufferNanoException. Any other
            // exception leaves this method uncaught.
            callback.onMessageSuccess(DataResponse(bcontext, code, msg, sName, fName, byteArray, pType, traceid, serverHeaders))

            // Success timings close only after the callback returns, so a callback that throws
            // leaves them without a "0" result.
            PerfManager.logResponse(primaryMetricsId, resKey,  "0")
            PerfManager.logResponse(primaryMetricsId,  requestKey, "0")
        } catch (ex: InvalidProtocolBufferNanoException) {
            LogFacade.error(LOG_TAG, "unpack fail", ex)

            PerfManager.logResponse(primaryMetricsId, resKey, "UnPackFail")
            PerfManager.logResponse(primaryMetricsId, requestKey, "UnPackFail")
            val f = tv.athena.service.api.ServiceFailResult(0, 0, ServiceFailResult.Code.ARCH_PARSE_ERROR, "Parse message fail.msg: $message", requestId)
            callback.onMessageFail(f, ex)
        }
    }

    /**
     * Call-level failure passes the sdk and server codes through with 0 in the third field and the
     * exception message, or "" when it is missing.
     */
    override fun onFail(requestId: Int, resultCode: Int, srvResCode: Int, e: Exception?) {
        LogFacade.error(LOG_TAG, "requestId: $requestId, resultCode: $resultCode srvResCode:$srvResCode", e)

        PerfManager.logResponse(primaryMetricsId, requestKey, "RpcFail")
        val f = tv.athena.service.api.ServiceFailResult(resultCode, srvResCode, 0, e?.message ?: "", requestId)
        callback.onMessageFail(f, e)
    }
}
