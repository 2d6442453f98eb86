package com.cyratix.loginsdk.action

import com.cyratix.loginsdk.LoginSdkManager
import com.cyratix.loginsdk.api.login.LoginBase
import com.yy.udbauth.AuthRequest
import com.yy.udbauth.AuthSDK
import com.bratevik.protocol.bev
import kotlin.coroutines.Continuation

class CreditLoginAction(
    private var uid: String,
    private var requestContext: String,
    override var continuation: Continuation<LoginBase>
) : LoginAction {
    override fun execute() {
        // The credit for this uid is fetched at send time rather than passed in by the caller.
        val creditLoginReq = AuthRequest.CreditLoginReq(uid, AuthSDK.getCredit(uid), 0, "", requestContext)
        val bfuReq = bev.bfu()
        // The !! throws if bev.bfu() returns null, before anything is sent.
        bfuReq!!.also { v ->
            v.loe = creditLoginReq.marshall()
        }
        LoginSdkManager.loginProto.krq(bfuReq)
    }
}
