package com.cyratix.loginsdk.api.login

/**
 * Login success data model
 *
 * @property uid 用户id
 * @property yyid 用户yyid
 * @property name 用户名称
 * @property mobileMask 手机号（脱敏后）
 * @property emailMask 邮箱（脱敏后）
 * @property isNewUser 是否新用户
 * @property thirdInfo 第三方登录信息
 * @property nextVerify 开启验证时，下一步登录验证策略
 * @property nextVerifyList 开启验证时，全部可选择的下一步验证策略
 */
data class JoLoginData(
    val uid: String?,
    val yyid: String?,
    val name: String?,
    val mobileMask: String?,
    val emailMask: String?,
    val isNewUser: Boolean,
    // 第三方信息
    val thirdInfo: JoLoginThirdInfo?,
    val nextVerify: JoNextVerify?,
    // 开启二次验证策略
    val nextVerifyList: List<JoNextVerify> = emptyList()
)
