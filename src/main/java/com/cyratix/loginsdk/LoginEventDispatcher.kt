/*
 * Translates AuthSDK events arriving through LoginHandler into this SDK's result types.
 * registerAuthListener installs the single listener on the shared LoginHandler. Login events
 * either open the web verification flow, when the description holds a URL, or become
 * JoSuccessResult or JoFailureResult handed to LoginSdkManager.deliverResult. SMS and
 * picture-refresh events instead resume the suspended coroutine stored in
 * LoginSdkManager.authTask, clearing that task first. The function must run before events arrive,
 * because LoginHandler drops events while its listener is null.
 */
@file:JvmName("LoginEventDispatcher")

package com.cyratix.loginsdk

import android.graphics.Bitmap
import com.cyratix.loginsdk.api.JoVerifyStrategy
import com.cyratix.loginsdk.api.login.JoFailureRequest
import com.cyratix.loginsdk.api.login.JoFailureResult
import com.cyratix.loginsdk.api.login.JoRequestData
import com.cyratix.loginsdk.api.login.JoSuccessRequest
import com.cyratix.loginsdk.api.login.JoSuccessResult
import com.cyratix.loginsdk.api.login.JoLoginData
import com.cyratix.loginsdk.api.login.JoLoginThirdInfo
import com.cyratix.loginsdk.api.login.JoNextVerify
import com.yy.udbauth.AuthEvent
import kotlin.coroutines.resume

/**
 * A second call replaces the earlier listener, since LoginHandler keeps only one.
 */
fun registerAuthListener() {
    LoginHandler.sharedInstance.setAuthListener(object : LoginHandler.AuthListener {
        override fun onAuthEvent(event: AuthEvent.AuthBaseEvent) {
            if (event is AuthEvent.LoginEvent) {
                // When uiAction is 2, SecondList keeps every step in order and nextVerify ends as
                // the last one; for steps A, B, C that gives nextVerify C and SecondList [A, B,
                // C]. For any other uiAction, nextVerify is null and the list is empty.
                var nextVerify: JoNextVerify? = null
                val SecondList = mutableListOf<JoNextVerify>()
                // uiAction 2: further verification steps are required
                if (event.uiAction == 2) {
                    event.nextVerifies.forEach {
                        val strategy: Int = it.strategy
                        val selectTitle: String? = it.selectTitle
                        val promptTitle: String? = it.promptTitle
                        val promptContent: String? = it.promptContent
                        val data: String? = it.data
                        val dataType: Int? = it.dataType
                        val pictureCodeBitmap: Bitmap? = it.pictureCodeBitmap
                        val jsContent: String? = it.jsContent
                        nextVerify = JoNextVerify(strategy, selectTitle, promptTitle, promptContent, data, dataType, pictureCodeBitmap, jsContent)
                        SecondList.add(nextVerify!!)
                    }
                }
                // When errCode is 1000057 and extractUrl returns a nonblank string from the
                // description, the web verification dialog opens and no result is delivered for
                // this event; LoginSdkManager.appContext must be set by then or the !! throws.
                if (event.errCode == 1000057 && extractUrl(event.description).isNotBlank()) {
                    startWebVerify(LoginSdkManager.appContext!!, extractUrl(event.description))
                } else {
                    // Third-party info comes from the event first; the stored verifyResultData
                    // nickname and avatar replace it when the event uid matches the stored yyuid.
                    var thirdPartyInfo: JoLoginThirdInfo? = null
                    val it = event.thirdPartyInfo
                    if (it != null) {
                        thirdPartyInfo = JoLoginThirdInfo(it.nickname, it.imageUrl)
                    }
                    if (event.uid == LoginSdkManager.verifyResultData?.yyuid) {
                        thirdPartyInfo = JoLoginThirdInfo(LoginSdkManager.verifyResultData?.thirdData?.nickname, LoginSdkManager.verifyResultData?.thirdData?.avatar)
                    }
                    val loginData = JoLoginData(event.uid, event.yyid, event.passport, event.mobileMask, event.emailMask, event.isNewUser, thirdPartyInfo, nextVerify, SecondList)
                    // Only uiAction 0 counts as success; any other value, including 2 with its
                    // verify steps, is delivered as a failure that still carries loginData so the
                    // caller can continue with those steps.
                    if (event.uiAction == 0) {
                        LoginSdkManager.deliverResult(JoSuccessResult(event.description, loginData))
                    }else {
                        LoginSdkManager.deliverResult(JoFailureResult(event.uiAction, event.errCode, event.description, loginData))
                    }
                }
            } else if (event is AuthEvent.SendSmsEvent) {
                var nextVerify: JoNextVerify? = null
                val SecondList = mutableListOf<JoNextVerify>()
                if (event.uiAction == 2) {
                    event.nextVerifies.forEach {
                        val strategy: Int = it.strategy
                        val selectTitle: String? = it.selectTitle
                        val promptTitle: String? = it.promptTitle
                        val promptContent: String? = it.promptContent
                        val data: String? = it.data
                        val dataType: Int? = it.dataType
                        val pictureCodeBitmap: Bitmap? = it.pictureCodeBitmap
                        val jsContent: String? = it.jsContent
                        nextVerify = JoNextVerify(strategy, selectTitle, promptTitle, promptContent, data, dataType, pictureCodeBitmap, jsContent)
                        SecondList.add(nextVerify!!)
                    }
                }
                // The event reaches a caller only while an authTask with a continuation is
                // pending, and otherwise it is dropped. authTask is cleared before resume, so a
                // later event cannot resume the same continuation twice.
                LoginSdkManager.authTask?.let { authtask ->
                    authtask.continuation?.let { continuation ->
                        LoginSdkManager.authTask = null
                        val requestData = JoRequestData(event.uid, nextVerify, SecondList)
                        if (event.uiAction == 0) {
                            val success = JoSuccessRequest(event.description ,requestData)
                            continuation.resume(success)
                        } else {
                            val failure = JoFailureRequest(event.uiAction, event.errCode, event.description, requestData)
                            continuation.resume(failure)
                        }
                    }
                }
            } else if (event is AuthEvent.RefreshPicEvent) {
                val SecondList = mutableListOf<JoNextVerify>()
                // A picture refresh yields one PICCODE step with empty text fields and the new
                // bitmap, so the caller gets the same JoRequestData shape as for an SMS event.
                val nextVerify = JoNextVerify(JoVerifyStrategy.PICCODE.value, "", "", "", "", 0, event.pictureCodeBitmap, "")
                SecondList.add(nextVerify)
                LoginSdkManager.authTask?.let { authtask ->
                    authtask.continuation?.let { continuation ->
                        LoginSdkManager.authTask = null
                        val requestData = JoRequestData(event.uid, nextVerify, SecondList)
                        if (event.uiAction == 0) {
                            val success = JoSuccessRequest(event.description ,requestData)
                            continuation.resume(success)
                        } else {
                            val failure = JoFailureRequest(event.uiAction, event.errCode, event.description, requestData)
                            continuation.resume(failure)
                        }
                    }
                }
            }
        }
    })
}
