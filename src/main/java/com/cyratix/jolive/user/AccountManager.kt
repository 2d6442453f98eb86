/*
 * Keeps the signed-in account as a process-wide singleton and exposes it through the
 * RoomDataSource members. init restores the uid saved in shared preferences, posts LoggedOut and
 * starts observing the login API's results. Each success result updates uid, yyid and mobile mask,
 * posts Logined, saves the uid and asks the room repository for the room name. logout clears the
 * saved and in-memory state. Login results reach dispatchLoginResult only after init has run.
 */
package com.cyratix.jolive.user

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.ServiceLocator
import com.cyratix.jolive.baseapi.account.AccountService
import com.cyratix.jolive.baseapi.state.RoomRepository
import com.cyratix.jolive.baseapi.state.Logined
import com.cyratix.jolive.baseapi.state.LoggedOut
import com.cyratix.jolive.baseapi.state.LoginState
import com.cyratix.jolive.baseapi.state.RoomDataSource
import com.cyratix.jolive.login.LoginApi
import com.cyratix.loginsdk.api.login.JoSuccessResult
import com.cyratix.loginsdk.api.login.LoginBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tv.athena.klog.api.LogFacade
import kotlin.LazyThreadSafetyMode

object AccountManager : RoomDataSource {

    private const val TAG = "Account"

    private const val UID_KEY = "KEY_USER_UID"

    private val application = AppInjector.application
    private val userLiveData = MutableLiveData<LoginState>()


    override val loginState: LiveData<LoginState>
        get() = userLiveData

    /**
     * roomId, duration, title and onlineCount are backed by account data: the token, the uid, the
     * mobile mask and the yyid respectively.
     */
    override val roomId: String
        get() = token

    /**
     * Read once, when this object is first touched; the room name fetch in dispatchLoginResult
     * runs in this activity's lifecycle scope.
     */
    private val activity = AppInjector.activity

    override val duration: Long
        get() = uid

    var token = ""

    override val title: LiveData<String>
        get() = mobileMaskLiveData
    override val onlineCount: LiveData<Long> //yyid liveData
        get() = yyIdLiveData
    override val coverUrl: String
        get() = ""
    override val hostName: String
        get() = ""


    internal var uid = 0L     //uid

    private val mobileMaskLiveData = MutableLiveData<String>()//mobilemask

    private val yyIdLiveData = MutableLiveData<Long>()//yyid

    private val prefs by lazy(LazyThreadSafetyMode.NONE) {
        application.getSharedPreferences(
            "Home"
            , Context.MODE_PRIVATE
        )
    }

    fun init(lifecycleOwner: LifecycleOwner) {
        LogFacade.info(TAG, "---init")
        // The uid is stored as a string, and the default "0" makes a missing key read as uid 0, as
        // does an empty or non-numeric stored value.
        val uidstr = prefs.getString(UID_KEY, "0")
        uid = uidstr?.toLongOrNull() ?: 0L
        // postValue is asynchronous, so observers see LoggedOut on the main thread later, and if
        // several posts land before that only the last is delivered.
        userLiveData.postValue(LoggedOut)
        GlobalScope.launch(Dispatchers.Main) {
            // The cast requires the service registered for AccountService to be a LoginApi,
            // otherwise ClassCastException is thrown inside the coroutine.
            val loginApi = ServiceLocator.getService(AccountService::class.java) as LoginApi
            // The observer is tied to lifecycleOwner, so results arrive only while it is at least
            // started and stop once it is destroyed.
            loginApi.getLoginResult().observe(lifecycleOwner, Observer { it -> it?.let { this@AccountManager.dispatchLoginResult(it) } })
        }
    }

    private val starter by lazy {
        LogFacade.info(TAG, "---ensureStart")
    }

    private fun dispatchLoginResult(result: LoginBase) {
        when (result) {
            is JoSuccessResult -> {
                // Missing fields become empty strings, and an empty or non-numeric uid or yyid reads
                // as 0.
                val uid = result.data?.uid ?: ""
                val nick = result.data?.name ?: ""
                val yyid = result.data?.yyid ?: ""
                val mobileMask = result.data?.mobileMask ?: ""

                this@AccountManager.uid = uid.toLongOrNull() ?: 0L
                yyIdLiveData.postValue(yyid.toLongOrNull() ?: 0L)
                mobileMaskLiveData.postValue(mobileMask)
                LogFacade.info(TAG, "LoginResult ," + "uid:" + this@AccountManager.uid + " ," + "nick:" + nick +
                        " ," + "YYid:" + yyid + " ," + "MobileMask:" + mobileMask)
                // Logined carries roomId, which is the current token.
                userLiveData.postValue(Logined(roomId))
                // The raw uid string is saved, so a uid of "abc" is stored as is yet reads back as
                // 0 on the next init, matching the 0 set above.
                prefs.edit().putString(UID_KEY, uid).apply()
                // launchWhenResumed holds the fetch until the activity is resumed.
                activity.lifecycleScope.launchWhenResumed {
                    ServiceLocator.getService(RoomRepository::class.java).fetchRoomName()
                }
            }
            else -> {}
        }
    }

    fun logout() {
        // clear removes every key in the Home preferences, not only the uid, and commit writes
        // them synchronously.
        prefs.edit().clear().commit()
        uid = 0L
        token = ""
        userLiveData.postValue(LoggedOut)
    }
}
