package com.cyratix.loginsdk.verify

import com.cyratix.loginsdk.LoginSdkManager
import com.cyratix.loginsdk.api.login.JoRequest
import com.yy.udbauth.AuthRequest
import com.yy.udbauth.AuthSDK
import com.bratevik.protocol.LoginProtocol
import kotlin.coroutines.Continuation

/** Asks for the verify code of the given strategy (a JoVerifyStrategy value) for the account. */
class StrategyVerifyTask(
    private val account: String,
    private val strategy: Int,
    private val accountType: String,
    override var continuation: Continuation<JoRequest>?
) : VerifyTask {
    override fun start() {
        val req = AuthRequest.SendSmsReq(account, strategy, "", accountType, AuthSDK.generateContext())
        LoginSdkManager.loginProto.sendRequest(LoginProtocol.CreditReloginReq().apply { payload = req.marshall() })
    }
}
