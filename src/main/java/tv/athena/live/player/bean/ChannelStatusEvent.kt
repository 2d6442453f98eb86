package tv.athena.live.player.bean

import tv.athena.core.bus.BusEvent

/**
 * Posted on the bus when the viewer's channel state changes (1: joined, -1: left), with the
 * channel id and the time it happened.
 */
data class ChannelStatusEvent(val status: Int, val sid: String, val enterTime: Long) : BusEvent
