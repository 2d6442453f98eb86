/*
 * Reports the result of an unbind to IUnbindCallback through its onBindSuccess and onBindFail
 * methods. Success passes context, code and message; failure is logged and passed on as a
 * ServiceFailResult.
 */
package tv.athena.service.impl

import com.yy.platform.baseservice.IRPCChannel
import com.yy.platform.baseservice.task.UnBindTask
import tv.athena.klog.api.LogFacade
import tv.athena.service.api.IUnbindCallback
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.impl.ServiceImpl.LOG_TAG

internal class UnbindRpcCallback(private val callback: IUnbindCallback) : IRPCChannel.RPCCallback<UnBindTask.ResponseParam> {
    override fun onSuccess(requestId: Int, unbindresponseParam: UnBindTask.ResponseParam?) {
        // A null response gives context "", code -1 and message "".
        val unbindContext = unbindresponseParam?.mContext ?: ""
        val callbackContext = unbindContext
        val code = unbindresponseParam?.mResCode ?: -1
        val msg = unbindresponseParam?.mResMsg ?: ""
        callback.onBindSuccess(callbackContext, code, msg)
    }

    override fun onFail(requestId: Int, resultCode: Int, srvResCode: Int, e: Exception?) {
        LogFacade.error(LOG_TAG, "unbind fail requestId: $requestId, sdkcode: $resultCode, srvResCode:$srvResCode", e)
        // Only the sdk and server codes are carried. The third field is 0, and a null exception or
        // message yields "".
        callback.onBindFail(ServiceFailResult(resultCode, srvResCode, 0, e?.message ?: "", requestId), e)
    }
}
