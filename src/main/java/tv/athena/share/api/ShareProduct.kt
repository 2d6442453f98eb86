/*
 * Lists the share targets, each carrying a lowercase key that names it; WeChat has three separate
 * entries, one each for friends, moments and favorites.
 */
package tv.athena.share.api

/**
 * 第三方平台的枚举类
 *   @param key 平台的名字
 */
enum class ShareProduct(val key: String) {

    /**
     * 第三方分享的枚举商品
     */
    FACEBOOK("facebook"),
    TWITTER("twitter"),
    WHATSAPP("whatsapp"),
    VK("vk"),
    INSTAGRAM("instagram"),
    REDDIT("reddit"),
    LINE("line"),
    MESSENGER("messenger"),
    WECHAT_FRIENDS("wechat_friends"),
    WECHAT_MOMENTS("wechat_moments"),
    WECHAT_FAVORITE("wechat_favorite"),
    WEIBO("weibo"),
    QQ("qq"),
    QZONE("qzone"),
    COPY("copy"),
    SNAPCHAT("snapchat"),
    DINGDING("dingding"),
    APP("app"),
    SYSTEM("");
}
