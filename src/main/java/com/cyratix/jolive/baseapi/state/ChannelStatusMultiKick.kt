/*
 * Same shape as ChannelStatusKickOff but a separate case in when.
 */
package com.cyratix.jolive.baseapi.state

data class ChannelStatusMultiKick(val multiKickData: Map<String, String>) : ChannelStatus()
