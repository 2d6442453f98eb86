/*
 * Message-bus subscriber that forwards ChannelStatusEvent messages to
 * AthLiveRoomImpl.onChannelStatusEvent. It holds the room only through a WeakReference, so the
 * binder does not keep the room alive.
 */
package tv.athena.live.room

import android.os.Message
import tv.athena.core.bus.MessageBus
import tv.athena.live.player.bean.ChannelStatusEvent
import java.lang.ref.WeakReference

class `AthLiveRoomImpl$$SlyBinder`(impl: AthLiveRoomImpl, private val messageDispatcher: MessageBus) : MessageBus.MessageSubscriber {

    private val target: WeakReference<AthLiveRoomImpl> = WeakReference(impl)

    override fun getSubscriptions(): ArrayList<MessageBus.SubscriptionInfo> {
        // Declares a single subscription, for ChannelStatusEvent.
        return ArrayList<MessageBus.SubscriptionInfo>().apply {
            add(
                MessageBus.SubscriptionInfo(
                    ChannelStatusEvent::class.java,
                    true,
                    false,
                    0L
                )
            )
        }
    }

    override fun deliver(message: Message) {
        // If the room has been collected, the message is dropped. Any message object that is not a
        // ChannelStatusEvent is ignored.
        target.get()?.let {
            if (message.obj is ChannelStatusEvent) {
                it.onChannelStatusEvent(message.obj as ChannelStatusEvent)
            }
        } ?: return
    }
}
