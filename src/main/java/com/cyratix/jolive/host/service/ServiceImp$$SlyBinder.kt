/*
 * Subscribes to the service broadcast and unicast event types on the message bus and, for each
 * delivered message, calls the ServiceImp handler that matches the type of its obj.
 */
package com.cyratix.jolive.host.service

import android.os.Message
import java.lang.ref.WeakReference
import java.util.ArrayList
import tv.athena.core.bus.MessageBus
import tv.athena.service.api.event.ServiceBroadcastEvent
import tv.athena.service.api.event.ServiceUnicastEvent

/**
 * 服务事件的消息绑定管理器: hands the service channel's broadcasts and unicasts to ServiceImp's
 * @MessageBinding methods.
 */
open class `ServiceImp$$SlyBinder` internal constructor(service: ServiceImp, private val messageDispatcher: MessageBus) : MessageBus.MessageSubscriber {
    /**
     * Held weakly so the subscription does not keep the service alive; once the service is
     * collected, deliver drops every message.
     */
    private val target = WeakReference(service)

    override fun getSubscriptions(): ArrayList<MessageBus.SubscriptionInfo> {
        val result: ArrayList<MessageBus.SubscriptionInfo> = ArrayList()
        result.add(MessageBus.SubscriptionInfo(ServiceBroadcastEvent::class.java, true, false, 0L))
        result.add(MessageBus.SubscriptionInfo(ServiceUnicastEvent::class.java, true, false, 0L))
        return result
    }

    override fun deliver(message: Message) {
        val target = this.target.get() ?: return
        // Objects of any other type are ignored.
        when (val messageObj = message.obj) {
            is ServiceBroadcastEvent -> target.onServiceBroadcastEvent(messageObj)
            is ServiceUnicastEvent -> target.onServiceUnicastEvent(messageObj)
        }
    }
}
