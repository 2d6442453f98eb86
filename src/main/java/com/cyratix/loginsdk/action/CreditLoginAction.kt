/*
 * Logs in again by uid: builds a credit login request and sends it, marshalled inside a
 * CreditReloginReq, through the shared login protocol.
 */
package com.cyratix.loginsdk.action

import com.cyratix.loginsdk.LoginSdkManager
import com.cyratix.loginsdk.api.login.LoginBase
import com.yy.udbauth.AuthRequest
import com.yy.udbauth.AuthSDK
import com.bratevik.protocol.LoginProtocol
import kotlin.coroutines.Continuation

class CreditLoginAction(
    private var uid: String,
    private var requestContext: String,
    override var continuation: Continuation<LoginBase>
) : LoginAction {
    override fun execute() {
        // The credit is looked up for this uid each time execute runs, not when the action is
        // constructed.
        val creditLoginReq = AuthRequest.CreditLoginReq(uid, AuthSDK.getCredit(uid), 0, "", requestContext)
        val bfuReq = LoginProtocol.CreditReloginReq()
        bfuReq.also { v ->
            v.payload = creditLoginReq.marshall()
        }
        LoginSdkManager.loginProto.sendRequest(bfuReq)
    }
}
