/*
 * Runs each account login flow through the login SDK and sends every login result through
 * tryToBindService. For an SDK success, that step broadcasts the uid and the SDK key bytes through
 * ServiceClient. It then stores the uid and business token in AccountManager and updates the room
 * name through RoomRepository. Any failure along the way becomes a JoFailureResult, and the final
 * outcome is both returned and published to a LiveData. init registers a single SDK status
 * callback that fans out to the listeners added here, and it resets StateHolder.
 */
package com.cyratix.jolive.login

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.ServiceLocator
import com.cyratix.jolive.baseapi.account.AccountService
import com.cyratix.jolive.baseapi.broadcast.ServiceClient
import com.cyratix.jolive.baseapi.state.RoomDataSource
import com.cyratix.jolive.baseapi.state.RoomRepository
import com.cyratix.jolive.baseapi.state2.StateHolder
import com.cyratix.jolive.login.LoginLogTags.LOG_TAG
import com.cyratix.jolive.user.AccountManager
import com.cyratix.loginsdk.LoginSdkManager
import com.cyratix.loginsdk.api.JoVerifyStrategy
import com.cyratix.loginsdk.api.callback.StatusCallback
import com.cyratix.loginsdk.api.login.JoFailureResult
import com.cyratix.loginsdk.api.login.JoRequest
import com.cyratix.loginsdk.api.login.JoSuccessResult
import com.cyratix.loginsdk.api.login.LoginBase
import tv.athena.klog.api.LogFacade

class LoginApi : AccountService {

    /**
     * Read once when LoginApi is constructed, so a later change to AppInjector.activity is not
     * seen; only the third-party login uses it.
     */
    private val activity: FragmentActivity = AppInjector.activity
    /**
     * Holds the latest outcome of tryToBindService; it is assigned with value, which LiveData only
     * allows on the main thread, so the suspend logins must resume there.
     */
    private val loginResult = MutableLiveData<LoginBase>()
    private val loginManager = LoginSdkManager
    /**
     * Kept in insertion order without duplicates (see addListener), and init's callback notifies
     * listeners in that order.
     */
    private val listeners = mutableListOf<StatusCallback>()

    /**
     * A getter, so AppInjector.roomInfo is looked up again on every access rather than cached.
     */
    private val configApi: RoomDataSource
        get() = AppInjector.roomInfo

    /**
     * Recomputed on each access as milliseconds since the epoch in decimal, so every SDK call gets
     * a fresh value.
     */
    private val currentTimestamp: String
        get() = "${System.currentTimeMillis()}"

    fun getLoginResult(): LiveData<LoginBase> {
        return loginResult
    }

    override fun init() {
        // The SDK gets one callback, and it relays each status to whichever listeners are
        // registered at that moment; listeners added before or after init are both reached.
        loginManager.setLoginCallback((object : StatusCallback {
            override fun onResult(res: Int, strReason: String?) {
                listeners.forEach {
                    it.onResult(res, strReason)
                }
            }
        }))

        ServiceLocator.getService(StateHolder::class.java).reset()
    }

    /**
     * Ends the SDK session first, then clears the locally held account state.
     */
    override fun logout() {
        loginManager.logout()
        AccountManager.logout()
    }

    override suspend fun refreshSession(): LoginBase {
        // Passes the room data source's duration as text along with the timestamp.
        val loginResult = loginManager.passwordLogin(configApi.duration.toString(), currentTimestamp)
        return tryToBindService(loginResult, JoliveLoginType.Auto)
    }

    override suspend fun loginWithPassword(account: String, pwd: String): LoginBase {
        // Plain account login: no verification strategy and an empty token.
        val loginResult = loginManager.verifyLogin(account, pwd, JoVerifyStrategy.NONE, "", currentTimestamp)
        return tryToBindService(loginResult, JoliveLoginType.Account)
    }

    /**
     * Despite the name, this performs a third-party SDK login; it is tagged Wechat, so the
     * nickname is taken from thirdInfo.
     */
    override suspend fun fetchAccountInfo(): LoginBase {
        val loginResult = loginManager.thirdPartyLogin(
            activity, OauthConstants.QQ_PLATFORM,
            OauthConstants.WECHAT_SDK_NAME,
            OauthConstants.OAUTH_SCOPE,
            OauthConstants.WECHAT_APP_ID,
            currentTimestamp
        )
        return tryToBindService(loginResult, JoliveLoginType.Wechat)
    }

    override suspend fun registerAccount(phone: String, code: String): LoginBase {
        val loginResult = loginManager.smsLogin(phone, code)
        return tryToBindService(loginResult, JoliveLoginType.Phone)

    }

    /**
     * Verification requests bypass tryToBindService, so they neither update loginResult nor touch
     * AccountManager.
     */
    override suspend fun requestVerifyCode(phone: String): JoRequest {
        return loginManager.requestVerify(phone)
    }

    override suspend fun sendVerifyCode(phone: String, strategy: JoVerifyStrategy, token: String): JoRequest {
        return loginManager.startVerifyFlow(phone, strategy, token)
    }

    override suspend fun verifyWithStrategy(phone: String, code: String, strategy: JoVerifyStrategy, token: String): LoginBase {
        val loginResult = loginManager.verifyLogin(phone, code, strategy, token, currentTimestamp)
        return tryToBindService(loginResult, JoliveLoginType.Account)
    }

    /**
     * Duplicates are detected with equals, so adding the same callback twice registers it once.
     */
    override fun addListener(listener: StatusCallback) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: StatusCallback) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    /**
     * Runs in a fixed order: bind the service, store the uid, log in to the business side, then
     * name new phone users. The first failing step stops the rest.
     */
    private suspend fun tryToBindService(loginResult: LoginBase, loginType: JoliveLoginType): LoginBase {
        // SDK failures are published and returned unchanged, with no binding attempted.
        if (loginResult !is JoSuccessResult) {
            this.loginResult.value = loginResult
            return loginResult
        }

        val key = loginManager.getKeyBytes()

        // A missing uid becomes 0L, and a uid that is not numeric makes toLong throw
        // NumberFormatException.
        val isBindSuccess =
            ServiceLocator.getService(ServiceClient::class.java).sendBroadcastMessage(loginResult.data?.uid?.toLong() ?: 0L, key)
        LogFacade.info(LOG_TAG, "isBindSuccess:$isBindSuccess")
        if (!isBindSuccess) {
            // Both codes are -1, so callers can tell this failure only by its message.
            val baseResult = JoFailureResult(-1, -1, "bind service failed", null)
            this.loginResult.value = baseResult
            return baseResult
        }

        // Falls back to "0", giving AccountManager.uid the value 0 when the SDK returned no uid.
        val uid = loginResult.data?.uid ?: "0"
        // The business login (RoomRepository) sends the uid the account holds.
        AccountManager.uid = uid.toLong()

        // Non-Wechat logins use the account name, and Wechat logins use the third-party nickname;
        // either falls back to an empty string.
        var nick = loginResult.data?.name ?: ""
        if (loginType == JoliveLoginType.Wechat) {
            nick = loginResult.data?.thirdInfo?.nickname ?: ""
        }

        val configResult = ServiceLocator.getService(RoomRepository::class.java).updateRoomName(nick)
        val isBizLoginSuccess = configResult.success

        // The token is stored before the success check, so a failed business login still
        // overwrites it, with an empty string when bizToken is null.
        AccountManager.token = configResult.bizToken ?: ""
        LogFacade.info(LOG_TAG, "isBizLoginSuccess:$isBizLoginSuccess")
        if (!isBizLoginSuccess) {
            val baseResult = JoFailureResult(-1, -1, "Biz Login failed", null)
            this.loginResult.value = baseResult
            return baseResult
        }

        val isNewUser = loginResult.data?.isNewUser ?: false
        LogFacade.info(LOG_TAG, "isNewUser:$isNewUser ，loginType：$loginType")
        // Only newly created phone accounts get a default name; its result is ignored, so the
        // login succeeds even if the update fails.
        if (isNewUser && loginType == JoliveLoginType.Phone) {
            val uid = loginResult.data?.yyid ?: ""
            // default nickname for new phone users: last four characters of the id
            val nickId = if (uid.isNotEmpty() && uid.length >= 4) {
                uid.substring(uid.length - 4, uid.length)
            } else {
                ""
            }
            val newNick = "用户$nickId"
            ServiceLocator.getService(RoomRepository::class.java).updateRoomCount(newNick)
        }

        // On full success the original SDK result, not a wrapper, is published and returned.
        this.loginResult.value = loginResult
        return loginResult
    }

    /**
     * Inside tryToBindService only Phone and Wechat change behaviour; Account and Auto take the
     * default path.
     */
    enum class JoliveLoginType {
        Phone,
        Wechat,
        Account,  // 账号密码登录
        Auto,   // 自动登录
    }
}
