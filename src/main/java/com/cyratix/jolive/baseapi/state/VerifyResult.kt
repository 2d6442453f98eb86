/*
 * A plain class rather than a data class, so equals compares identity, not success and bizToken.
 */
package com.cyratix.jolive.baseapi.state

class VerifyResult(val success: Boolean, val bizToken: String)
