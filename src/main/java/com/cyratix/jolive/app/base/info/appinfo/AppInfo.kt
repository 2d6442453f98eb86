/*
 * Implements UserInfo with app build data: userId is the market channel from ChannelInfo2,
 * nickname is the version name "1.0.0" and userLevel is the version code 250.
 */
package com.cyratix.jolive.app.base.info.appinfo

import com.cyratix.jolive.baseapi.state.UserInfo

object AppInfo : UserInfo {

    private val channelInfo = ChannelInfo2()

    private var versionName = "1.0.0"

    private var versionCode = 250

    override val userId: String get() {
        return channelInfo.getMarketChannel()
    }

    override val nickname: String get() {
        return versionName
    }

    override val userLevel: Int get() {
        return versionCode
    }
}
