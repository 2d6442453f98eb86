/*
 * Sets the WeChat app id and secret and the QQ app id on the share SDK config objects when
 * initShareSdks runs.
 */
package com.cyratix.jolive.host.share

import tv.athena.share.impl.qq.QqConfig
import tv.athena.thirdparty.impl.wechat.WeChatConfig

/**
 * 分享配置
 *
 */
class ShareSdkConfig {

    internal fun initShareSdks() {
        // 微信
        WeChatConfig.appId = "YOUR_WECHAT_APP_ID"
        WeChatConfig.appSecret = "YOUR_WECHAT_APP_SECRET"
        // QQ
        QqConfig.setAppId("YOUR_QQ_APP_ID")
    }

}
