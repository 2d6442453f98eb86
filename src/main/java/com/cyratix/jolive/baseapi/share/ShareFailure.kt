/*
 * Failed outcome of ShareHandler.share, carrying a message, a numeric code, a failure category and
 * the target platform.
 */
package com.cyratix.jolive.baseapi.share

data class ShareFailure(
    val message: String,
    val code: Int,
    val failType: Int,
    val shareType: ShareType
) : ShareResult() {
    override fun toString(): String {
        return "ShareFailure(message=$message, code=$code, failType=$failType, shareType=$shareType)"
    }
}
