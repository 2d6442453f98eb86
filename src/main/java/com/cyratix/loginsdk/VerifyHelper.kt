/*
 * Connects AuthSDK's verification UI to the login flow. setupVerifyView, called from init, turns
 * on the built-in verify view with a callback that only logs, except that a cancel fails the
 * pending login. startWebVerify opens the web verification page and stores its parsed JSON result
 * in LoginSdkManager.verifyResultData. Both cancel paths end in cancelSecondVerify and
 * deliverResult, and extractUrl pulls a quoted URL out of text.
 */
package com.cyratix.loginsdk

import android.content.Context

import com.google.gson.Gson
import com.cyratix.loginsdk.api.login.JoFailureResult
import com.cyratix.loginsdk.api.login.JoLoginData
import com.cyratix.loginsdk.third.ThirdVerifyModel
import com.yy.udbauth.AuthSDK
import com.yy.udbauth.IUdbVerifyCallback

import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern

import tv.athena.klog.api.LogFacade

/**
 * Public entry point that fails the pending login as a cancelled second verification.
 */
fun cancelVerify() = cancelSecondVerify()
internal fun setupVerifyView() {
    val header = HashMap<String, String>()
    header["capsupport"] = "true"
    AuthSDK.setHeaderExtend(header)
    // Passing true turns the view on; onVerifyCancel is the only callback here that changes login
    // state.
    AuthSDK.setVerifyViewEnable(true, object : IUdbVerifyCallback {
        override fun onVerifyStart(type: Int, requestJson: String?) {
            LogFacade.info(TAG, "onVerifyStart:$type, requestJson:$requestJson")
        }

        override fun onVerifyCancel(type: Int) {
            LogFacade.info(TAG, "onVerifyCancel: $type")
            cancelVerify()
        }

        override fun onVerifyResult(type: Int, json: String?) {
            LogFacade.info(TAG, "onVerifyResult verifyType: $type, resultJson:$json")
        }

        override fun onError(verifyType: Int, errCode: Int) {
            LogFacade.info(TAG, "onError verifyType:$verifyType, errCode:$errCode")
        }
    })
}

internal fun startWebVerify(context: Context, url: String) {
    startUrlVerify(context, url, null, object : IUdbVerifyCallback {
        override fun onVerifyStart(type: Int, json: String?) {
            LogFacade.info(
                TAG,
                "onVerifyStart verifyType: $type, requestJson:$json"
            )
        }

        override fun onVerifyResult(verifyType: Int, resultJson: String) {
            LogFacade.info(
                TAG,
                "onVerifyResult verifyType: $verifyType"
            )
            // If Gson throws here, the try block in startUrlVerify catches it and reports
            // onError(4, 1001).
            LoginSdkManager.verifyResultData = Gson().fromJson(
                resultJson,
                ThirdVerifyModel::class.java
            )
        }

        override fun onVerifyCancel(verifyType: Int) {
            LogFacade.info(TAG, "onVerifyCancel verifyType: $verifyType")
            cancelVerify()
        }

        override fun onError(verifyType: Int, errCode: Int) {
            LogFacade.info(TAG, "onError verifyType: $verifyType")
        }
    })
}

// Ends the pending login with a "second verification cancelled" failure
private fun cancelSecondVerify() {
    val data = JoLoginData("", "", "", "", "", false, null, null, ArrayList())
    val result = JoFailureResult(
        1,
        2200001, "取消二次验证", data
    )
    // With no pending login, deliverResult only logs this result.
    LoginSdkManager.deliverResult(result)
}

// Returns the first URL in the text that is followed by a double quote, or "" if none
internal fun extractUrl(text: String): String {
    val urlPattern = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)\\\""
    val pattern = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE)
    val matcher = pattern.matcher(text)
    return if (matcher.find()) {
        val urlWithDoubleQuote = matcher.group()
        return urlWithDoubleQuote
    } else {
        ""
    }
}
