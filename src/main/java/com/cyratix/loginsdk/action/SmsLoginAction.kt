package com.cyratix.loginsdk.action

import com.cyratix.loginsdk.LoginSdkManager
import com.cyratix.loginsdk.api.login.LoginBase
import com.yy.udbauth.AuthRequest
import com.yy.udbauth.AuthSDK
import com.bratevik.protocol.bev
import kotlin.coroutines.Continuation
import tv.athena.klog.api.LogFacade

class SmsLoginAction(
    private val mobile: String,
    private val smsCode: String,
    override var continuation: Continuation<LoginBase>
) : LoginAction {
    override fun execute() {
        // A fresh context is generated on every call instead of being supplied by the caller.
        val udbContext = AuthSDK.generateContext()
        val smsRegloginReq = AuthRequest.SmsRegloginReq(mobile, smsCode, udbContext)
        val bfuReq = bev.bfu()
        bfuReq!!.also { v ->
            v.loe = smsRegloginReq.marshall()
        }
        // The returned code is only logged; execute returns nothing and never resumes
        // continuation.
        val code = LoginSdkManager.loginProto.krq(bfuReq)
        LogFacade.info("JoLoginSdk-sdk", "JoSmsLogin code $code")
    }
}
