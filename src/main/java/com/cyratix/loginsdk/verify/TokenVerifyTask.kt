/*
 * Sends a SendSmsReq for the phone with the SMS-code strategy, an empty token field and account
 * type "mobile", marshalled as the payload of a CreditReloginReq; each start generates a fresh
 * auth context.
 */
package com.cyratix.loginsdk.verify

import com.cyratix.loginsdk.LoginSdkManager
import com.cyratix.loginsdk.api.JoVerifyStrategy
import com.cyratix.loginsdk.api.login.JoRequest
import com.yy.udbauth.AuthRequest
import com.yy.udbauth.AuthSDK
import com.bratevik.protocol.LoginProtocol
import kotlin.coroutines.Continuation

/** Asks for an SMS code to the phone number. */
class TokenVerifyTask(
    private val phone: String,
    override var continuation: Continuation<JoRequest>?
) : VerifyTask {
    override fun start() {
        val req = AuthRequest.SendSmsReq(phone, JoVerifyStrategy.SMSCODE.value, "", "mobile", AuthSDK.generateContext())
        LoginSdkManager.loginProto.sendRequest(LoginProtocol.CreditReloginReq().apply { payload = req.marshall() })
    }
}
