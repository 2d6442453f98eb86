package com.cyratix.jolive.baseapi.state

/**
 * A function rather than a property, so callers fetch the token when they use it. language is
 * the device language sent with each request.
 */
interface TokenProvider {
    fun getToken(): String
    val language: String
}
