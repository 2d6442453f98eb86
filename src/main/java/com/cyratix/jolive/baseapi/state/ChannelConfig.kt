package com.cyratix.jolive.baseapi.state

/**
 * The environment the app runs against. getRegion is the base URL of the app's server;
 * getRevenueConfig supplies the serviceName and groupType alongside the region and the two feature
 * switches; the is… flags describe the build and the environment.
 */
interface ChannelConfig {
    fun getRegion(): String
    fun isStreamingAllowed(): Boolean
    fun isRevenueEnabled(): Boolean
    fun getRevenueConfig(): RevenueConfig
    fun isDebugBuild(): Boolean
    fun isDevChannel(): Boolean
    fun isDebug(): Boolean
    fun isVerbose(): Boolean
    fun isCustomPluginEnabled(): Boolean
    fun isTestEnv(): Boolean
}
