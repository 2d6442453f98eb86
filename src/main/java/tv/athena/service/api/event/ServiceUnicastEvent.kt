/*
 * Bus event for a unicast payload sent by the given uid, tagged with its server and function
 * names.
 */
package tv.athena.service.api.event

import tv.athena.core.bus.BusEvent

/**
 * ##  通知接收到单播的事件类型
 * ServiceUnicastEvent
 */
class ServiceUnicastEvent(
    val uid: Long,       // 发送单播消息的uid
    val serverName: String,
    val funcName: String,
    val message: ByteArray
) : BusEvent {

    override fun toString(): String {
        return "ServiceUnicastEvent(uid=$uid, serverName='$serverName', funcName='$funcName')"
    }
}
