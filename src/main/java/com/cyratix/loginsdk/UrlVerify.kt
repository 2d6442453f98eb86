/*
 * Opens the web verification screen for a URL and, when it reports success, logs in again with the
 * account credentials found in its JSON result. The outcome reaches the caller's
 * IUdbVerifyCallback as a result, an error or a cancel, each with type 4.
 */
package com.cyratix.loginsdk

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver

import com.yy.udbauth.AuthRequest
import com.yy.udbauth.AuthSDK
import com.yy.udbauth.IUdbVerifyCallback
import com.bratevik.protocol.LoginProtocol

import org.json.JSONObject

import tv.athena.klog.api.LogFacade

internal fun startUrlVerify(
    context: Context,
    js: String,
    jsonObject: JSONObject?,
    callback: IUdbVerifyCallback
) {
    LogFacade.info(TAG, "doUrlVerify js:$js")
    JoWebAuthActivity.startWithUrl(
        context, js,
        object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                super.onReceiveResult(resultCode, resultData)
                LogFacade.info(TAG, "onReceiveResult:$resultCode")
                if (resultCode == 0) {
                    try {
                        val result = resultData.getString("URL_KEY_JSON")
                        val resultJsonObject = JSONObject(result)
                        // This is reported before the credentials are read, so a JSON without
                        // yyuid or credit gives the callback onVerifyResult followed by onError(4,
                        // 1001).
                        callback.onVerifyResult(4, result)
                        val token = AuthSDK.generateContext()
                        val req = AuthRequest.CreditLoginReq(
                            resultJsonObject.getString("yyuid"),
                            resultJsonObject.getString("credit"), 0, "", token
                        )
                        val proto = LoginProtocol.CreditReloginReq().apply {
                            this.payload = req.marshall()
                        }
                        LoginSdkManager.loginProto.sendRequest(proto)
                        LogFacade.info(TAG, "relogin CreditLoginReq")
                    } catch (e: Exception) {
                        LogFacade.info(TAG, "Exception:$e")
                        e.printStackTrace()
                        // Any exception from parsing, from the callback or from building and
                        // sending the relogin request ends up here.
                        callback.onError(4, 1001)
                    }
                } else callback.onVerifyCancel(4)
            }
        })
}
