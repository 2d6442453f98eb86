package com.cyratix.jolive.app.env

import com.cyratix.jolive.baseapi.state.ChannelConfig
import com.cyratix.jolive.baseapi.state.RevenueConfig

/**
 * The environment the app runs against (AppHost.channelConfig). The build and feature flags follow
 * testEnv: a test environment is a debug build on the dev channel with debug logging and the custom
 * plug-in sources; the official one is none of these. Subclasses give the server and revenue settings.
 */
open class BaseEnv(private val testEnv: Boolean = true) : ChannelConfig {
    override fun getRegion(): String = "https://api.example"

    override fun getRevenueConfig(): RevenueConfig = RevenueConfig("turnover_us_im", 2147483657)

    override fun isStreamingAllowed(): Boolean = true

    override fun isRevenueEnabled(): Boolean = true

    override fun isTestEnv(): Boolean = testEnv

    override fun isDebugBuild(): Boolean = testEnv

    override fun isDevChannel(): Boolean = testEnv

    override fun isDebug(): Boolean = testEnv

    override fun isVerbose(): Boolean = false

    override fun isCustomPluginEnabled(): Boolean = testEnv
}
