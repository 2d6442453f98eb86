/*
 * Same sid/ssid shape as ChannelStatusJoined, yet never equal to it.
 */
package com.cyratix.jolive.baseapi.state

data class ChannelStatusJoining(val sid: Long, val ssid: Long) : ChannelStatus()
