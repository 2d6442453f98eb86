/*
 * Tests ServiceImp over the service channel in Robolectric. Each test registers the application,
 * an AccountInfo with appId 1001 and a UserInfo through injectHost, then makes a client. The
 * client's first joinGroups call, with an empty list, sets the service up; uid 42 is then bound
 * through Service.bind, and only after that are real groups joined. YYServiceCore pushes stand for
 * traffic from the server, and the handlers record what reaches them as strings. The main looper
 * is idled after each step so that posted work runs before the assertions.
 */
package com.cyratix.jolive.host.service

import android.os.Looper
import com.cyratix.jolive.baseapi.account.AccountInfo
import com.cyratix.jolive.baseapi.broadcast.BroadcastListener
import com.cyratix.jolive.baseapi.broadcast.JocServiceBroadcastEvent
import com.cyratix.jolive.baseapi.broadcast.ServiceEventListener
import com.cyratix.jolive.baseapi.broadcast.ServiceGroupType
import com.cyratix.jolive.baseapi.broadcast.ServiceMessage
import com.cyratix.jolive.baseapi.state.UserInfo
import com.cyratix.jolive.host.injectHost
import com.cyratix.jolive.host.proto.service.user.UserMessages
import com.cyratix.jolive.host.proxyOf
import com.yy.platform.baseservice.IChannelListener
import com.yy.platform.baseservice.YYServiceCore
import com.yy.platform.baseservice.utils.UserGroupType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.service.api.BindResponse
import tv.athena.service.api.IBindCallback
import tv.athena.service.api.Service
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.AppEnv

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ServiceImpTest {

    /**
     * Runs the tasks queued on the main looper; the tests call it after every step so that posted
     * work reaches the handlers.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun protoRequestComesBackParsedAndGroupBroadcastsReachTheirHandler() {
        val app = RuntimeEnvironment.getApplication()
        AppEnv.getInstance(app)
        injectHost("application" to app, "channelState" to proxyOf<AccountInfo>("appId" to 1001L),
            "userInfo" to proxyOf<UserInfo>("nickname" to "1.0.0"))
        val client = ServiceImp()
        val events = mutableListOf<JocServiceBroadcastEvent>()
        // Handlers are keyed by function name, so only broadcasts whose funcName is onGift reach
        // this one.
        client.addServiceHandler("onGift", object : ServiceEventListener {
            override fun onServiceEvent(serviceEvent: JocServiceBroadcastEvent) { events += serviceEvent }
        })
        // The first use sets the service up; groups are joined once bound, as the login does.
        client.joinGroups(arrayListOf())
        idle()
        // Binds uid 42 with a token provider that returns the bytes of "key". The callbacks are
        // empty because the test checks only the traffic that follows.
        Service.bind(42L, 2, IChannelListener.ITokenProvider { "key".toByteArray() }, object : IBindCallback {
            override fun onBindSuccess(response: BindResponse) {}
            override fun onBindFail(failResult: ServiceFailResult, exception: Exception?) {}
            override fun onKickOut(uid: Long, code: Int, reason: String) {}
        })
        // This join names ServiceGroupType(3, 9), and the broadcast below, sent to
        // UserGroupType(3, 3), is still expected to arrive.
        client.joinGroups(arrayListOf(ServiceGroupType(3, 9)))
        idle()
        // The request and the reply share one message type. The lambda makes the empty instance
        // that the reply is parsed into, and the test expects the sent nickname back.
        val request = UserMessages.ThirdLoginRs.ThirdLoginItem().apply { openId = "o-1"; nickname = "nick" }
        var reply: UserMessages.ThirdLoginRs.ThirdLoginItem? = null
        // sendProtoRequest suspends, so it runs in a coroutine on the main dispatcher. The idle
        // below lets it finish, and reply!! fails the test if it has not.
        GlobalScope.launch(Dispatchers.Main) {
            reply = client.sendProtoRequest(request, "user", "thirdLogin") { UserMessages.ThirdLoginRs.ThirdLoginItem() }
        }
        idle()
        assertEquals("nick", reply!!.nickname)

        YYServiceCore.pushBroadcast(UserGroupType(3, 3), "room", "onGift", "hello".toByteArray())
        // Same group and server but another function name: this broadcast has no handler and must
        // not appear in events.
        YYServiceCore.pushBroadcast(UserGroupType(3, 3), "room", "onOther", "dropped".toByteArray())
        idle()
        idle()
        // Each event is written as server.function:message, so the list shows that only the onGift
        // broadcast came through, with its payload intact.
        assertEquals(listOf("room.onGift:hello"), events.map { "${it.serverName}.${it.funcName}:${String(it.message)}" })
    }

    @Test
    fun unicastsReachTheirHandlerAndLeftGroupsBringNoMoreBroadcasts() {
        val app = RuntimeEnvironment.getApplication()
        AppEnv.getInstance(app)
        injectHost("application" to app, "channelState" to proxyOf<AccountInfo>("appId" to 1001L),
            "userInfo" to proxyOf<UserInfo>("nickname" to "1.0.0"))
        val client = ServiceImp()
        val unicasts = mutableListOf<String>()
        val broadcasts = mutableListOf<String>()
        // Unicasts go through registerListener, keyed by function name like the group handlers.
        client.registerListener("onKick", object : BroadcastListener {
            override fun onBroadcastEvent(serviceMsg: ServiceMessage) { unicasts += "${serviceMsg.serverName}.${serviceMsg.funcName}:${String(serviceMsg.message)}" }
        })
        client.addServiceHandler("onGift", object : ServiceEventListener {
            override fun onServiceEvent(serviceEvent: JocServiceBroadcastEvent) { broadcasts += String(serviceEvent.message) }
        })
        client.joinGroups(arrayListOf())
        idle()
        Service.bind(42L, 2, IChannelListener.ITokenProvider { "key".toByteArray() }, object : IBindCallback {
            override fun onBindSuccess(response: BindResponse) {}
            override fun onBindFail(failResult: ServiceFailResult, exception: Exception?) {}
            override fun onKickOut(uid: Long, code: Int, reason: String) {}
        })
        // Idles after the bind so the bind's queued work runs before the unicast is pushed.
        idle()
        YYServiceCore.pushUnicast("user", "onKick", "bye".toByteArray())
        idle()
        idle()
        assertEquals(listOf("user.onKick:bye"), unicasts)

        // Joins ServiceGroupType(5, 1); the broadcast sent to UserGroupType(5, 5) must arrive
        // while the client is in the group.
        client.joinGroups(arrayListOf(ServiceGroupType(5, 1)))
        idle()
        YYServiceCore.pushBroadcast(UserGroupType(5, 5), "room", "onGift", "in".toByteArray())
        idle()
        idle()
        // After leaving the same group, the second broadcast ("out") must not reach the handler,
        // which leaves "in" as the only entry.
        client.leaveGroups(arrayListOf(ServiceGroupType(5, 1)))
        idle()
        YYServiceCore.pushBroadcast(UserGroupType(5, 5), "room", "onGift", "out".toByteArray())
        idle()
        idle()
        assertEquals(listOf("in"), broadcasts)
    }
}
