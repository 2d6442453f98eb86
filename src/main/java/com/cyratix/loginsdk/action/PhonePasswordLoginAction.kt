package com.cyratix.loginsdk.action

import com.cyratix.loginsdk.LoginSdkManager
import com.cyratix.loginsdk.api.login.LoginBase
import com.yy.udbauth.AuthRequest
import com.bratevik.protocol.bev
import kotlin.coroutines.Continuation
import tv.athena.klog.api.LogFacade

class PhonePasswordLoginAction(
    private val user: String,
    private val passwordSha1: String,
    private val verify: Int,
    private val strategyToken: String,
    private val requestContext: String,
    override var continuation: Continuation<LoginBase>
) : LoginAction {
    override fun execute() {
        LogFacade.info("JoLoginSdk-sdk", "JoPhonePasswordLogin:$user")
        // passwordSha1 is passed through unchanged, so callers must hash the password before
        // constructing this action.
        val loginReq = AuthRequest.LoginReq(user, passwordSha1, verify, strategyToken, requestContext)
        // bindMobile is explicitly set to false for every password login.
        loginReq.bindMobile = false
        val bfuReq = bev.bfu()
        // The !! throws if bev.bfu() returns null.
        bfuReq!!.also { v ->
            v.loe = loginReq.marshall()
        }
        LoginSdkManager.loginProto.krq(bfuReq)
    }
}
