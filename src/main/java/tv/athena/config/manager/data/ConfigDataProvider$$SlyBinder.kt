/*
 * Subscribes one ConfigDataProvider to the message bus for ConfigRefreshEvent and forwards each
 * delivered event to its onRefreshConfigEvent.
 */
package tv.athena.config.manager.data

import android.os.Message
import java.lang.ref.WeakReference
import java.util.ArrayList
import tv.athena.config.manager.event.ConfigRefreshEvent
import tv.athena.core.bus.MessageBus

/**
 * 单一数据源的消息绑定管理器
 */
open class `ConfigDataProvider$$SlyBinder` internal constructor(provider: ConfigDataProvider, private val messageDispatcher: MessageBus) : MessageBus.MessageSubscriber {
    /**
     * Held weakly so the binder does not keep the provider alive.
     */
    private val target = WeakReference(provider)

    override fun getSubscriptions(): ArrayList<MessageBus.SubscriptionInfo> {
        val result: ArrayList<MessageBus.SubscriptionInfo> = ArrayList()
        result.add(MessageBus.SubscriptionInfo(ConfigRefreshEvent::class.java, true, false, 0L))
        return result
    }

    override fun deliver(message: Message) {
        // Once the provider is collected, messages are silently dropped.
        val target = this.target.get() ?: return

        when (val messageObj = message.obj) {
            is ConfigRefreshEvent -> target.onRefreshConfigEvent(messageObj)
        }
    }

}
