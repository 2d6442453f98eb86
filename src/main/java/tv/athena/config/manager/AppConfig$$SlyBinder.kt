/*
 * Connects AppConfig to MessageBus. It subscribes to BssKeyChangeEvent and hands each delivered
 * event to AppConfig.onBssKeyChanged.
 */
package tv.athena.config.manager

import android.os.Message
import java.util.ArrayList
import tv.athena.config.manager.event.BssKeyChangeEvent
import tv.athena.core.bus.MessageBus

/**
 * [AppConfig]的消息绑定管理器
 */
class `AppConfig$$SlyBinder` internal constructor(private val target: AppConfig, private val messageDispatcher: MessageBus) : MessageBus.MessageSubscriber {

    override fun getSubscriptions(): ArrayList<MessageBus.SubscriptionInfo> {
        val result: ArrayList<MessageBus.SubscriptionInfo> = ArrayList()
        result.add(MessageBus.SubscriptionInfo(BssKeyChangeEvent::class.java, true, false, 0L))
        return result
    }

    override fun deliver(message: Message) {
        // Any message whose obj is not a BssKeyChangeEvent is ignored.
        when (val messageObj = message.obj) {
            is BssKeyChangeEvent -> target.onBssKeyChanged(messageObj)
        }
    }
}
