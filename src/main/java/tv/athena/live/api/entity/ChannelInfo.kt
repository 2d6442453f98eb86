package tv.athena.live.api.entity

/**
 * The media channel joined: top channel sid and sub channel ssid.
 */
data class ChannelInfo(val sid: Long, val ssid: Long)
