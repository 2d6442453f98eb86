package com.cyratix.loginsdk.api.login

/**
 * 第三方登录信息
 * @property nickname 第三方昵称
 * @property imageUrl 第三方头像
 */
data class JoLoginThirdInfo(val nickname: String?, val imageUrl: String?)
