/*
 * Value pair that ChannelConfig.getRevenueConfig returns: serviceName and groupType.
 */
package com.cyratix.jolive.baseapi.state

data class RevenueConfig(val serviceName: String, val groupType: Long)
