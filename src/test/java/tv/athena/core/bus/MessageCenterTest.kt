/*
 * Registers a subscriber with MessageCenter through a hand-written binder and posts PingEvents,
 * running the main looper after each post. The test checks that an event is delivered before
 * unregister and not after it.
 */
package tv.athena.core.bus

import android.os.Looper
import android.os.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.annotation.MessageBinding

class PingEvent(val text: String) : BusEvent

class PingSubscriber {
    val received = mutableListOf<String>()

    @MessageBinding
    fun onPing(event: PingEvent) {
        received += event.text
    }
}

// Written the way the generated binders are: the declaring class name plus $$SlyBinder.
class `PingSubscriber$$SlyBinder`(private val target: PingSubscriber, bus: MessageBus) : MessageBus.MessageSubscriber {
    /**
     * Declares PingEvent as the only event type this binder subscribes to.
     */
    override fun getSubscriptions() = arrayListOf(MessageBus.SubscriptionInfo(PingEvent::class.java))
    /**
     * Anything other than a PingEvent in msg.obj is ignored.
     */
    override fun deliver(msg: Message) {
        (msg.obj as? PingEvent)?.let { target.onPing(it) }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessageCenterTest {

    @Test
    fun postedEventReachesRegisteredHandlerUntilUnregister() {
        val subscriber = PingSubscriber()
        assertTrue(MessageCenter.register(subscriber))

        MessageCenter.post(PingEvent("one"))
        // Runs the main looper's queued tasks so the posted event is handled before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("one"), subscriber.received)

        assertTrue(MessageCenter.unregister(subscriber))
        MessageCenter.post(PingEvent("two"))
        shadowOf(Looper.getMainLooper()).idle()
        // After unregister, the second post leaves the list unchanged.
        assertEquals(listOf("one"), subscriber.received)
    }
}
