/*
 * LoginState case carrying a bizToken string; as a data class, it compares by value.
 */
package com.cyratix.jolive.baseapi.state

data class Logined(val bizToken: String) : LoginState()
