package tv.athena.live.component

import android.app.Application
import android.content.Context
import android.os.Looper
import com.bratevik.base.SignalMessage
import com.bratevik.base.SignalObserver
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.SvcEvents
import com.bratevik.protocol.SvcRequests
import com.google.protobuf.nano.MessageNano
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientBaseCommon
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientHeartbeat
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLiveinterconnect
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLivepublish
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
import tv.athena.live.api.IYYLiveComponentApi
import tv.athena.live.api.LiveCallback
import tv.athena.live.api.LivePlatformConfig
import tv.athena.live.api.entity.ChannelNum
import tv.athena.live.api.entity.ClientRole
import tv.athena.live.api.entity.JoinChannelParam
import tv.athena.live.api.entity.LinkMicParam
import tv.athena.live.api.entity.StartLiveParam
import tv.athena.live.api.entity.StepResult
import tv.athena.live.config.ChannelConfig
import tv.athena.live.request.callback.FailureBody
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.SuccessBody
import tv.athena.live.streamanagerchor.Publisher
import tv.athena.live.streambase.YLKLive
import tv.athena.live.streambase.model.InitParams2
import tv.athena.live.streambase.services.Service
import tv.athena.live.streambase.services.core.Pack
import tv.athena.live.streambase.services.core.PayloadCodec
import tv.athena.live.streambase.services.core.Uint32
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The live server (svc type 60035) for these tests, ahead of the svc stand-in's echo: it answers
 * the start-live, end-live, heartbeat and link-mic requests with success, and notes each one
 * ("max/min").
 */
object LiveServer : SignalObserver {
    val requests = CopyOnWriteArrayList<String>()
    private val answering = ThreadLocal<Boolean>()
    private val ok get() = Lpfm2ClientBaseCommon.BaseResp().apply { code = 0 }

    fun push(type: Int, max: Int, min: Int, key: String, body: ByteArray) {
        val frame = com.bratevik.base.PackBuffer(64, null).pushInt(4).pushInt(1).pushInt(type)
            .pushLong(0).pushLong(0).pushBlob(PayloadCodec.encode(max, min, 0, key, body)).toBytes()
        answering.set(true)
        try {
            IProtoMgr.instance().svc.onResponse(4, 1, frame)
        } finally {
            answering.set(false)
        }
    }

    override fun onEvent(msg: SignalMessage) {
        if (msg !is SvcEvents.DataEvent || answering.get() == true || msg.svcType != 60035) return
        PayloadCodec.decode(msg.payload, object : PayloadCodec.DecodeCallback {
            override fun onDecodeSuccess(major: Int, minor: Int, key: String?, body: ByteArray) {
                if (key == null) return
                requests.add("$major/$minor")
                val answer: MessageNano = when ("$major/$minor") {
                    "1018/9" -> Lpfm2ClientLivepublish.PrepareStartLiveDataResp().apply { baseResp = ok; title = "server title" }
                    "1018/5" -> Lpfm2ClientLivepublish.CheckLivePermissionResp().apply { baseResp = ok }
                    "1018/1" -> Lpfm2ClientLivepublish.StartLiveResp().apply { baseResp = ok; streamAuthExtend = mapOf("token" to "t1") }
                    "1018/3" -> Lpfm2ClientLivepublish.EndLiveResp().apply { baseResp = ok }
                    "1021/1" -> Lpfm2ClientHeartbeat.HeartbeatResp().apply { baseResp = ok }
                    "1019/1" -> Lpfm2ClientLiveinterconnect.InviteLiveInterconnectResp().apply { baseResp = ok }
                    else -> return
                }
                push(60035, major, minor + 1, key, MessageNano.toByteArray(answer))
            }

            override fun onDecodeFailed() {}
        })
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["tv.athena.live.component"])
class LiveAnchorTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.nativeLibraryDir = "/data/app/lib"
        // The server answers ahead of the SDK's Service, so it watches the svc channel first.
        if (!Service.isServiceReady()) IProtoMgr.instance().svc.addObserver(LiveServer)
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

    private fun anchorRoom(): IAthLiveRoom {
        val params = IAthLiveRoom.AthLiveRoomInitParams().apply {
            setUid(42L)
            setRoomId("")
            setComponentConfig(ComponentConfig.Builder()
                .addComponent(IBaseStartLiveComponentApi::class.java)
                .addComponent(IYYLiveComponentApi::class.java)
                .addComponent(ILinkMicComponentApi::class.java)
                .addComponent(ILiveKitChannelComponentApi::class.java)
                .build())
        }
        return LivePlatformSdk.getInstance().createLiveRoom(params)
    }

    private class Outcome : LiveCallback {
        val events = CopyOnWriteArrayList<String>()
        override fun onStepError(athCode: Int, athMsg: String, stepResult: StepResult?) {
            events.add("error $athCode")
        }

        override fun onStepResult(stepResult: StepResult) {
            events.add("result")
        }

        override fun onSuccess() {
            events.add("success")
        }
    }

    @Test
    fun anchorStartsLiveThroughItsStepsBeatsAndStops() {
        val api = anchorRoom().getLiveRoomComponentApi(IYYLiveComponentApi::class.java)
        val param = StartLiveParam().apply {
            channelInfo = ChannelNum("100", "200")
            liveBzType = 5011
        }
        val outcome = Outcome()
        api.startLive(param, outcome)
        await { outcome.events.contains("success") }
        // prepare, permission, start; the prepared title fills the empty one
        assertEquals(listOf("1018/9", "1018/5", "1018/1"), LiveServer.requests.take(3))
        assertEquals("server title", param.liveTitle)
        // the start-live heartbeat runs until the live stops
        await { LiveServer.requests.contains("1021/1") }

        api.stopLive()
        await { LiveServer.requests.contains("1018/3") }

        // a live without a channel stops at its first step
        val failed = Outcome()
        api.startLive(StartLiveParam(), failed)
        await { failed.events.isNotEmpty() }
        assertEquals(listOf("error 1"), failed.events)
        api.stopLive()
    }

    @Test
    fun linkMicLiveStartsAndStops() {
        val api = anchorRoom().getLiveRoomComponentApi(IYYLiveComponentApi::class.java)
        val outcome = Outcome()
        api.startLiveLinkMic(LinkMicParam().apply { channelInfo = ChannelNum("100", "200"); liveAuthToken = "auth" }, outcome)
        await { outcome.events.contains("success") }
        assertEquals(listOf("1018/1"), LiveServer.requests.take(1))
        api.stopLiveLinkMic()
        await { LiveServer.requests.contains("1018/3") }
    }

    @Test
    fun linkMicInvitesAndConvertsOldProtocolUnicasts() {
        val api = anchorRoom().getLiveRoomComponentApi(ILinkMicComponentApi::class.java)
        var resp: Lpfm2ClientLiveinterconnect.InviteLiveInterconnectResp? = null
        api.inviteLiveInterconnect(Lpfm2ClientLiveinterconnect.InviteLiveInterconnectReq(),
            object : RequestResultCallback<Lpfm2ClientLiveinterconnect.InviteLiveInterconnectResp> {
                override fun onSuccess(body: SuccessBody<Lpfm2ClientLiveinterconnect.InviteLiveInterconnectResp>) {
                    resp = body.rsp
                }

                override fun onFailure(body: FailureBody) {}
            })
        await { resp != null }
        assertEquals(0, resp!!.baseResp.code)

        val invites = CopyOnWriteArrayList<Lpfm2ClientLiveinterconnect.InviteLiveInterconnectUnicast>()
        api.addLinkMicListener(object : ILinkMicComponentApi.AbsLinkMicListener() {
            override fun onInviteLiveInterconnectUnicast(unicast: Lpfm2ClientLiveinterconnect.InviteLiveInterconnectUnicast) {
                invites.add(unicast)
            }
        })
        // an old trans-channel invite (1088/3): request operation, session, inviter uid, channel,
        // terminal and a one-entry string map
        val pack = Pack().pushUint32(Uint32(1)).pushString("s1").pushUint32(Uint32(9))
            .pushUint32(Uint32(100)).pushUint32(Uint32(200)).pushUint32(Uint32(0))
            .pushUint32(Uint32(1)).pushString("ui_invite_name").pushString("Bob")
        LiveServer.push(60035, 1088, 3, "", pack.toBytes())
        await { invites.isNotEmpty() }
        val invite = invites[0]
        assertEquals("100", invite.inviterSid)
        assertEquals("200", invite.inviterSsid)
        assertEquals(9L, invite.inviterUserInfo.uid)
        assertEquals("Bob", invite.inviterUserInfo.nickName)
        assertEquals(2, invite.interconnectBzType)
        assertTrue(!invite.isCancelInvite)
    }

    @Test
    fun publishControlTurnsAudioPublishingOnAndOff() {
        val room = anchorRoom()
        val live = room.getLiveRoomComponentApi(IYYLiveComponentApi::class.java)
        val channel = room.getLiveRoomComponentApi(ILiveKitChannelComponentApi::class.java)
        channel.setClientRole(ClientRole.ANCHOR)
        channel.join(JoinChannelParam(42L, 300L, 300L))
        await { channel.getYLKLive().state == YLKLive.State.Joined }
        val publish = live.liveStreamPublishApi

        assertEquals(0, publish.startAudioPublish(true))
        assertNotEquals(Publisher.AudioState.Idle, live.publisherApi.audioState)
        publish.stopAudioPublish()
        assertEquals(Publisher.AudioState.Idle, live.publisherApi.audioState)

        channel.leave()
    }
}
