package tv.athena.live.status

import tv.athena.core.bus.BusEvent

/**
 * A media channel's join state, posted by the audience side: -1 join failed, 0 joining, 1 joined,
 * 2 left. sid is the channel id, enterTime when the state was reached (ms).
 */
class ChannelStatusEvent(val status: Int, val sid: String, val enterTime: Long) : BusEvent {

    fun status(): Int = status

    fun channelId(): String = sid

    override fun toString(): String = "ChannelStatusEvent(status=$status, sid=$sid, enterTime=$enterTime)"
}
