/*
 * Runs WeChat login through the WeChat open SDK. startLogin or loginBySdkApi creates and registers
 * an IWXAPI and sends the request; WeChat's reply comes back through WXEntryActivity into
 * handleActivityResult, where the SDK calls onResp, which maps the response to a WeChatResultCode
 * and an Intent of extras for handleResult. A usable auth code is exchanged for an access token
 * over HTTP, and the token then fetches the user profile; failures of either request still end in
 * onTPLSuccess with the fields known so far. The listener and wxApi fields, set by startAuth and
 * cleared by onFinish, are shared by every step.
 */
package tv.athena.thirdparty.impl.wechat

import android.content.Intent
import android.net.Uri
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mm.opensdk.utils.Log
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

class WeChatLogin(override val product: ThirdPartyProduct) : ProductHandler(product), IWXAPIEventHandler {

    companion object {
        private var TAG = "WeChatLogin"

        /** 用于在微信登录/分享回调（onActivityResult）中判断结果 */
        const val REQUEST_CODE = 257
        /**
         * Metadata names read through PackageUtil; a non-empty value found under them takes
         * precedence over WeChatConfig.
         */
        const val CONSUMER_KEY_META_NAME = "com.tencent.mm.CONSUMER_KEY"
        const val CONSUMER_SECRET_META_NAME = "com.tencent.mm.CONSUMER_SECRET"

        fun getTag(): String {
            return TAG
        }
    }

    /**
     * Created anew by each startAuth and then used by handleActivityResult, handleResult and
     * onFinish; it is null before the first login and after onFinish.
     */
    private var wxApi: IWXAPI? = null

    /**
     * Replaced by each startAuth call, so only the most recent caller is notified of results.
     */
    private var listener: IThirdPartyListener? = null

    init {
        // Each construction installs a new LogWrapper as the SDK's log implementation.
        Log.setLogImpl(LogWrapper())
    }

    override fun startLogin(activity: AeFragmentActivity, listener: IThirdPartyListener) {
        val req = SendAuth.Req().apply {
            // Requests the user-info scope; the code WeChat returns for it is what
            // requestAccessToken later exchanges for a token.
            scope = "snsapi_userinfo"
        }
        startAuth(activity, listener, req, true)
    }

    /**
     * The caller supplies its own request; only BaseReq instances are sent, and anything else
     * fails with the unsupported-api result.
     */
    override fun <T> loginBySdkApi(activity: AeFragmentActivity, listener: IThirdPartyListener, api: T) {
        startAuth(activity, listener, api, true)
    }

    /**
     * 登录与 SDK 接口调用的通用流程
     * @param isV2 为 true 时先调用 registerApp 注册
     */
    private fun <T> startAuth(activity: AeFragmentActivity, listener: IThirdPartyListener, api: T, isV2: Boolean) {
        // The listener is stored before any check so that every failure below can be reported to
        // it.
        this.listener = listener
        // Fails at once when the WeChat package is missing, before any SDK object is created.
        if (!isAvailable()) {
            this.listener?.onTPLFailed(product, ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_ARCH, 200001, "uninstall wechat"), Exception("uninstall wechat"))
            return
        }
        val appKeyFromMetaData = PackageUtil.getStringResource(activity, CONSUMER_KEY_META_NAME, "")
        val finalAppKey = if (appKeyFromMetaData.isEmpty()) {
            WeChatConfig.appId
        } else {
            appKeyFromMetaData
        }
        wxApi = WXAPIFactory.createWXAPI(activity, finalAppKey)
        // Both callers pass isV2 as true, so registration is always attempted; a null wxApi also
        // counts as failure because null != true.
        if (isV2 && wxApi?.registerApp(finalAppKey) != true) {
            this.listener?.onTPLFailed(product, ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_SDK, 100020, "register fail."), Exception("register fail."))
            return
        }
        if (api is BaseReq) {
            // Only an explicit false is reported as a failure; a null result is only logged.
            val result = wxApi?.sendReq(api)
            LogFacade.info(getTag(), "IWXAPI.sendReq(BaseReq) result=$result")
            if (result == false) {
                this.listener?.onTPLFailed(product, ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_SDK, 100020, "send request fail."), Exception("send request fail."))
            }
        } else {
            this.listener?.onTPLFailed(product, ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_ARCH, 200004, "Unsupported api."), Exception("Unsupported api."))
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        LogFacade.info(getTag(), "handleActivityResult, requestCode=$requestCode, resultCode=$resultCode, data=$data")
        // Returns true for REQUEST_CODE even when the SDK rejects the intent or throws, so
        // WXEntryActivity finishes in both cases; other request codes return false.
        return if (requestCode == REQUEST_CODE) {
            try {
                // The SDK dispatches the intent back to onResp or onReq on this object; a false
                // result, or a wxApi already cleared by onFinish, is reported as a failure.
                if (wxApi?.handleIntent(data, this) != true) {
                    listener?.onTPLFailed(product, ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_SDK, 100001, "sdk handle intent error"), Exception("sdk handle intent error"))
                }
            } catch (e: Exception) {
                LogFacade.error(getTag(), "handleIntent fail", e)
                listener?.onTPLFailed(product, ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_SDK, 100001, "sdk handle intent error"), e)
            }
            true
        } else {
            false
        }
    }

    override fun onResp(resp: BaseResp?) {
        // Stays RESULT_UNKNOWN for a null response, which handleResult's fallback reports as
        // 100025 (100020 + 5).
        var resultCode = WeChatResultCode.RESULT_UNKNOWN
        val reData = Intent()
        LogFacade.info(getTag(), "onResp $resp, code:${resp?.errCode}, desc:${resp?.errStr}")
        if (resp != null) {
            // Any non-null response starts as success, and only the error-code branches below
            // change it.
            resultCode = WeChatResultCode.RESULT_SUCCESS
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    // Only this branch sets the type extra that handleResult uses to tell auth
                    // responses from other ones.
                    reData.putExtra("type", resp.type)
                    if (resp is SendAuth.Resp) {
                        reData.putExtra("code", resp.code)
                        reData.putExtra("country", resp.country)
                        reData.putExtra("lang", resp.lang)
                        reData.putExtra("state", resp.state)
                        reData.putExtra("url", resp.url)
                    }
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> resultCode = WeChatResultCode.RESULT_CANCEL
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    resultCode = WeChatResultCode.RESULT_DENIED
                }
                BaseResp.ErrCode.ERR_UNSUPPORT -> {
                    resultCode = WeChatResultCode.RESULT_LOW_VERSION
                }
                BaseResp.ErrCode.ERR_BAN -> {
                    // A ban is reported as RESULT_BANNED only when it carries no code; with a code
                    // it keeps RESULT_SUCCESS and goes down handleResult's success path.
                    if (resp is SendAuth.Resp) {

                        reData.putExtra("code", resp.code)
                        reData.putExtra("country", resp.country)
                        reData.putExtra("lang", resp.lang)
                        reData.putExtra("state", resp.state)
                        reData.putExtra("url", resp.url)
                        LogFacade.info(getTag(), "ERR_BAN $reData")

                        if (resp.code.isNullOrBlank()) {
                            resultCode = WeChatResultCode.RESULT_BANNED
                        }
                    }
                }
                else -> {
                    // Every other SDK error code becomes RESULT_ERROR, which handleResult reports
                    // as 100024.
                    resultCode = WeChatResultCode.RESULT_ERROR
                    LogFacade.info(getTag(), "onResp code:${resp.errCode}")
                }
            }
        }
        this.handleResult(resultCode, reData)
    }

    /**
     * Turns an outcome code into exactly one listener call, then unregisters the app on every path
     * except the early return for non-auth responses.
     */
    private fun handleResult(resultCode: Int, data: Intent) {
        when (resultCode) {
            WeChatResultCode.RESULT_SUCCESS -> {
                val code: String? = data.getStringExtra("code")

                LogFacade.info(getTag(), "handleActivityResult code:$code, type: ${data.getIntExtra("type", 0)}")

                // Responses that are not auth responses succeed with empty user info and skip the
                // token exchange.
                if (data.getIntExtra("type", 0) != ConstantsAPI.COMMAND_SENDAUTH) {
                    listener?.onTPLSuccess(product, ThirdPartyUserInfo("", "", "", -1, Uri.EMPTY, ""))
                    return
                }
                // A blank code cannot be exchanged, so the flow fails here instead of calling
                // requestAccessToken.
                if (!code.isNullOrBlank()) {
                    requestAccessToken(code)
                } else {
                    this.listener?.onTPLFailed(product, ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_ARCH, 200003, "code is empty"), Exception("code is empty"))
                }
            }
            WeChatResultCode.RESULT_CANCEL -> {
                this.listener?.onCancel(product)
            }
            WeChatResultCode.RESULT_DENIED -> {
                this.listener?.onTPLFailed(product, ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_SDK, 2, "user denied"), Exception("user denied"))
            }
            WeChatResultCode.RESULT_LOW_VERSION -> {
                this.listener?.onTPLFailed(product, ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_ARCH, 200002, "low version"), Exception("low version"))
            }
            else -> {
                val msg = "wechat error $resultCode"
                // Example: RESULT_BANNED (6) is reported with code 100026 and the message "wechat
                // error 6".
                this.listener?.onTPLFailed(product, ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_SDK, 100020 + resultCode, msg), Exception("wechat error"))
            }
        }

        wxApi?.unregisterApp()
    }

    /**
     * Reads the app id and secret from the application context's metadata, choosing per value
     * between metadata and WeChatConfig, then trades the auth code for a token.
     */
    private fun requestAccessToken(code: String) {
        val appKeyFromMetaData = PackageUtil.getStringResource(AppEnv.getAppContext(), CONSUMER_KEY_META_NAME, "")
        val appSecretFromMetaData = PackageUtil.getStringResource(AppEnv.getAppContext(), CONSUMER_SECRET_META_NAME, "")
        val appId = if (appKeyFromMetaData.isEmpty()) {
            WeChatConfig.appId
        } else {
            appKeyFromMetaData
        }
        val appKey = if (appSecretFromMetaData.isEmpty()) {
            WeChatConfig.appSecret
        } else {
            appSecretFromMetaData
        }
        val tokenURL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=$appId&secret=$appKey&code=$code&grant_type=authorization_code"
        // When no IHttp service is registered, no request is made and the listener receives no
        // callback.
        val http = AxisCenter.getService(IHttp::class.java)
        http?.requestByGet(tokenURL, object : IHttpCallback {
            override fun onFailure(description: String, e: Throwable?) {
                LogFacade.error(getTag(), "fetch token fail", e)
                // A network failure still reports success, with the auth code both as the second
                // constructor argument and in info.code.
                val info = ThirdPartyUserInfo("", code, "", -1, Uri.EMPTY, "")
                info.code = code
                listener?.onTPLSuccess(product, info)
            }

            override fun onResponse(responseCode: Int, content: String) {
                // the response carries the access token, so only its size is logged
                LogFacade.info(getTag(), "requestToken response length: ${content.length}")
                if (responseCode == 200 && content.isNotEmpty()) {
                    try {
                        val jsonObject = JSONObject(content)
                        val openId = jsonObject.optString("openid", "") ?: ""
                        val accessToken = jsonObject.optString("access_token", "") ?: ""
                        val unionId = jsonObject.optString("unionid", "") ?: ""
                        // Both access_token and unionid must be non-blank to go on to
                        // fetchUserInfo; otherwise the result carries only the auth code.
                        if (accessToken.isNotBlank() && unionId.isNotBlank()) {
                            fetchUserInfo(accessToken, openId)
                        } else {
                            val info = ThirdPartyUserInfo("", code, "", -1, Uri.EMPTY, "")
                            info.code = code
                            listener?.onTPLSuccess(product, info)
                        }
                    } catch (e: JSONException) {
                        LogFacade.info(getTag(), "parse json fail in result: $e")
                        val info = ThirdPartyUserInfo("", code, "", -1, Uri.EMPTY, "")
                        info.code = code
                        listener?.onTPLSuccess(product, info)
                    }
                } else {
                    LogFacade.info(getTag(), "fetch user detail is empty.")
                    val info = ThirdPartyUserInfo("", code, "", -1, Uri.EMPTY, "")
                    info.code = code
                    listener?.onTPLSuccess(product, info)
                }
            }

        })
    }

    /**
     * Every failure path here still reports success, with the token and the openid taken from the
     * token response.
     */
    private fun fetchUserInfo(accessToken: String, openId: String) {
        val infoURL = "https://api.weixin.qq.com/sns/userinfo?access_token=$accessToken&openid=$openId"

        val http = AxisCenter.getService(IHttp::class.java)
        http?.requestByGet(infoURL, object : IHttpCallback {
            override fun onFailure(description: String, e: Throwable?) {
                LogFacade.error(getTag(), "fetch user detail fail", e)
                listener?.onTPLSuccess(product, ThirdPartyUserInfo(accessToken, openId, "", -1, Uri.EMPTY, ""))
            }

            override fun onResponse(responseCode: Int, content: String) {
                LogFacade.info(getTag(), "requestUserDetail response: $content")
                if (responseCode == 200 && content.isNotEmpty()) {
                    try {
                        val jsonObject = JSONObject(content)
                        // The profile's own openid becomes the uid; sex is -1 when the field is
                        // absent.
                        val uid = jsonObject.optString("openid", "") ?: ""
                        val nickname = jsonObject.optString("nickname", "") ?: ""
                        val avatar = jsonObject.optString("headimgurl", "") ?: ""
                        val sex = jsonObject.optInt("sex", -1)
                        listener?.onTPLSuccess(product, ThirdPartyUserInfo(accessToken, uid, nickname, sex, Uri.parse(avatar), ""))
                    } catch (e: JSONException) {
                        LogFacade.info(getTag(), "parse json fail in result: $e")
                        listener?.onTPLSuccess(product, ThirdPartyUserInfo(accessToken, openId, "", -1, Uri.EMPTY, ""))
                    }
                } else {
                    LogFacade.info(getTag(), "fetch user detail is empty.")
                    listener?.onTPLSuccess(product, ThirdPartyUserInfo(accessToken, openId, "", -1, Uri.EMPTY, ""))
                }
            }

        })
    }

    /**
     * Requests started from the WeChat side are only logged and trigger no action.
     */
    override fun onReq(baseReq: BaseReq?) {
        LogFacade.info(WXEntryActivity.getTag(), "onReq $baseReq")

        when (baseReq?.type) {
            ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX -> {

            }
            else -> {

            }
        }
    }

    /**
     * Availability depends only on the WeChat package being installed, not on its version or on
     * registration.
     */
    override fun isAvailable(): Boolean {
        return PackageUtil.isPackageInstalled("com.tencent.mm")
    }

    /**
     * After this, handleActivityResult reports failures to no one, and a new startAuth is needed
     * before the next login.
     */
    override fun onFinish() {
        wxApi?.unregisterApp()
        listener = null
        wxApi = null
    }

    /**
     * Only logs, and unlike onFinish it neither unregisters the app nor clears listener or wxApi.
     */
    override fun onFailed() {
        LogFacade.info(getTag(), "logout wechat")
    }
}
