/*
 * Data-free LoginState case; unlike Logined, it carries no token.
 */
package com.cyratix.jolive.baseapi.state

object LoggedOut : LoginState()
