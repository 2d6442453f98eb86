package tv.athena.service.api.event

import tv.athena.core.bus.BusEvent
import tv.athena.service.api.ConnectStatus

/**
 * 通知服务状态改变的事件类型
 * */
class SvcStateEvent(val status: ConnectStatus) : BusEvent
