package com.cyratix.loginsdk.action

import com.cyratix.loginsdk.LoginSdkManager
import com.cyratix.loginsdk.api.login.LoginBase
import com.yy.udbauth.AuthRequest
import com.bratevik.protocol.bev
import kotlin.coroutines.Continuation
import tv.athena.klog.api.LogFacade
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.ThirdParty
import tv.athena.thirdparty.api.ThirdPartyProduct

/**
 * Login runs in two steps. execute only starts WeChat authorization, and submitThirdPartyToken
 * sends the login request once a token is supplied.
 */
class ThirdPartyLoginAction(
    private var context: AeFragmentActivity,
    private var source: String,
    private var thirdSubSys: String,
    private var requestType: String,
    private var udbAppId: String,
    private var requestContext: String,
    override var continuation: Continuation<LoginBase>
) : LoginAction, ThirdPartyTokenListener {
    override fun submitThirdPartyToken(token: String, partnerUid: String) {
        val thirdPartyLoginReq = AuthRequest.ThirdPartyLoginReq(source, thirdSubSys, requestType, token, requestContext)
        thirdPartyLoginReq.partnerUid = partnerUid
        // udbAppId is sent as the third app key, not as the source.
        thirdPartyLoginReq.thirdAppkey = udbAppId
        val bfuReq = bev.bfu()
        bfuReq!!.also { v ->
            v.loe = thirdPartyLoginReq.marshall()
        }
        val code = LoginSdkManager.loginProto.krq(bfuReq)
        LogFacade.info("JoLoginSdk-sdk", "doThirdPartyLogin code $code")
    }

    /**
     * This always launches WeChat, regardless of the value of source.
     */
    override fun execute() {
        // 拉起微信授权
        ThirdParty.thirdParty(context, ThirdPartyProduct.WECHAT)
    }

}
