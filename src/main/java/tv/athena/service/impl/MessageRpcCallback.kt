/*
 * Decodes the answer to a protobuf send into the message returned by callback.get() and reports a
 * MessageResponse. If the bytes do not parse, it reports a ServiceFailResult with ARCH_PARSE_ERROR
 * instead. Timing uses requestKey from ServiceImpl's send plus a per-response resKey for the
 * unpack step, and both close together.
 */
package tv.athena.service.impl

import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.google.protobuf.nano.MessageNano
import com.yy.platform.baseservice.IRPCChannel
import com.yy.platform.baseservice.task.RPCTask
import tv.athena.klog.api.LogFacade
import tv.athena.service.api.IMessageCallback
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.impl.ServiceImpl.LOG_TAG
import tv.athena.service.impl.ServiceImpl.primaryMetricsId
import tv.athena.util.perf.PerfManager

internal class MessageRpcCallback<T : MessageNano>(
        private val serverName: String,
        private val funcName: String,
        private val callback: IMessageCallback<T>,
        private val requestKey: String,
        private val message: MessageNano
) : IRPCChannel.RPCCallback<RPCTask.ResponseParam> {
    override fun onSuccess(requestId: Int, response: RPCTask.ResponseParam?) {
        val resKey = "${System.currentTimeMillis()}_${serverName}_$funcName"
        try {
            // Req unpack.
            PerfManager.logRequest(primaryMetricsId, "${serverName}_${funcName}_Ath_UnPack", resKey)
            // mergeFrom writes into this instance, so fields already set on it survive unless the
            // bytes overwrite them.
            val reply = callback.get() // Generate message
            val data = response?.mResponseData ?: byteArrayOf()
            // Throws InvalidProtocolBufferNanoException on malformed bytes, which the catch turns
            // into a parse failure. Empty data, also used when response is null, leaves the
            // instance as given.
            val parsed = MessageNano.mergeFrom(reply, data)
            val bcontext = response?.mBusinessContext ?: ""
            val code = response?.mResCode ?: -1
            val msg = response?.mResMsg ?: ""
            val sName = response?.mServerName ?: ""
            val fName = response?.mFuncName ?: ""
            val serverHeaders =  response?.mServerHeaders ?: mapOf()
            callback.onMessageSuccess(MessageResponse(bcontext, code, msg, sName, fName, parsed, serverHeaders))

            // Success timings close after the callback returns, so any other exception thrown by
            // onMessageSuccess escapes without closing them.
            PerfManager.logResponse(primaryMetricsId, resKey, "0")
            PerfManager.logResponse(primaryMetricsId, requestKey, "0")
        } catch (ex: InvalidProtocolBufferNanoException) {
            LogFacade.error(LOG_TAG, "unpack fail", ex)

            PerfManager.logResponse(primaryMetricsId, resKey, "UnPackFail")
            PerfManager.logResponse(primaryMetricsId, requestKey, "UnPackFail")
            val f = tv.athena.service.api.ServiceFailResult(0, 0, ServiceFailResult.Code.ARCH_PARSE_ERROR, "Parse message fail.msg: $message", requestId)
            callback.onMessageFail(f, ex)
        }
    }

    /**
     * Call-level failure closes only requestKey, with "RpcFail", and passes the sdk and server
     * codes through.
     */
    override fun onFail(requestId: Int, resultCode: Int, srvResCode: Int, e: Exception?) {
        LogFacade.error(LOG_TAG, "requestId: $requestId, resultCode: $resultCode srvResCode:$srvResCode", e)

        PerfManager.logResponse(primaryMetricsId, requestKey, "RpcFail")
        val f = tv.athena.service.api.ServiceFailResult(resultCode, srvResCode, 0, e?.message
                ?: "", requestId)
        callback.onMessageFail(f, e)
    }
}
