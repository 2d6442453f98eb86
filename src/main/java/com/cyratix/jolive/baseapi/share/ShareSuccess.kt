/*
 * Successful outcome of ShareHandler.share, with a message and the platform used.
 */
package com.cyratix.jolive.baseapi.share

data class ShareSuccess(val message: String, val shareType: ShareType) : ShareResult() {
    override fun toString(): String {
        return "ShareSuccess(message=$message, shareType=$shareType)"
    }
}
