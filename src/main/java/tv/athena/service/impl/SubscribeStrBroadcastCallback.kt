/*
 * Reports the outcome of subscribing to string broadcast groups to ISubscribeGroupTypeCallback.
 * Success passes the V2 response's context and code; failure is logged and passed on as a
 * ServiceFailResult.
 */
package tv.athena.service.impl

import com.yy.platform.baseservice.IRPCChannel
import com.yy.platform.baseservice.task.BroadSubOrUnSubTaskV2
import tv.athena.klog.api.LogFacade
import tv.athena.service.api.ISubscribeGroupTypeCallback
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.impl.ServiceImpl.LOG_TAG

internal class SubscribeStrBroadcastCallback(private val callback: ISubscribeGroupTypeCallback) : IRPCChannel.RPCCallback<BroadSubOrUnSubTaskV2.ResponseParam> {
    override fun onSuccess(requestId: Int, submitResponseParam: BroadSubOrUnSubTaskV2.ResponseParam?) {
        val bcontext = submitResponseParam?.mContext ?: ""
        // A null response is reported as context "" with code -1.
        val code = submitResponseParam?.mResCode ?: -1
        callback.onSuccess(bcontext, code)
    }

    override fun onFail(requestId: Int, resultCode: Int, srvResCode: Int, e: Exception?) {
        LogFacade.error(LOG_TAG, "subscribeStrBroadcast fail requestId: $requestId, resultCode: $resultCode， srvResCode：$srvResCode", e)
        // The third field is 0, and the message falls back to "" when the exception or its message
        // is null.
        callback.onFail(ServiceFailResult(resultCode, srvResCode, 0, e?.message ?: "", requestId), e)
    }
}
