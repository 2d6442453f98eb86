/*
 * Runs the svc channel under Robolectric through configure, a send before binding, bind, an RPC
 * and a broadcast subscription, then pushes broadcasts from the YYServiceCore side. Callbacks
 * append to the seen list, and each check follows idle, which runs the work queued on the main
 * looper. Broadcasts travel over the MessageBus to BroadcastRecorder through a hand-written
 * binder, and only the subscribed group reaches it.
 */
package tv.athena.service

import android.os.Looper
import android.os.Message
import com.yy.platform.baseservice.IChannelListener
import com.yy.platform.baseservice.YYServiceCore
import com.yy.platform.baseservice.utils.UserGroupType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.AxisCenter
import tv.athena.core.bus.MessageBus
import tv.athena.core.bus.MessageCenter
import tv.athena.service.api.BindResponse
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.DataResponse
import tv.athena.service.api.GroupType
import tv.athena.service.api.IBindCallback
import tv.athena.service.api.IDataCallback
import tv.athena.service.api.ISubscribeGroupTypeCallback
import tv.athena.service.api.ISvcService
import tv.athena.service.api.Service
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.event.ServiceBroadcastEvent
import tv.athena.util.AppEnv

/**
 * Turns each broadcast event into one line holding the group type, group id, server, function and
 * payload text.
 */
class BroadcastRecorder {
    val received = mutableListOf<String>()

    @MessageBinding
    fun onBroadcast(event: ServiceBroadcastEvent) {
        received += "${event.groupType}/${event.groupId} ${event.serverName}.${event.funcName}:${String(event.message)}"
    }
}

// Written the way the generated binders are: the declaring class name plus $$SlyBinder.
class `BroadcastRecorder$$SlyBinder`(private val target: BroadcastRecorder, bus: MessageBus) : MessageBus.MessageSubscriber {
    /**
     * Subscribes to ServiceBroadcastEvent alone; deliver also drops any message whose obj is not
     * such an event.
     */
    override fun getSubscriptions() = arrayListOf(MessageBus.SubscriptionInfo(ServiceBroadcastEvent::class.java))
    override fun deliver(msg: Message) {
        (msg.obj as? ServiceBroadcastEvent)?.let { target.onBroadcast(it) }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ServiceChannelTest {

    private val seen = mutableListOf<String>()

    /**
     * Logs a reply as its context, function, payload text and trace id, and logs a failure as its
     * sdkResult code.
     */
    private val rpc = object : IDataCallback {
        override fun onMessageSuccess(response: DataResponse) {
            seen += "reply ${response.context} ${response.funcName} ${String(response.message)} ${response.traceId}"
        }

        override fun onMessageFail(failResult: ServiceFailResult, exception: Exception?) {
            seen += "fail ${failResult.sdkResult}"
        }
    }

    private fun send() = Service.send("ctx", "svr", "getInfo", "ping".toByteArray(), "pb", "trace-1", mapOf(), rpc)

    /**
     * Runs the tasks queued on the main looper under Robolectric, so connect, reply and delivery
     * steps finish before a check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun boundChannelAnswersRpcAndPushedBroadcastReachesBus() {
        AppEnv.getInstance(RuntimeEnvironment.getApplication())
        AxisCenter.getService(ISvcService::class.java)!!.config().setAppId(1001L).setAreaCode("test").apply()
        idle()
        // Setting the app id and area code alone brings the channel to CONNECTED; bind has not run
        // yet.
        assertEquals(ConnectStatus.CONNECTED, Service.getConnectStatus())

        send()
        idle()
        // Before bind, the send fails with RES_NOT_BOUND as its code.
        assertEquals(listOf("fail ${YYServiceCore.RES_NOT_BOUND}"), seen)

        seen.clear()
        Service.bind(42L, 0, IChannelListener.ITokenProvider { "token".toByteArray() }, object : IBindCallback {
            override fun onBindSuccess(response: BindResponse) { seen += "bound ${response.resultCode}" }
            override fun onBindFail(failResult: ServiceFailResult, exception: Exception?) { seen += "bind fail" }
            override fun onKickOut(uid: Long, code: Int, reason: String) {}
        })
        // This send and the subscribe are issued before the bind callback has run, yet the order
        // of seen shows they are answered after it.
        send()
        val recorder = BroadcastRecorder()
        MessageCenter.register(recorder)
        Service.subscribeBroadcast(arrayListOf(GroupType(3, 9)), object : ISubscribeGroupTypeCallback {
            override fun onSuccess(value: String, code: Int) { seen += "subscribed $code" }
            override fun onFail(failResult: ServiceFailResult, exception: Exception?) { seen += "subscribe fail" }
        })
        idle()
        assertEquals(ConnectStatus.BINDED, Service.getConnectStatus())
        assertEquals(listOf("bound 0", "reply ctx getInfo ping trace-1", "subscribed 0"), seen)

        YYServiceCore.pushBroadcast(UserGroupType(3, 9), "room", "onGift", "hello".toByteArray())
        // Group 3/10 was never subscribed, so its push must not reach the recorder.
        YYServiceCore.pushBroadcast(UserGroupType(3, 10), "room", "onGift", "not subscribed".toByteArray())
        idle()
        idle()
        assertEquals(listOf("3/9 room.onGift:hello"), recorder.received)
    }
}
