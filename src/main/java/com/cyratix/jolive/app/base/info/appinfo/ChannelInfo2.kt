/*
 * Finds the market channel once and caches it. Dev channels get "dev", others read it through
 * akg.fde, and a null or empty result becomes "unknown".
 */
package com.cyratix.jolive.app.base.info.appinfo

import com.cyratix.jolive.baseapi.AppInjector
import com.mcxiaoke.packer.helper.akg
import tv.athena.klog.api.LogFacade

class ChannelInfo2 {

    /**
     * 应用商店的渠道
     */
    private var marketChannel: String? = null
    private var channelState = 0
    private val channelCodeLength = 10

    private val isDevChannel get() = AppInjector.channelConfig.isDevChannel()

    private val app get() = AppInjector.application

    fun getMarketChannel(): String {
        // Both branches store a non-null result, so once this has run, every later call returns
        // the cached value without a new lookup.
        return marketChannel ?: run {
            var result = getChannelFromPackage()
            if (result.isNullOrEmpty()) {
                result = "unknown"
                updateMarketChannel(result)
            } else {
                updateMarketChannel(result)
            }
            result
        }
    }

    /**
     * 打包时指定的渠道号
     */
    private fun getChannelFromPackage(): String? {
        //如果是测试频道，那么返回 "dev"
        return if (isDevChannel) "dev"
        else akg.fde(app)
    }

    /**
     * Logs each value it stores, so the channel is logged once per lookup.
     */
    private fun updateMarketChannel(channel: String?) {
        marketChannel = channel
        LogFacade.info(
            TAG,
            "market channel is: $channel "
        )
    }
}
