/*
 * Drives a QQ sign-in for the ProductHandler framework and delivers the result to the caller's
 * listener as a ThirdPartyUserInfo. startLogin stores the listener and creates a Tencent instance
 * with the configured consumer key, or with the QQConsumerKeyHolder value when that is missing. If
 * the instance passes its grd() check, its stored openid and token go straight to requestUserInfo.
 * Otherwise the SDK login starts, and its result returns through handleActivityResult into
 * authListener. authListener checks the token response, passes openid and token back to the
 * Tencent instance, and then calls requestUserInfo, which reads the profile over IHttp. onFinish
 * clears the shared listener and Tencent fields, so callbacks that arrive later reach no listener.
 */
package tv.athena.thirdparty.impl.qq

import android.content.Intent
import android.net.Uri
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONException
import org.json.JSONObject
import tv.athena.core.axis.AxisCenter
import tv.athena.klog.api.LogFacade
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo
import tv.athena.thirdparty.http.api.IHttp
import tv.athena.thirdparty.http.api.IHttpCallback
import tv.athena.thirdparty.impl.ProductHandler
import tv.athena.thirdparty.impl.util.PackageUtil
import tv.athena.util.AppEnv

/**
 * # QQ登录实现类
 *
 * @see ProductHandler
 */
class QQLogin(override val product: ThirdPartyProduct) : ProductHandler(product) {
    companion object {
        const val TAG = "QQLogin"
        const val consumerKeyResource = "com.tencent.mobileqq.CONSUMER_KEY"
    }

    /**
     * 触发 QQSDK 登录后的回调
     */
    private var listener: IThirdPartyListener? = null

    /**
     * Set by each startLogin and read by authListener and onFailed. It is null before startLogin
     * and after onFinish, and then the safe calls on it do nothing.
     */
    private var qqAuth: Tencent? = null

    override fun startLogin(activity: AeFragmentActivity, listener: IThirdPartyListener) {
        this.listener = listener

        // The lookup returns "" when the resource is absent, which is the signal to use the
        // holder's key. requestUserInfo repeats the same lookup, so the SDK instance and the
        // profile request use the same key.
        val appId = PackageUtil.getStringResource(AppEnv.getAppContext(), consumerKeyResource, "")
        // Fall back to the key held in QQConsumerKeyHolder when the resource is missing
        val consumerKey = if (appId == "") QQConsumerKeyHolder.consumerKey else appId
        val qqAuth = Tencent.createInstance(consumerKey, AppEnv.getAppContext())
        this.qqAuth = qqAuth

        // Null values from grf() and grh() become empty strings before they are passed to
        // requestUserInfo.
        if (qqAuth != null && qqAuth.grd()) {
            val openId = qqAuth.grf() ?: ""
            val accessToken = qqAuth.grh() ?: ""
            //2.如果已经保存隐雾令牌，获取用户信息
            requestUserInfo(accessToken, openId)
            return
        }
        //1.如果未授权，进行授权，结果回调authListener
        qqAuth?.login(activity, "all", authListener)
    }

    /**
     * Returns true only for the two QQ request codes, after routing the result into the SDK with
     * authListener. Every other code returns false without touching data, so the host can offer it
     * to other handlers.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        when (requestCode) {
            // QQ SDK login / auth request codes
            11101,
            10102 -> {
                Tencent.onActivityResultData(requestCode, resultCode, data, authListener)
            }
            else -> {
                return false
            }
        }
        return true
    }

    /**
     * Shared by the interactive login and the activity-result path. Each branch reports to
     * listener: failures with a ThirdPartyFailResult, cancellation with onCancel, and success by
     * moving on to requestUserInfo.
     */
    private val authListener = object : IUiListener {
        override fun onComplete(response: Any?) {
            // Any response that is not a JSONObject, null included, is reported as a
            // THIRDPARTY_ARCH failure with code 100001.
            if (response !is JSONObject) {
                LogFacade.error(TAG, "login qq response fail error=$response")
                listener?.onTPLFailed(product,
                        ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_ARCH, 100001, "login response error"),
                        Exception("login response error"))
                return
            }

            val jsonResponse = response
            var accessToken = jsonResponse.optString("access_token", "")
            var openId = jsonResponse.optString("openid", "")
            var expireIn = jsonResponse.optString("expires_in", "")

            // All three fields must be non-blank. A response with a token and openid but no
            // expires_in fails with the same 100001 code as a malformed response. On success, the
            // openid, then the token with its expiry, are stored on the Tencent instance before
            // the profile is fetched.
            if (accessToken.isBlank() || openId.isBlank() || expireIn.isBlank()) {
                listener?.onTPLFailed(product,
                        ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_ARCH, 100001, "login response msg empty"),
                        Exception("login response msg empty"))
                return
            }
            qqAuth?.grl(openId)
            qqAuth?.setAccessToken(accessToken, expireIn)
            requestUserInfo(accessToken, openId)
        }

        override fun onError(failure: UiError?) {
            LogFacade.error(TAG, "login qq fail. version: ${PackageUtil.getPackageVersionName("com.tencent.mobileqq")}" +
                    " errorCode=${failure?.errorCode}, message:${failure?.errorMessage}," +
                    " detail:${failure?.errorDetail}")
            // The SDK error code is offset by 100020, so errorCode 5 is reported as 100025 and a
            // null failure as 100020.
            val code = (failure?.errorCode ?: 0) + 100020
            listener?.onTPLFailed(product,
                    ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_SDK, code, "login sdk error"),
                    Exception("login sdk error"))
        }

        override fun onCancel() {
            listener?.onCancel(product)
        }

    }

    /**
     * Sends a GET to get_user_info carrying the token, consumer key and openid. Every response
     * path ends in onTPLSuccess. A non-200 status, an empty body, a JSON parse error or a
     * transport failure still yields user info with the token and openid, an empty nickname,
     * gender -1 and Uri.EMPTY. When no IHttp service is registered, no request is made and the
     * listener hears nothing.
     */
    private fun requestUserInfo(accessToken: String, openId: String) {
        val appId = PackageUtil.getStringResource(AppEnv.getAppContext(), consumerKeyResource, "")
        // Fall back to the key held in QQConsumerKeyHolder when the resource is missing
        val consumerKey = if (appId == "") QQConsumerKeyHolder.consumerKey else appId
        val url = "https://graph.qq.com/user/get_user_info?access_token=${accessToken}&oauth_consumer_key=$consumerKey&openid=$openId"

        val http = AxisCenter.getService(IHttp::class.java)
        http?.requestByGet(url, object : IHttpCallback {
            override fun onResponse(statusCode: Int, content: String) {
                LogFacade.info(TAG, "response: $content")
                if (statusCode == 200 && content.isNotEmpty()) {
                    try {
                        val jsonObject = JSONObject(content)
                        val nickName = jsonObject.optString("nickname", "") ?: ""
                        var gender = -1
                        val mGender = jsonObject.optString("gender", "") ?: ""
                        // Gender is 1 for "男", 2 for "女", and stays -1 for any other value,
                        // including a missing field.
                        when (mGender) {
                            "男" -> gender = 1
                            "女" -> gender = 2
                        }
                        val figureurlqq2 = jsonObject.optString("figureurl_qq_2", "") ?: ""
                        // Prefers figureurl_qq_2 and falls back to figureurl_qq_1 only when the
                        // first is blank. If both are blank, the picture URI is parsed from an
                        // empty string.
                        val picUrl = if (figureurlqq2.isBlank()) {
                            jsonObject.optString("figureurl_qq_1", "") ?: ""
                        } else {
                            figureurlqq2
                        }

                        //用户信息获取成功的回调
                        listener?.onTPLSuccess(product,
                                ThirdPartyUserInfo(accessToken, openId,
                                        nickName, gender, Uri.parse(picUrl), ""))
                    } catch (e: JSONException) {
                        LogFacade.info(TAG, "parse json fail in result: $e")
                        listener?.onTPLSuccess(product,
                                ThirdPartyUserInfo(accessToken, openId, "", -1,
                                        Uri.EMPTY, ""))
                    }
                } else {
                    LogFacade.info(TAG, "fetch user detail is empty.")
                    listener?.onTPLSuccess(product,
                            ThirdPartyUserInfo(accessToken, openId, "", -1, Uri.EMPTY, ""))
                }
            }

            override fun onFailure(description: String, e: Throwable?) {
                LogFacade.error(TAG, "fetch user detail fail", e)
                listener?.onTPLSuccess(product,
                        ThirdPartyUserInfo(accessToken, openId, "", -1, Uri.EMPTY, ""))
            }
        })
    }

    /**
     * Availability means only that the QQ package appears among installed packages. No key or SDK
     * check is made here.
     */
    override fun isAvailable(): Boolean {
        return PackageUtil.isPackageInstalled("com.tencent.mobileqq")
    }

    /**
     * Drops the listener and the Tencent instance so later SDK or HTTP callbacks report to no one.
     * The next startLogin sets both again.
     */
    override fun onFinish() {
        qqAuth = null
        listener = null
    }

    override fun onFailed() {
        // Calls gqn on the current Tencent instance with the application context. With no
        // instance, before startLogin or after onFinish, nothing happens.
        qqAuth?.gqn(AppEnv.getAppContext())
    }
}
