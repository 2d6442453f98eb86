package tv.athena.thirdparty.api

/**
 *  FACEBOOK
 *  GOOGLE
 *  TWITTER
 *  INSTAGRAM
 *  TWITCH
 *  VK
 *  NONE
 *  LINE
 *  WECHAT
 *  WEIBO
 *  QQ
 *  SNAPCHAT
 */

enum class ThirdPartyProduct(val key: String) {
    /**
     * facebook 平台
     */
    FACEBOOK("facebook"),

    /**
     * Google 平台
     */
    GOOGLE("google"),

    /**
     * twitter 平台
     */
    TWITTER("twitter"),

    /**
     * Instagram 平台
     */
    INSTAGRAM("instagram"),

    /**
     * Twitch 平台
     */
    TWITCH("twitch"),

    /**
     * VK 平台
     */
    VK("vk"),

    /**
     * LINE 平台
     */
    LINE("line"),
    /**
     * WECHAT平台
     */
    WECHAT("wechat"),
    /**
     * WeiBo平台
     */
    WEIBO("weibo"),
    /**
     * QQ平台
     */
    QQ("qq"),
    /**
     * SNAPCHAT 平台
     */
    SNAPCHAT("snapchat"),
    /**
     * 手机登录平台
     */
    MOBILE("mobile"),
    /**
     * 手机登录 移动
     */
    MOBILE_CMCC("china-mobile"),
    /**
     * 手机登录 电信
     */
    MOBILE_CTCC("china-telecom"),

    /**
     * 未知 平台
     */
    NONE("")
}
