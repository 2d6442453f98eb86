package com.cyratix.jolive.app.base.info.appinfo

import com.cyratix.jolive.baseapi.state.UserInfo

object AppInfo : UserInfo {

    private val channelInfo = ChannelInfo2()

    private var versionName = "1.0.0"

    private var versionCode = 250

    override fun getUserId():String{
        // The user id is the market channel, which ChannelInfo2 caches after the first read.
        return channelInfo.getMarketChannel()
    }

    /**
     * Nickname and level return versionName and versionCode.
     */
    override fun getNickname(): String {
        return versionName
    }

    override fun getUserLevel(): Int {
        return versionCode
    }
}
