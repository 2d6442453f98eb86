/*
 * Checks that the shared PlayerMessageCenter hands a posted message only to registered listeners
 * whose accepts() takes its kind and whose channel equals the message's channel, always on the
 * main looper, even when the post comes from a worker thread. Consumer records each delivery as
 * "what:obj" and asserts the thread it runs on. The test registers four consumers, posts, idles
 * the main looper and then checks each list. Because INSTANCE is shared by the whole process,
 * every consumer is unregistered in finally, so none of them sees later posts.
 */
package tv.athena.live.streamaudience

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessage
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessageCenter
import tv.athena.live.streambase.model.Channel

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerMessageCenterTest {

    /**
     * The kind filter is accepts() matching on what, and the channel is given through
     * getChannel(); with a null channel, the assertions show that nothing is delivered even when
     * the kind matches.
     */
    private class Consumer(private val channel: Channel?, private val what: Int) : PlayerMessageCenter.MessageListener {
        val got = ArrayList<String>()
        override fun accepts(msg: PlayerMessage) = msg.what == what
        override fun onMessage(msg: PlayerMessage) {
            // If this fails, the message was handled on some other thread, so both the direct post
            // and the worker's post must be dispatched through the main looper.
            assertEquals(Looper.getMainLooper(), Looper.myLooper())
            got.add("${msg.what}:${msg.obj}")
        }
        override fun getChannel() = channel
    }

    @Test
    fun playerMessagesReachTheConsumersOfTheirChannelAndKind() {
        val center = PlayerMessageCenter.INSTANCE
        val fps = Consumer(Channel("100", "200"), 307)
        val otherChannel = Consumer(Channel("100", "201"), 307)
        val bitrate = Consumer(Channel("100", "200"), 308)
        val noChannel = Consumer(null, 307)
        listOf(fps, otherChannel, bitrate, noChannel).forEach { center.register(it) }
        try {
            center.post(PlayerMessage.obtain(307, "24", Channel("100", "200")))
            // from another thread the message is delivered on the main thread
            val worker = Thread { center.post(PlayerMessage.obtain(308, "900", Channel("100", "200"))) }
            worker.start()
            worker.join()
            // Runs the queued main-looper tasks, so that what the worker posted is dispatched
            // before the lists are read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("307:24"), fps.got)
            assertEquals(listOf("308:900"), bitrate.got)
            // Same first id but a different second id, so the 307 message is not delivered to this
            // consumer.
            assertEquals(emptyList<String>(), otherChannel.got)
            assertEquals(emptyList<String>(), noChannel.got)

            center.unRegister(fps)
            // After unRegister, this "25" must not be added, so fps still holds only the first
            // delivery.
            center.post(PlayerMessage.obtain(307, "25", Channel("100", "200")))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("307:24"), fps.got)
        } finally {
            listOf(fps, otherChannel, bitrate, noChannel).forEach { center.unRegister(it) }
        }
    }
}
