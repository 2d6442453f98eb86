/*
 * Turns the result of a bind call into IBindCallback calls. On success it installs the kick-out
 * listener and then reports a BindResponse; on failure it logs and reports a ServiceFailResult.
 */
package tv.athena.service.impl

import com.yy.platform.baseservice.IRPCChannel
import com.yy.platform.baseservice.task.BindTask
import tv.athena.klog.api.LogFacade
import tv.athena.service.api.BindResponse
import tv.athena.service.api.IBindCallback
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.impl.ServiceImpl.LOG_TAG

internal class BindRpcCallback(private val callback: IBindCallback) : IRPCChannel.RPCCallback<BindTask.ResponseParam> {
    override fun onSuccess(requestId: Int, bindResponseParam: BindTask.ResponseParam?) {
        // The kick-out listener is installed before onBindSuccess runs, so it already wraps this
        // callback when the caller reacts to the finished bind.
        ServiceImpl.setKickByService(callback)

        // A null response is reported as context "", code -1, an empty message and no server
        // headers.
        val bcontext = bindResponseParam?.mContext ?: ""
        val code = bindResponseParam?.mResCode ?: -1
        val msg = bindResponseParam?.mResMsg ?: ""
        val srvHeaders = bindResponseParam?.mServerHeaders ?: mapOf()
        callback.onBindSuccess(BindResponse(bcontext, code, msg, srvHeaders))
    }

    override fun onFail(requestId: Int, resultCode: Int, srvResCode: Int, e: Exception?) {
        LogFacade.error(LOG_TAG, "bind fail requestId: $requestId, sdkcode: $resultCode, srvResCode:$srvResCode", e)
        callback.onBindFail(ServiceFailResult(resultCode, srvResCode, 0, e?.message ?: "", requestId), e)
    }
}
