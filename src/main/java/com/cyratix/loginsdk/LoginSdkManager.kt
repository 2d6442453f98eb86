/*
 * Implements JoLoginService as one object that ties together the AuthSDK account library, the
 * IProtoMgr protocol layer and the third-party login service. init must run first: it sets up
 * AuthSDK and the verify view and, in the main process, starts the protocol manager and attaches
 * one MessageDispatcher to its services. Each login method suspends, puts a LoginAction holding
 * the coroutine's continuation in loginTask and executes it. The outcome comes back through
 * deliverResult, which resumes that continuation and clears the field. The verification methods
 * follow the same pattern with authTask and return a JoRequest.
 */
package com.cyratix.loginsdk

import android.app.Activity
import android.content.Context
import android.util.Log

import com.cyratix.loginsdk.action.LoginAction
import com.cyratix.loginsdk.action.ThirdPartyTokenListener
import com.cyratix.loginsdk.action.CreditLoginAction
import com.cyratix.loginsdk.action.SmsLoginAction
import com.cyratix.loginsdk.action.PhonePasswordLoginAction
import com.cyratix.loginsdk.action.ThirdPartyLoginAction
import com.cyratix.loginsdk.api.JoLoginService
import com.cyratix.loginsdk.api.JoVerifyStrategy
import com.cyratix.loginsdk.api.login.JoFailureResult
import com.cyratix.loginsdk.api.login.JoRequest
import com.cyratix.loginsdk.api.login.LoginBase
import com.cyratix.loginsdk.api.callback.StatusCallback
import com.cyratix.loginsdk.third.ThirdVerifyModel
import com.cyratix.loginsdk.verify.VerifyTask
import com.cyratix.loginsdk.verify.StrategyVerifyTask
import com.cyratix.loginsdk.verify.TokenVerifyTask
import com.cyratix.loginsdk.verify.StrategySmsVerifyTask
import com.yy.mobile.MessageDispatcher
import com.yy.udbauth.AuthSDK
import com.bratevik.protocol.ProtoLogin
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.ProtoCallService
import com.bratevik.protocol.ProtoPushService
import com.bratevik.protocol.LoginProtocol
import com.bratevik.protocol.ProtoConfig
import com.bratevik.signal.ReportService

import java.util.HashMap

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import tv.athena.core.axis.AxisCenter
import tv.athena.http.api.IHttpService
import tv.athena.klog.api.LogFacade
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.IThirdPartyService
import tv.athena.thirdparty.api.ThirdParty
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo

internal object LoginSdkManager : JoLoginService {

    /**
     * Holds the one pending login, or null when none is pending. Starting another login replaces
     * it, so deliverResult then resumes only the newer action's continuation.
     */
    internal var loginTask: LoginAction? = null

    /**
     * Pending verification task, kept in its own field so starting a verify step does not replace
     * loginTask.
     */
    internal var authTask: VerifyTask? = null

    internal var appContext: Context? = null

    /**
     * The single status callback; setLoginCallback replaces any earlier one.
     */
    internal var listener: StatusCallback? = null

    /**
     * Parsed result of a web verification, written by startWebVerify's callback and reset to null
     * at the start of each thirdPartyLogin.
     */
    internal var verifyResultData: ThirdVerifyModel? = null

    /**
     * A getter, so IProtoMgr's login object is fetched again on each access rather than cached.
     */
    val loginProto: ProtoLogin get() = IProtoMgr.instance().login

    /**
     * These three are read once, when this object is first accessed, which can be before init has
     * started IProtoMgr; each is null-checked where it is registered.
     */
    private val protoTaskService: ReportService? = IProtoMgr.instance().reportService
    private val protoCallService: ProtoCallService? = IProtoMgr.instance().callService
    private val protoPushService: ProtoPushService? = IProtoMgr.instance().pushService
    /**
     * The same dispatcher is registered with the login, report, call and push services, and it is
     * given LoginHandler as its handler.
     */
    private val protoHandler = MessageDispatcher()

    /**
     * Gets third-party events after thirdPartyLogin sets it as the event listener. Cancel and
     * failure end the pending login with a JoFailureResult, and success only hands the token to
     * the running action.
     */
    private val thirdPartyListener = object : IThirdPartyListener {

        override fun onCancel(product: ThirdPartyProduct) {
            // Unregisters the event listener before failing the pending login.
            ThirdParty.removeEventListener()
            LogFacade.info(TAG, "onCancel product $product")
            val data = JoFailureResult(
                1,
                1,
                "", null
            )
            deliverResult(data)
        }

        override fun onTPLFailed(
            product: ThirdPartyProduct,
            result: ThirdPartyFailResult,
            throwable: Throwable
        ) {
            LogFacade.error(TAG, "onTPLFailed product $product, result $result", throwable)
            val data = JoFailureResult(
                1,
                1,
                "登录失败", null
            )
            deliverResult(data)
        }

        override fun onTPLSuccess(product: ThirdPartyProduct, userInfo: ThirdPartyUserInfo) {
            LogFacade.info(TAG, "onTPLSuccess product $product, userInfo $userInfo")
            // Reads loginTask once into a local, so the type check and the call see the same
            // object. If it is null or not a ThirdPartyTokenListener, the token is dropped and the
            // suspended login is not resumed here.
            val task = loginTask
            if (task is ThirdPartyTokenListener) {
                task.submitThirdPartyToken(userInfo.token, userInfo.userName)
            }
        }
    }

    /**
     * Does nothing outside the package's main process. Otherwise it initialises IProtoMgr unless
     * that is already done, then attaches protoHandler to each service whether or not this call
     * did the initialising.
     */
    private fun initService(
        context: Context,
        sdkVer: String,
        appId: String,
        isTestEnv: Boolean,
        isPkgMainProcess: Boolean
    ) {
        if (isPkgMainProcess) {
            Log.i(TAG, "initService isTestEnv:$isTestEnv, isPkgMainProcess:$isPkgMainProcess")
            val initInfo = ProtoConfig.InitInfo().apply {
                clientVersion = sdkVer.toByteArray(Charsets.UTF_8)
                clientId = appId.toByteArray(Charsets.UTF_8)
                clientType = 0
                clientExtra = null
                extraInfo.put(1, "4095".toByteArray(Charsets.UTF_8))
                extraInfo.put(2, "4092".toByteArray(Charsets.UTF_8))
            }
            // Server list used only by the test environment
            val serverInfo = LoginProtocol.ServerAddress("203.0.113.10", "90")
            val serverInfoMap = HashMap<Byte, LoginProtocol.ServerAddress>()
            serverInfoMap[1] = serverInfo
            if (!IProtoMgr.instance().isInit()) {
                if (isTestEnv) {
                    IProtoMgr.instance().initWithServers(context, initInfo, serverInfoMap)
                } else {
                    IProtoMgr.instance().init(context, initInfo)
                }
            } else {
                LogFacade.error(TAG, "IProtoMgr inited")
            }
            loginProto.addObserver(protoHandler)
            protoTaskService?.addListener(protoHandler)
            protoCallService?.watch(protoHandler)
            protoPushService?.watch(protoHandler)
            protoHandler.registerHandler(LoginHandler.sharedInstance)
        }
    }

    /**
     * Resumes the current loginTask's continuation with data, then clears the field; with no
     * pending task it only logs. Because the field is cleared, a second call for the same login
     * finds null and does not resume the continuation a second time.
     */
    internal fun deliverResult(data: LoginBase) {
        LogFacade.info(TAG, "JoLoginResult:$data")
        loginTask?.continuation?.resume(data)
        loginTask = null
    }

    override fun init(
        context: Context,
        appId: String,
        appKey: String,
        appVersion: String,
        isTestEnv: Boolean,
        isPkgMainProcess: Boolean
    ) {
        appContext = context
        // The boolean result is only logged, so init goes on even when AuthSDK setup fails.
        val isSucc = AuthSDK.init(context, appId, appKey, "0", true, "0")
        if (isSucc) LogFacade.info(TAG, "AuthSDK.init success")
        else LogFacade.info(TAG, "AuthSDK.init error")
        setupVerifyView()
        // Passes the application context, not the context stored in appContext.
        initService(context.applicationContext, appVersion, appId, isTestEnv, isPkgMainProcess)
        registerAuthListener()
        AxisCenter.getService(IHttpService::class.java)?.config()?.apply()
    }

    /**
     * Only sends a logout request; loginTask and listener stay as they are.
     */
    override fun logout() {
        LogFacade.info(TAG, "JoLogout")
        loginProto.sendRequest(LoginProtocol.LogoutReq())
    }

    override suspend fun verifyLogin(
        uid: String,
        credit: String,
        status: JoVerifyStrategy,
        phoneNum: String,
        ticket: String
    ): LoginBase {
        // Hashes the credential with AuthSDK before suspending, so the action gets the hash and
        // not the raw value; passwordLogin below passes its password unhashed.
        val authPass = AuthSDK.getPasswdSha1(credit)
        return suspendCancellableCoroutine {
            loginTask = PhonePasswordLoginAction(
                uid,
                authPass,
                status.value,
                phoneNum, ticket, it
            )
            loginTask?.execute()
        }
    }

    override suspend fun passwordLogin(uid: String, password: String): LoginBase {
        return suspendCancellableCoroutine {
            loginTask = CreditLoginAction(uid, password, it)
            loginTask?.execute()
        }
    }

    override suspend fun smsLogin(phoneNum: String, verifyCode: String): LoginBase {
        return suspendCancellableCoroutine {
            loginTask = SmsLoginAction(phoneNum, verifyCode, it)
            loginTask?.execute()
        }
    }

    override suspend fun thirdPartyLogin(
        activity: Activity,
        platform: String,
        nickName: String,
        openId: String,
        openToken: String,
        cookie: String
    ): LoginBase {
        // Registers WeChat as the only third-party product on every call, before the listener is
        // set and before any action starts.
        AxisCenter.getService(IThirdPartyService::class.java)?.config()?.initProducts(
            listOf(
                ThirdPartyProduct.WECHAT
            )
        )?.apply()
        ThirdParty.setEventListener(thirdPartyListener)
        verifyResultData = null
        return suspendCancellableCoroutine {
            // Only an AeFragmentActivity starts the action. Any other activity logs an error and
            // ends the login as failed.
            if (activity is AeFragmentActivity) {
                loginTask = ThirdPartyLoginAction(
                    activity, platform, nickName, openId, openToken, cookie, it
                )
                loginTask?.execute()
            } else {
                LogFacade.info(TAG, "loginByWeChat error: context必须是AeFragmentActivity")
                it.resume(JoFailureResult(1, 1, "登录失败", null))
            }
        }
    }

    override suspend fun startVerifyFlow(
        account: String,
        verifyWay: JoVerifyStrategy,
        accountType: String
    ): JoRequest {
        return suspendCancellableCoroutine {
            // The continuation is handed to the task, and this method returns only when something
            // resumes it.
            authTask = StrategyVerifyTask(account, verifyWay.value, accountType, it)
            authTask?.start()
        }
    }

    override suspend fun requestVerify(phoneNum: String): JoRequest {
        return suspendCancellableCoroutine {
            authTask = TokenVerifyTask(phoneNum, it)
            authTask?.start()
        }
    }

    override suspend fun startVerify(
        accessToken: String,
        verifyStrategy: JoVerifyStrategy,
        verifyType: String
    ): JoRequest {
        return suspendCancellableCoroutine {
            // Unlike the other two verify calls, this passes the strategy object itself rather
            // than its value.
            authTask = StrategySmsVerifyTask(accessToken, verifyStrategy, verifyType, it)
            authTask?.start()
        }
    }

    /**
     * Returns the token bytes AuthSDK gives for the "linkd" argument.
     */
    override fun getKeyBytes(): ByteArray {
        return AuthSDK.getTokenB("linkd")
    }

    /**
     * Returns AuthSDK's web token, which may be null, not a version number.
     */
    override fun getSdkVersion(): String? {
        return AuthSDK.getWebToken()
    }

    override fun setLoginCallback(listener: StatusCallback) {
        this.listener = listener
    }
}
