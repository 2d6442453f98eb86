/*
 * Bus event carrying a broadcast payload for a group named by a string instead of a numeric type
 * and id.
 */
package tv.athena.service.api.event

import tv.athena.core.bus.BusEvent

/**
 * ## 消息订阅的事件类型
 * */
class ServiceBroadcastStrGroupEvent(
    val uid: Long,
    val groupString: String,
    val serverName: String,
    val funcName: String,
    val message: ByteArray
) : BusEvent {
    override fun toString(): String {
        return "ServiceBroadcastStrGroupEvent(uid=$uid, groupString='$groupString', serverName='$serverName', funcName='$funcName')"
    }
}
