/*
 * Delivers one outcome to an implementer as an integer code and an optional message.
 */
package com.cyratix.loginsdk.api.callback

/**
 * status callback
 */
interface StatusCallback {
    fun onResult(code: Int, message: String?)
}
