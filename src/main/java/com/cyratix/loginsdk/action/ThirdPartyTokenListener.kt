/*
 * Hands an obtained third-party token and partner uid to a login action.
 */
package com.cyratix.loginsdk.action

interface ThirdPartyTokenListener {
    fun submitThirdPartyToken(token: String, partnerUid: String)
}
