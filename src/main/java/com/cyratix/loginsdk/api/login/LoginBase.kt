package com.cyratix.loginsdk.api.login

/**
 * login 请求返回
 */
sealed class LoginBase()
