/*
 * Fallback WeChat app id and secret, used by WeChatLogin when the metadata lookup returns nothing.
 */
package tv.athena.thirdparty.impl.wechat

object WeChatConfig {
    var appId = ""
    var appSecret = ""
}
