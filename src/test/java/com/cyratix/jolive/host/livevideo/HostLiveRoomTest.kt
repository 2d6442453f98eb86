package com.cyratix.jolive.host.livevideo

import android.app.Application
import android.content.Context
import android.os.Looper
import android.widget.FrameLayout
import com.bratevik.base.SignalMessage
import com.bratevik.base.SignalObserver
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.SvcEvents
import com.bratevik.protocol.SvcRequests
import com.cyratix.jolive.baseapi.account.AccountInfo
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
import com.google.protobuf.nano.MessageNano
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientBaseCommon
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLiveinterconnect
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLivepublish
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLiveroom
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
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
import tv.athena.live.component.LiveServer
import tv.athena.live.config.ChannelConfig
import tv.athena.live.streambase.model.InitParams2
import tv.athena.live.streambase.services.Service
import tv.athena.live.streambase.services.core.PayloadCodec
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** Answers the room-info query and the link-mic reply, which the anchor's live server does not. */
private object RoomServer : SignalObserver {
    private val ok get() = Lpfm2ClientBaseCommon.BaseResp().apply { code = 0 }

    override fun onEvent(msg: SignalMessage) {
        if (msg !is SvcEvents.DataEvent || msg.svcType != 60035) return
        PayloadCodec.decode(msg.payload, object : PayloadCodec.DecodeCallback {
            override fun onDecodeSuccess(major: Int, minor: Int, key: String?, body: ByteArray) {
                if (key == null) return
                val answer: MessageNano = when ("$major/$minor") {
                    "1020/1" -> Lpfm2ClientLiveroom.GetLiveRoomInfoResp().apply {
                        baseResp = ok
                        liveRoomInfo = roomInfo(42L)
                    }
                    "1019/7" -> Lpfm2ClientLiveinterconnect.ReplyInviteLiveInterconnectResp().apply { baseResp = ok; liveAuthToken = "link-token" }
                    else -> return
                }
                LiveServer.push(60035, major, minor + 1, key, MessageNano.toByteArray(answer))
            }

            override fun onDecodeFailed() {}
        })
    }

    fun roomInfo(owner: Long) = Lpfm2ClientLiveroom.LiveRoomInfo().apply {
        livePublishInfos = arrayOf(Lpfm2ClientLiveroom.LivePublishInfo().apply {
            user = Lpfm2ClientUser.UserInfo().apply { uid = owner }
            publishType = 0
        })
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["com.cyratix.jolive.host.livevideo"])
class HostLiveRoomTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.nativeLibraryDir = "/data/app/lib"
        injectHost(
            "application" to app,
            "roomInfo" to proxyOf<RoomDataSource>("duration" to 42L),
            "channelState" to proxyOf<AccountInfo>("serviceType" to 60035),
        )
        if (!Service.isServiceReady()) {
            IProtoMgr.instance().svc.addObserver(LiveServer)
            IProtoMgr.instance().svc.addObserver(RoomServer)
        }
        LivePlatformSdk.getInstance().init(LivePlatformConfig().apply {
            setApplicationContext(app)
            addModelConfig(ChannelConfig().apply { setInitParams(InitParams2(app, 0, "jolive", true, "jolive", 1, "device", null)) })
        })
        if (!Service.isServiceReady()) {
            Service.getInstance()
            IProtoMgr.instance().svc.sendRequest(SvcRequests.SubscribeReq(intArrayOf(31)))
        }
        await { Service.isServiceReady() }
        LiveServer.requests.clear()
    }

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out; requests: ${LiveServer.requests}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /** The room as the host's room manager builds it, without the viewer component. */
    private fun room(): IAthLiveRoom = LivePlatformSdk.getInstance().createLiveRoom(IAthLiveRoom.AthLiveRoomInitParams().apply {
        setUid(42L)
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

    @Test
    fun anchorPreviewsStartsAndStopsLiveAndLinkMic() {
        val anchor = VideoInfoProvider(room())
        val container = FrameLayout(app)
        assertTrue(anchor.attachTo(container))
        assertEquals(1, container.childCount)

        var started: Boolean? = null
        GlobalScope.launch(Dispatchers.Unconfined) { started = anchor.checkStream("100", "200", "title", "cover") }
        await { started != null }
        assertEquals(true, started)
        assertEquals(listOf("1018/9", "1018/5", "1018/1"), LiveServer.requests.take(3))
        anchor.resume()
        await { LiveServer.requests.contains("1018/3") }
        assertEquals(0, container.childCount)

        // a blank title fails before the room is asked
        GlobalScope.launch(Dispatchers.Unconfined) { started = anchor.checkStream("100", "200", " ", "cover") }
        assertEquals(false, started)

        LiveServer.requests.clear()
        val events = CopyOnWriteArrayList<String>()
        anchor.startPlay("auth", "100", "200", object : InterconnectCallback {
            override fun onInterconnectStart() { events.add("start") }
            override fun onStepError(code: Int, msg: String, result: JoStepResult?) { events.add("error $code") }
            override fun onInterconnectError(result: JoStepResult) { events.add("failed") }
        })
        await { events.isNotEmpty() }
        assertEquals(listOf("start"), events)
        anchor.pause()
        await { LiveServer.requests.contains("1018/3") }
        assertNull(app.getSharedPreferences("Home", Context.MODE_PRIVATE).getString("KEY_SMI_TOKEN", null))
    }

    @Test
    fun roomInfoAndTheOwnersEndLiveReachObservers() {
        val rooms = LiveVideoRoomManager(room())
        rooms.startLive("100", "200")
        await { rooms.observeRoomInfo().value != null }
        assertEquals(listOf(JoLivePublishInfo(42L, 0)), rooms.observeRoomInfo().value!!.publishList)

        // the owner is learnt from room-info broadcasts; end-live of anyone else is dropped
        LiveServer.push(60035, 1020, 5, "", MessageNano.toByteArray(Lpfm2ClientLiveroom.UpdateLiveRoomInfoBroadcast().apply {
            timestamp = 1
            liveRoomInfo = RoomServer.roomInfo(7L)
        }))
        LiveServer.push(60035, 1018, 1003, "", MessageNano.toByteArray(Lpfm2ClientLivepublish.EndLiveBroadcast().apply { uid = 42L }))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(rooms.observeEndLive().value)
        LiveServer.push(60035, 1018, 1003, "", MessageNano.toByteArray(Lpfm2ClientLivepublish.EndLiveBroadcast().apply {
            uid = 7L; sid = "100"; ssid = "200"; reason = "over"
        }))
        await { rooms.observeEndLive().value != null }
        assertEquals("over", rooms.observeEndLive().value!!.reason)

        rooms.clear()
        assertNull(rooms.observeEndLive().value)
    }

    @Test
    fun linkMicInviteAndReplyGoThroughLinkMicManager() {
        val linkMic = LinkMicManager(room())
        val invites = CopyOnWriteArrayList<JoInviteLiveInterconnectUnicast>()
        linkMic.addInterconnectListener(object : InterconnectListener {
            override fun onInviteReceived(invite: JoInviteLiveInterconnectUnicast) { invites.add(invite) }
            override fun onInviteResultReceived(result: JoInviteLiveInterconnectResultUnicast) {}
            override fun onInterconnectUpdate(update: JoLiveInterconnectUpdate) {}
            override fun onInterconnectUpdateEnd(update: JoLiveInterconnectUpdate) {}
        })

        var invited: Boolean? = null
        GlobalScope.launch(Dispatchers.Unconfined) { invited = linkMic.inviteLinkMic("200", "100", "300", "400", 2, 10, 1) }
        await { invited != null }
        assertEquals(true, invited)

        LiveServer.push(60035, 1019, 3, "", MessageNano.toByteArray(Lpfm2ClientLiveinterconnect.InviteLiveInterconnectUnicast().apply {
            inviterSid = "300"; inviterSsid = "400"; inviteId = 5L; interconnectBzType = 2
            inviterUserInfo = Lpfm2ClientUser.UserInfo().apply { uid = 9L; nickName = "Bob" }
        }))
        await { invites.isNotEmpty() }
        assertEquals(5L, invites[0].inviteId)
        assertEquals("Bob", invites[0].inviterUserInfo!!.nickName)

        var accepted: Any? = null
        GlobalScope.launch(Dispatchers.Unconfined) { accepted = linkMic.acceptLinkMic("300", "400", 2, 5L) }
        await { accepted != null }
        assertEquals(JoAcceptLinkMicSuccess("link-token"), accepted)
    }
}
