/*
 * Builds a SendSmsReq that names the account by access token, leaving the account field empty, and
 * passes the strategy's numeric value and verifyType in the slot the other tasks fill with an
 * account type. It then sends the request, marshalled, as the payload of a CreditReloginReq.
 */
package com.cyratix.loginsdk.verify

import com.cyratix.loginsdk.LoginSdkManager
import com.cyratix.loginsdk.api.JoVerifyStrategy
import com.cyratix.loginsdk.api.login.JoRequest
import com.yy.udbauth.AuthRequest
import com.yy.udbauth.AuthSDK
import com.bratevik.protocol.LoginProtocol
import kotlin.coroutines.Continuation

/** Second step: asks for the code of the strategy for the account behind the access token. */
class StrategySmsVerifyTask(
    private val accessToken: String,
    private val strategy: JoVerifyStrategy,
    private val verifyType: String,
    override var continuation: Continuation<JoRequest>?
) : VerifyTask {
    override fun start() {
        val req = AuthRequest.SendSmsReq("", strategy.value, accessToken, verifyType, AuthSDK.generateContext())
        LoginSdkManager.loginProto.sendRequest(LoginProtocol.CreditReloginReq().apply { payload = req.marshall() })
    }
}
