package com.cyratix.loginsdk.api

import android.app.Activity
import android.content.Context
import com.cyratix.loginsdk.api.callback.StatusCallback
import com.cyratix.loginsdk.api.login.JoRequest
import com.cyratix.loginsdk.api.login.LoginBase

/**
 * The login calls return LoginBase and the verify and SMS calls return JoRequest. Success and
 * failure come back as the JoSuccess and JoFailure subtypes rather than as exceptions in their
 * signatures. The password must already be SHA1-hashed, matching the passwordSha1 field of
 * PhonePasswordLoginAction.
 */
interface JoLoginService {
    /**
     * 密码登录接口, 返回LoginBase
     *  @param user 登录号码
     *  @param password 密码; SHA1加密
     */
    suspend fun passwordLogin(user: String, password: String): LoginBase

    /**
     * 短信验证码登陆
     * @param mobile 手机号
     * @param smsCode 验证码
     */
    suspend fun smsLogin(mobile: String, smsCode: String): LoginBase
    /**
     * @desc 第三方登陆, 使用第三方授权给登陆
     *
     * @param enterType 第三方渠道
     * @param thirdAuthKey 第三方授权码
     * @param thirdNick 第三方昵称
     * @param reserveInfo 额外信息
     */
    suspend fun thirdPartyLogin(
        clientType: Activity,
        enterType: String,
        thirdAuthKey: String,
        thirdNick: String,
        udbAppId: String,
        reserveInfo: String
    ): LoginBase
    /**
     * @desc 验证登陆接口, 用于二次验证
     *
     * @param verifyId 登录验证id, uid
     * @param verifyType 登录号码, 手机号
     * @param action 验证类型; 和jo_request的nextVerify一一对应
     * @param verify 验证
     * @param code 验证码; 图形验证码等
     */
    suspend fun verifyLogin(
        verifyId: String,
        verifyType: String,
        action: JoVerifyStrategy,
        verify: String,
        code: String
    ): LoginBase
    /**
     * 这个是登录调用成功, 需要二次验证时返回的nextverify里面的某一个需要执行的操作, 用于拉起这个操作
     *
     * @param action 验证类型; 和jo_request的nextVerify一一对应
     * @param verify 验证
     */
    suspend fun startVerifyFlow(verifyId: String, action: JoVerifyStrategy, verify: String): JoRequest
    /**
     * @desc 发送重置密码的短信验证码
     * @param mobile 手机号
     */
    suspend fun requestVerify(mobile: String): JoRequest

    /**
     * @desc 请求二次验证
     */
    suspend fun startVerify(
        mobile: String,
        strategy: JoVerifyStrategy,
        verifyToken: String
    ): JoRequest

    /**
     * 设置异步返回的请求结果
     * @param callback 想要的结果
     */
    fun setLoginCallback(callback: StatusCallback)

    /**
     * 登出SDK;
     */
    fun logout()

    /**
     * sdkVersion and keyBytes are read-only, so callers can read them but never assign them.
     */
    fun getSdkVersion(): String?
    /**
     * 登录加密公钥
     */
    fun getKeyBytes(): ByteArray

    /**
     * 初始化登陆SDK
     * @param context 全局Application上下文
     * @param appId 申请的Appid
     * @param appKey 申请的appkey
     * @param channel 服务器配置
     * @param debuggable 调试时推荐使用true
     */
    fun init(context: Context, appId: String, appKey: String, channel: String, debugUri: Boolean, debuggable: Boolean)
}
