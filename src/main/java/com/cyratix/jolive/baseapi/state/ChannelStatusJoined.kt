/*
 * ChannelStatus carrying sid and ssid; as a data class, equal pairs compare equal.
 */
package com.cyratix.jolive.baseapi.state

data class ChannelStatusJoined(val sid: Long, val ssid: Long) : ChannelStatus()
