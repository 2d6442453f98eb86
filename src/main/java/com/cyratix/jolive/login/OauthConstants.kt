/*
 * Fixed arguments that LoginApi passes to the SDK's third-party login.
 */
package com.cyratix.jolive.login

object OauthConstants {
    const val QQ_PLATFORM = "qq"
    const val WECHAT_SDK_NAME = "wechatU"
    const val OAUTH_SCOPE = "Oauth"
    const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
}
