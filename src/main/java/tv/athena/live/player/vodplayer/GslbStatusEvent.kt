package tv.athena.live.player.vodplayer

import tv.athena.core.bus.BusEvent

/**
 * 类说明：域名解析结果
 */
data class GslbStatusEvent(val host: String, val gslbTime: Int) : BusEvent
