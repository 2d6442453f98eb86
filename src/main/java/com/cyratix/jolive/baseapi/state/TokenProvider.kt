package com.cyratix.jolive.baseapi.state

/**
 * A function rather than a property, so callers fetch the token when they use it.
 */
interface TokenProvider {
    fun getToken(): String
}
