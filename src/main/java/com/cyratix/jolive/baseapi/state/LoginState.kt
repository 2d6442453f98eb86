/*
 * Sealed base for the login cases that RoomDataSource.loginState emits.
 */
package com.cyratix.jolive.baseapi.state

sealed class LoginState
