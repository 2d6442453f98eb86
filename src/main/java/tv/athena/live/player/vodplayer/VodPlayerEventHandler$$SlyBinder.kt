/*
 * Connects the message bus to a VodPlayerEventHandler. The bus asks getSubscriptions which event
 * types to route here, then calls deliver with each posted message, which hands the event to the
 * handler method for its type.
 */
package tv.athena.live.player.vodplayer

import android.os.Message
import java.util.ArrayList
import tv.athena.core.bus.MessageBus
import tv.athena.live.player.bean.ChannelStatusEvent

/**
 * [VodPlayerEventHandler]的消息绑定管理器: the channel state and GSLB results, on the main thread.
 */
internal class `VodPlayerEventHandler$$SlyBinder`(private val target: VodPlayerEventHandler, private val messageDispatcher: MessageBus) : MessageBus.MessageSubscriber {

    override fun getSubscriptions(): ArrayList<MessageBus.SubscriptionInfo> {
        val result: ArrayList<MessageBus.SubscriptionInfo> = ArrayList()
        // Both event types are registered with identical options.
        result.add(MessageBus.SubscriptionInfo(ChannelStatusEvent::class.java, true, false, 0L))
        result.add(MessageBus.SubscriptionInfo(GslbStatusEvent::class.java, true, false, 0L))
        return result
    }

    override fun deliver(message: Message) {
        // A message whose obj is neither event type is ignored.
        when (val messageObj = message.obj) {
            is ChannelStatusEvent -> target.onChannelStatusEvent(messageObj)
            is GslbStatusEvent -> target.onGslbStatusEvent(messageObj)
        }
    }
}
