/*
 * Bus event carrying a broadcast payload received for a numeric group type and group id.
 */
package tv.athena.service.api.event

import tv.athena.core.bus.BusEvent

/**
 *## 消息订阅的事件类型
 * ServiceBroadcastEvent
 */
class ServiceBroadcastEvent(
    val uid: Long,
    val groupType: Long,
    val groupId: Long,
    val serverName: String,
    val funcName: String,
    val message: ByteArray
) : BusEvent {
    /**
     * Leaves the message bytes out of the log text.
     */
    override fun toString(): String {
        return "ServiceBroadcastEvent(uid=$uid, groupType=$groupType, groupId=$groupId, serverName='$serverName', funcName='$funcName')"
    }
}
