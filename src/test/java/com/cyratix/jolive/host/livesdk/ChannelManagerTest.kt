/*
 * Tests the channel services a plug-in uses, in a sandbox of its own. setUp readies the signalling
 * core and the live SDK, logs in, and probes with a join and leave. Each test then calls the
 * services through run(), which launches a suspend block on the main dispatcher and waits for its
 * result. The first test checks the not-joined answers, then a join, a sub channel switch and a
 * leave. The second joins and pushes raw session frames into the core to see chat, a role change
 * and avatar bytes reach the listeners.
 */
package com.cyratix.jolive.host.livesdk

import android.app.Application
import android.os.Looper
import android.util.SparseArray
import com.bratevik.base.PackBuffer
import com.bratevik.base.SignalObserver
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.LoginProtocol
import com.bratevik.protocol.ProtoConfig
import com.bratevik.protocol.ProtoMessages
import com.bratevik.protocol.SvcRequests
import com.bratevik.protomgr.ProtoMgrImpl
import com.cyratix.jolive.baseapi.account.AccountInfo
import com.cyratix.jolive.baseapi.live.ChangeSubChannelResultFailureCustom
import com.cyratix.jolive.baseapi.live.ChangeSubChannelResultFailureNotConnected
import com.cyratix.jolive.baseapi.live.ChannelUserYYRole
import com.cyratix.jolive.baseapi.live.GetSubChannelsResultFailure
import com.cyratix.jolive.baseapi.live.GetSubChannelsResultSuccess
import com.cyratix.jolive.baseapi.live.JoinChannelResultSuccess
import com.cyratix.jolive.baseapi.live.UserRoleChangedEvent
import com.cyratix.jolive.baseapi.live.chat.ChannelChatListener
import com.cyratix.jolive.baseapi.live.chat.ChannelChatMessage
import com.cyratix.jolive.baseapi.live.chat.SendChannelChatResultSuccess
import com.cyratix.jolive.baseapi.state.ChannelLeft
import com.cyratix.jolive.baseapi.state.ChannelStatus
import com.cyratix.jolive.baseapi.state.ChannelStatusJoined
import com.cyratix.jolive.baseapi.state.ChannelStatusJoining
import com.cyratix.jolive.baseapi.state.RoomDataSource
import com.cyratix.jolive.host.injectHost
import com.cyratix.jolive.host.livesdk.channel.LiveDataManager
import com.cyratix.jolive.host.proxyOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.live.LivePlatformSdk
import tv.athena.live.api.LivePlatformConfig
import tv.athena.live.config.ChannelConfig
import tv.athena.live.streambase.model.InitParams2
import tv.athena.live.streambase.services.Service
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import tv.athena.live.streambase.awaitMain

/**
 * The channel services as a plug-in gets them: ChannelApiImpl over ChannelManager (the signal
 * session and the live room together), then the services that read the joined repository.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["com.cyratix.jolive.host.livesdk"]) // own sandbox: fresh SDK singletons
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // only a join replaces the repository, so the not-joined checks run first
class ChannelManagerTest {
    /**
     * This one manager is shared by both tests' setUp, so init is guarded by isInit.
     */
    private val mgr = IProtoMgr.instance()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.nativeLibraryDir = "/data/app/lib"
        // The proxies answer only these getters: RoomDataSource.duration with 42 and
        // AccountInfo.serviceType with 60035. Anything else asked of them throws.
        injectHost(
            "application" to app,
            "roomInfo" to proxyOf<RoomDataSource>("duration" to 42L),
            "channelState" to proxyOf<AccountInfo>("serviceType" to 60035),
        )
        if (!mgr.isInit) {
            mgr.init(app, ProtoConfig.InitInfo().apply { clientId = "jolive".toByteArray(); clientVersion = "1".toByteArray() })
        }
        LivePlatformSdk.getInstance().init(LivePlatformConfig().apply {
            setApplicationContext(app)
            addModelConfig(ChannelConfig().apply { setInitParams(InitParams2(app, 0, "jolive", true, "jolive", 1, "device", null)) })
        })
        // The Service is created and the subscribe request sent only on the first setUp. Later
        // runs just wait for readiness.
        if (!Service.isServiceReady()) {
            Service.getInstance()
            mgr.svc.sendRequest(SvcRequests.SubscribeReq(intArrayOf(31)))
        }
        // takeIf turns false into null, so the poll continues until the service reports ready.
        await { Service.isServiceReady().takeIf { it } }
        var loggedIn = false
        mgr.login.sendRequest(LoginProtocol.CreditReloginReq().apply { uid = 42; payload = byteArrayOf(7) })
        // a join of channel 0 is refused only once the login went through
        mgr.session.watch(SignalObserver { if (it is ProtoMessages.SessJoinRes) loggedIn = true })
        // The probe joins channel 1 and waits for its SessJoinRes, then leaves. Each test
        // therefore starts logged in but outside any channel.
        mgr.session.join(1, 1, null, 0, null)
        await { loggedIn.takeIf { it } }
        mgr.session.leave()
    }

    private fun <T> await(pick: () -> T?): T = awaitMain(pick = pick)

    /**
     * Launches the block on the main dispatcher and blocks the test until it finishes. runCatching
     * carries any exception back, so getOrThrow rethrows it on the test thread instead of it being
     * lost in GlobalScope.
     */
    private fun <T> run(block: suspend () -> T): T {
        var result: Result<T>? = null
        GlobalScope.launch(Dispatchers.Main) { result = runCatching { block() } }
        return await { result }.getOrThrow()
    }

    @Test
    fun joinSwitchAndLeaveMoveTheStatusAndTheRepositoryServesTheOthers() {
        val channels = ChannelApiImpl()
        val statuses = CopyOnWriteArrayList<ChannelStatus>()
        // Every status is kept and the whole list is compared later, so order and count both
        // matter.
        channels.channelState.observeForever { statuses.add(it) }

        // before a join the services that need the repository answer as not joined
        assertEquals("not joined yet", (run { JoinedChannelGetter().getSubChannels() } as GetSubChannelsResultFailure).errorMessage)
        assertNull(run { ChannelUserInfoFetcher().fetchUserInfos(listOf(7L)) })
        assertEquals(ChangeSubChannelResultFailureCustom("root channel not joined yet"), run { channels.changeSubChannel(2002L) })

        assertEquals(JoinChannelResultSuccess(1001L, 1001L), run { channels.joinChannel(1001L, 1001L) })
        await { statuses.lastOrNull() as? ChannelStatusJoined }
        // The leading ChannelLeft is the value current when observing began, delivered before the
        // join's Joining and Joined.
        assertEquals(listOf(ChannelLeft, ChannelStatusJoining(1001L, 1001L), ChannelStatusJoined(1001L, 1001L)), statuses)

        assertEquals(listOf(7L, 8L), run { ChannelUserInfoFetcher().fetchUserInfos(listOf(7L, 8L)) }!!.map { it.uid })
        assertEquals(emptyList<Any>(), (run { JoinedChannelGetter().getSubChannels() } as GetSubChannelsResultSuccess).subChannels)

        // the session switch answers NotConnected, on which the live room rejoins the sub channel
        assertEquals(ChangeSubChannelResultFailureNotConnected, run { channels.changeSubChannel(2002L) })
        // The switch answers NotConnected, yet the repository already holds 2002 in myUid.
        assertEquals(2002L, ChannelManager.repository!!.myUid)

        channels.leaveChannel()
        // ChannelLeft arrives asynchronously, so the test waits for it before leaving a second
        // time.
        await { (statuses.last() as? ChannelLeft) }
        // leaving again does nothing
        channels.leaveChannel()
        shadowOf(Looper.getMainLooper()).idle()
        // Four entries means Left, Joining, Joined and one Left; a second leave that published
        // would make it five.
        assertEquals(4, statuses.size)
    }

    @Test
    fun sentChatIsTakenAndServerChatRoleChangeAndSubChannelAvatarsReachThePlugIn() {
        val chat = LiveDataManager()
        val received = CopyOnWriteArrayList<ChannelChatMessage>()
        chat.setListener(object : ChannelChatListener {
            override fun onMessageReceived(message: ChannelChatMessage) { received.add(message) }
            override fun onMediaReceived(stat: Int, uid: Long, ts: Long, seq: Long, holders: SparseArray<ByteArray>) = Unit
            override fun onMemberChanged(uid: Long, changeType: Int) = Unit
        })
        // The join must come before sending chat, and it installs the repository the fetcher and
        // avatars read.
        assertEquals(JoinChannelResultSuccess(1001L, 1001L), run { ChannelApiImpl().joinChannel(1001L, 1001L) })
        assertEquals(SendChannelChatResultSuccess, run { chat.sendChannelChat("hi") })

        val roles = CopyOnWriteArrayList<UserRoleChangedEvent>()
        ChannelUserInfoFetcher().addRoleChangedListener { roles.add(it) }
        val avatars = CopyOnWriteArrayList<SparseArray<ByteArray>?>()
        ChannelManager.avatarBytes.observeForever { avatars.add(it) }

        // the stand-in never pushes these, so they go in as the core hands session frames on
        val core = IProtoMgr::class.java.getDeclaredField("impl").apply { isAccessible = true }.get(mgr) as ProtoMgrImpl
        // Every frame starts with the same header: ints 1 and the command, an empty string, the
        // string token and 1001 twice. The caller's body follows.
        fun push(cmd: Int, body: PackBuffer.() -> Unit) = core.onProtoData(1, cmd, PackBuffer(64, null).pushInt(1).pushInt(cmd)
            .pushString("").pushString("token").pushLong(1001).pushLong(1001).apply(body).toBytes())
        // Command 3 carries uid 7, channel 1001, the text hello and a UTF-16LE name. The listener
        // must see that name decoded as Ann.
        push(3) { pushLong(7).pushLong(1001).pushString("hello").pushBytes("Ann".toByteArray(Charsets.UTF_16LE)).pushInt(0) }
        // These values are the ones the UserRoleChangedEvent expected below is built from.
        push(10044) { pushLong(7).pushLong(1001).pushLong(1001).pushLong(42).pushInt(1).pushInt(150) }
        // one tag per sub channel, keyed by its sid (257); only the joined one is shown
        push(10015) {
            pushInt(2).pushInt(2).pushInt(257).pushString("2002").pushInt(8196).pushBytes(byteArrayOf(9))
                .pushInt(2).pushInt(257).pushString("1001").pushInt(8196).pushBytes(byteArrayOf(1, 2))
        }

        // sendTimeInMilli is copied from the received message, so only name, text and uid are
        // really compared.
        val message = await { received.firstOrNull() }
        assertEquals(ChannelChatMessage("Ann", "hello", 7L, message.sendTimeInMilli), message)
        assertEquals(UserRoleChangedEvent(42L, 7L, 1, ChannelUserYYRole.SUB_CHANNEL_MANAGER), await { roles.firstOrNull() })
        // The bytes under key 8196 are the ones for sub channel 1001, so 1, 2 comes back and not
        // the 9 sent for 2002.
        assertArrayEquals(byteArrayOf(1, 2), await { avatars.lastOrNull() }.get(8196))
    }
}
