package com.cyratix.jolive.app.base.info.user

import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.state.RoomRepository
import com.cyratix.jolive.baseapi.state.VerifyResult
import com.cyratix.jolive.user.ValidateApi
import com.cyratix.jolive.user.ValidateRequest
import com.cyratix.jolive.user.createApiService
import com.cyratix.loginsdk.LoginSdkManager
import tv.athena.klog.api.LogFacade

/**
 * The signed-in user as plug-ins read it (RoomRepository): the nickname, and the business login.
 * updateRoomName keeps the nickname and trades the login SDK's token for the business token at
 * the server's validate call (code 0 is success). PluginManager builds a new instance per lookup,
 * so the nickname is kept once, in the companion.
 */
class UserInfoHolder : RoomRepository {

    override fun observeRoomName(): LiveData<String> = nickName

    override suspend fun fetchRoomName(): String = nickName.value ?: ""

    override suspend fun updateRoomName(newName: String): VerifyResult {
        nickName.postValue(newName)
        val token = Base64.encodeToString(LoginSdkManager.getKeyBytes(), Base64.NO_WRAP)
        return try {
            val res = createApiService(token).create(ValidateApi::class.java).validate(
                ValidateRequest(AppInjector.channelState.appId, token, TOKEN_TYPE, AppInjector.roomInfo.duration)
            )
            VerifyResult(res.code == 0, res.token)
        } catch (e: Exception) {
            LogFacade.error(TAG, "validate failed: $e")
            VerifyResult(false, "")
        }
    }

    /** Sets the nickname a new user starts with; 0 when it is taken. */
    override suspend fun updateRoomCount(sid: String): Int {
        nickName.postValue(sid)
        return 0
    }

    companion object {
        private const val TAG = "UserInfoHolder"
        private const val TOKEN_TYPE = "linkd"
        private val nickName = MutableLiveData<String>()
    }
}
