/*
 * Account operations built on the login SDK types. init sets up the service, and StatusCallback
 * listeners are added and removed by reference. The suspending calls send or request verification
 * codes, register, log in with a code or password, fetch account data and refresh the session.
 * Each returns the SDK's JoRequest or LoginBase.
 */
package com.cyratix.jolive.baseapi.account

import com.cyratix.loginsdk.api.JoVerifyStrategy
import com.cyratix.loginsdk.api.callback.StatusCallback
import com.cyratix.loginsdk.api.login.JoRequest
import com.cyratix.loginsdk.api.login.LoginBase

interface AccountService {
    //服务初始化
    fun init()

    fun addListener(listener: StatusCallback)

    fun logout()

    //发送验证码
    suspend fun sendVerifyCode(phone: String, loginCodeType: JoVerifyStrategy, extra: String): JoRequest

    //按账号发起请求
    suspend fun requestVerifyCode(phone: String): JoRequest

    //注册
    suspend fun registerAccount(account: String, password: String): LoginBase

    //验证码/密码登录
    suspend fun verifyWithStrategy(account: String, credential: String, loginCodeType: JoVerifyStrategy,
                                   extra: String): LoginBase

    //账号密码登录
    suspend fun loginWithPassword(account: String, password: String): LoginBase

    /**
     * Takes no arguments and suspends until the SDK hands back account data as a LoginBase.
     */
    suspend fun fetchAccountInfo(): LoginBase

    //刷新Token
    suspend fun refreshSession(): LoginBase

    //remove
    fun removeListener(listener: StatusCallback)
}
