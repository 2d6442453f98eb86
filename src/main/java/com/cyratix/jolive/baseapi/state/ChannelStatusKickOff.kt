/*
 * ChannelStatus holding a string map; equality compares the map's entries.
 */
package com.cyratix.jolive.baseapi.state

data class ChannelStatusKickOff(val kickOffData: Map<String, String>) : ChannelStatus()
