/*
 * Share targets passed into ShareHandler.share and echoed back in both result types.
 */
package com.cyratix.jolive.baseapi.share

enum class ShareType {
    QQ,
    QZONE,
    FACEBOOK,
    LINE,
    WEIBO,
    WECHAT_FRIENDS,
    WECHAT_MOMENTS,
    WECHAT_FAVORITE,
    LOCAL_COPY,
}
