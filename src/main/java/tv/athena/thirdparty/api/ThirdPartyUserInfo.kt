/*
 * Carries the profile from a login. code is mutable, starts empty, is set after construction and
 * appears in toString.
 */
package tv.athena.thirdparty.api

import android.net.Uri

class ThirdPartyUserInfo(val token: String, val openId: String, val userName: String, val gender: Int, val headerUri: Uri, val extInfo: String) {
    var code = ""

    override fun toString(): String {
        return "ThirdPartyUserInfo(token='$token', code='$code', openId='$openId', userName='$userName', gender=$gender, headerUri=$headerUri, extInfo=$extInfo)"
    }
}
