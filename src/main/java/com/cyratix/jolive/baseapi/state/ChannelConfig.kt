package com.cyratix.jolive.baseapi.state

/**
 * getRevenueConfig supplies the serviceName and groupType alongside the region and the two feature
 * switches.
 */
interface ChannelConfig {
    fun getRegion(): String
    fun isStreamingAllowed(): Boolean
    fun isRevenueEnabled(): Boolean
    fun getRevenueConfig(): RevenueConfig
}
