package com.cyratix.jolive.host.livevideo

import android.app.Application
import android.content.Context
import com.bratevik.base.SignalObserver
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.LoginProtocol
import com.bratevik.protocol.ProtoLoginEvent
import com.bratevik.protocol.SvcRequests
import com.cyratix.jolive.baseapi.account.AccountInfo
import com.cyratix.jolive.baseapi.live.info.JoInterconnectInfo
import com.cyratix.jolive.baseapi.live.info.JoLivePublishInfo
import com.cyratix.jolive.baseapi.live.interconnect.InterconnectCallback
import com.cyratix.jolive.baseapi.live.interconnect.InterconnectListener
import com.cyratix.jolive.baseapi.live.interconnect.JoAcceptLinkMicSuccess
import com.cyratix.jolive.baseapi.live.interconnect.JoInviteLiveInterconnectResultUnicast
import com.cyratix.jolive.baseapi.live.interconnect.JoInviteLiveInterconnectUnicast
import com.cyratix.jolive.baseapi.live.interconnect.JoLiveInterconnectUpdate
import com.cyratix.jolive.baseapi.live.model.interconnect.JoStepResult
import com.cyratix.jolive.baseapi.state.RoomDataSource
import com.cyratix.jolive.host.injectHost
import com.cyratix.jolive.host.livevideo.interconnect.LinkMicManager
import com.cyratix.jolive.host.proxyOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livebackend.ChannelState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.live.LivePlatformSdk
import tv.athena.live.api.ComponentConfig
import tv.athena.live.api.IAthLiveRoom
import tv.athena.live.api.IBaseStartLiveComponentApi
import tv.athena.live.api.ILinkMicComponentApi
import tv.athena.live.api.ILiveKitChannelComponentApi
import tv.athena.live.api.IRoomInfoComponentApi
import tv.athena.live.api.IYYChannelComponentApi
import tv.athena.live.api.IYYLiveComponentApi
import tv.athena.live.api.LivePlatformConfig
import tv.athena.live.config.ChannelConfig
import tv.athena.live.streambase.awaitMain
import tv.athena.live.streambase.model.InitParams2
import tv.athena.live.streambase.services.Service
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The host's live services (anchor, room info, link-mic) over one live room as the host's room
 * manager builds it, against the live server stand-in (stubs livebackend), with two users signed
 * in on the signalling core in turn.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["com.cyratix.jolive.host.livevideo"]) // own sandbox: fresh SDK singletons
class HostLiveRoomTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private lateinit var anchor: VideoInfoProvider
    private lateinit var rooms: LiveVideoRoomManager
    private lateinit var linkMic: LinkMicManager

    @Before
    fun setUp() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.nativeLibraryDir = "/data/app/lib"
        injectHost(
            "application" to app,
            "roomInfo" to proxyOf<RoomDataSource>("duration" to 1L),
            "channelState" to proxyOf<AccountInfo>("serviceType" to 60035),
        )
        LivePlatformSdk.getInstance().init(LivePlatformConfig().apply {
            setApplicationContext(app)
            addModelConfig(ChannelConfig().apply { setInitParams(InitParams2(app, 0, "jolive", true, "jolive", 1, "device", null)) })
        })
        if (!Service.isServiceReady()) {
            Service.getInstance()
            IProtoMgr.instance().svc.sendRequest(SvcRequests.SubscribeReq(intArrayOf(31)))
        }
        awaitMain { Service.isServiceReady().takeIf { it } }
        val room = LivePlatformSdk.getInstance().createLiveRoom(IAthLiveRoom.AthLiveRoomInitParams().apply {
            setUid(1L)
            setRoomId("")
            setComponentConfig(ComponentConfig.Builder()
                .addComponent(IBaseStartLiveComponentApi::class.java)
                .addComponent(IYYLiveComponentApi::class.java)
                .addComponent(IYYChannelComponentApi::class.java)
                .addComponent(ILinkMicComponentApi::class.java)
                .addComponent(ILiveKitChannelComponentApi::class.java)
                .addComponent(IRoomInfoComponentApi::class.java)
                .build())
        })
        anchor = VideoInfoProvider(room)
        rooms = LiveVideoRoomManager(room)
        linkMic = LinkMicManager(room)
    }

    private fun <T> run(block: suspend () -> T): T {
        var result: Result<T>? = null
        GlobalScope.launch(Dispatchers.Main) { result = runCatching { block() } }
        return awaitMain(pick = { result }).getOrThrow()
    }

    /** Signs [uid] in on the signalling core: the live server knows its caller by it. */
    private fun signIn(uid: Long) {
        var done = false
        val observer = SignalObserver { if (it is ProtoLoginEvent.AuthRes) done = true }
        IProtoMgr.instance().login.addObserver(observer)
        IProtoMgr.instance().login.sendRequest(LoginProtocol.CreditReloginReq().apply { this.uid = uid; payload = byteArrayOf(7) })
        awaitMain { done.takeIf { it } }
        IProtoMgr.instance().login.removeObserver(observer)
    }

    @Test
    fun anchorStartsAndStopsLiveAndTheRoomInfoFollows() {
        signIn(1L)
        // as on a join of channel 500, the room's end-live and room-info listeners are on
        rooms.startLive("500", "500")
        // no live in the channel: the room info query ends in its failure path
        assertNull(run { rooms.fetchRoomInfo("500", "500") })

        assertTrue(run { anchor.checkStream("500", "500", "first live", "cover") })
        assertEquals("first live", ChannelState.live(500L)!!.title)
        assertEquals(listOf(JoLivePublishInfo(1L, 0)), run { rooms.fetchRoomInfo("500", "500") }!!.publishList)
        // the room-info broadcast of the start names the owner, whose end-live then reaches observers
        awaitMain { rooms.observeRoomInfo().value?.publishList?.takeIf { it.isNotEmpty() } }

        anchor.resume()
        assertEquals(1L, awaitMain { rooms.observeEndLive().value }.uid)
        assertNull(ChannelState.live(500L))
    }

    @Test
    fun linkMicInviteAndAcceptBetweenTwoUsers() {
        val invites = CopyOnWriteArrayList<JoInviteLiveInterconnectUnicast>()
        val results = CopyOnWriteArrayList<JoInviteLiveInterconnectResultUnicast>()
        linkMic.addInterconnectListener(object : InterconnectListener {
            override fun onInviteReceived(invite: JoInviteLiveInterconnectUnicast) { invites.add(invite) }
            override fun onInviteResultReceived(result: JoInviteLiveInterconnectResultUnicast) { results.add(result) }
            override fun onInterconnectUpdate(update: JoLiveInterconnectUpdate) {}
            override fun onInterconnectUpdateEnd(update: JoLiveInterconnectUpdate) {}
        })
        signIn(1L)
        assertTrue(run { anchor.checkStream("600", "600", "one", "") })
        // no one is live in channel 700 yet: the invite is refused
        assertFalse(run { linkMic.inviteLinkMic("600", "600", "700", "700", 2, 10, 1) })

        // user 2 invites the anchor of channel 600
        signIn(2L)
        assertTrue(run { linkMic.inviteLinkMic("700", "700", "600", "600", 2, 10, 1) })

        // user 1 comes back; the invite waiting for it arrives with its first call
        signIn(1L)
        run { linkMic.fetchReconnectData("600", "1", 2) }
        val invite = awaitMain { invites.firstOrNull() }
        assertEquals(2L, invite.inviterUserInfo!!.uid)
        assertEquals("700", invite.inviterSid)
        val accepted = run { linkMic.acceptLinkMic("700", "700", 2, invite.inviteId) } as JoAcceptLinkMicSuccess
        assertEquals(listOf(JoInterconnectInfo(2L, 2)), run { rooms.fetchRoomInfo("600", "600") }!!.interconnectList)

        // the inviter hears the acceptance and, the room's anchor flow stopped, publishes on the link's token
        signIn(2L)
        assertEquals(accepted.liveAuthToken, run { linkMic.fetchReconnectData("700", "2", 2) }.liveAuthToken)
        assertTrue(awaitMain { results.firstOrNull() }.isAccept)
        anchor.resume()
        val events = CopyOnWriteArrayList<String>()
        anchor.startPlay(accepted.liveAuthToken, "700", "700", object : InterconnectCallback {
            override fun onInterconnectStart() { events.add("start") }
            override fun onStepError(code: Int, msg: String, result: JoStepResult?) { events.add("error $code") }
            override fun onInterconnectError(result: JoStepResult) { events.add("failed") }
        })
        assertEquals("start", awaitMain { events.firstOrNull() })
        anchor.pause()
    }
}
