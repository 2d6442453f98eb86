/*
 * Runs the anchor side of a live room over the signalling core. setUp initialises LivePlatformSdk
 * with a ChannelConfig, starts the service and subscribes once per sandbox, waits until it is
 * ready, and signs uid 42 in. Answers records the major/minor of each keyed answer of svc type
 * 60035, so tests can check which server replies came back and in what order. anchorRoom builds a
 * room with the start-live, live, link-mic and media-channel components. The tests start and stop
 * lives, try link-mic with a token, push an old-style link update, and switch audio publishing.
 * await runs the main looper until a condition holds or eight seconds pass.
 */
package tv.athena.live.component

import android.app.Application
import android.content.Context
import android.os.Looper
import com.bratevik.base.SignalMessage
import com.bratevik.base.SignalObserver
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.LoginProtocol
import com.bratevik.protocol.ProtoLoginEvent
import com.bratevik.protocol.SvcEvents
import com.bratevik.protocol.SvcRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
import tv.athena.live.streamanagerchor.Publisher
import tv.athena.live.streambase.YLKLive
import tv.athena.live.streambase.SvcTraffic
import tv.athena.live.streambase.model.InitParams2
import tv.athena.live.streambase.services.Service
import tv.athena.live.streambase.services.core.Pack
import tv.athena.live.streambase.services.core.PayloadCodec
import tv.athena.live.streambase.services.core.Uint32
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLiveinterconnect.LiveInterconnectUpdateBroadcast
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLiveinterconnect.LiveInterconnectUpdateUnicast
import livebackend.ChannelState
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** Notes the max/min of each answer of the live server stand-in (svc type 60035) that reaches the client. */
private object Answers : SignalObserver {
    /**
     * Shared by every test in the sandbox; setUp clears it after sign-in, so each test sees only
     * its own answers.
     */
    val seen = CopyOnWriteArrayList<String>()

    override fun onEvent(msg: SignalMessage) {
        // Anything other than a data event of that svc type is ignored.
        if (msg !is SvcEvents.DataEvent || msg.svcType != 60035) return
        PayloadCodec.decode(msg.payload, object : PayloadCodec.DecodeCallback {
            override fun onDecodeSuccess(major: Int, minor: Int, key: String?, body: ByteArray) {
                // Payloads that decode without a key are not recorded.
                if (key != null) seen.add("$major/$minor")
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
        // Gives the application info a native library directory before any SDK code is
        // initialised.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.nativeLibraryDir = "/data/app/lib"
        // The observer is added only while the service is not yet ready, so within one sandbox it
        // is added once rather than once per test.
        if (!Service.isServiceReady()) IProtoMgr.instance().svc.addObserver(Answers)
        LivePlatformSdk.getInstance().init(LivePlatformConfig().apply {
            setApplicationContext(app)
            addModelConfig(ChannelConfig().apply { setInitParams(InitParams2(app, 0, "jolive", true, "jolive", 1, "device", null)) })
        })
        // Creating the service and subscribing to 31 happen only on the first setUp; later tests
        // reuse the ready service.
        if (!Service.isServiceReady()) {
            Service.getInstance()
            IProtoMgr.instance().svc.sendRequest(SvcRequests.SubscribeReq(intArrayOf(31)))
        }
        await { Service.isServiceReady() }
        signIn(42L)
        Answers.seen.clear()
    }

    /** Signs [uid] in on the signalling core: the live server knows its caller by it. */
    private fun signIn(uid: Long) {
        // Set by the observer's callback and polled by await on the test thread.
        var done = false
        val observer = SignalObserver { if (it is ProtoLoginEvent.AuthRes) done = true }
        IProtoMgr.instance().login.addObserver(observer)
        // A relogin request carrying the uid; the AuthRes that answers it ends the wait.
        IProtoMgr.instance().login.sendRequest(LoginProtocol.CreditReloginReq().apply { this.uid = uid; payload = byteArrayOf(7) })
        await { done }
        // Removing the observer keeps repeated sign-ins from piling up observers.
        IProtoMgr.instance().login.removeObserver(observer)
    }

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!done()) {
            // On timeout, the message lists every answer seen so far, which shows how far the flow
            // got.
            check(System.currentTimeMillis() < end) { "timed out; answers: ${Answers.seen}" }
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

    /**
     * Records each callback as a string; errors keep their athCode so tests can compare exact
     * codes.
     */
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
        val outcome = Outcome()
        api.startLive(StartLiveParam().apply { channelInfo = ChannelNum("100", "200"); liveBzType = 5011; liveTitle = "first" }, outcome)
        // startLive reports through the callback, so the test waits for its success.
        await { outcome.events.contains("success") }
        // prepare, permission, start, each answered
        assertEquals(listOf("1018/10", "1018/6", "1018/2"), Answers.seen.take(3))
        // The channel's live as the backend holds it; its anchor is the uid that was signed in
        // when it started.
        assertEquals(42L, ChannelState.live(100L)!!.anchorUid)
        // the start-live heartbeat runs until the live stops
        await { Answers.seen.contains("1021/2") }

        // user 43 on this client stops the flow, but the live is 42's and stays; nor may 43 go live there
        signIn(43L)
        // Stopping as 43 ends this client's flow, yet channel 100 keeps 42's live, as the later
        // assertion checks.
        api.stopLive()
        await { Answers.seen.contains("1018/4") }
        val refused = Outcome()
        api.startLive(StartLiveParam().apply { channelInfo = ChannelNum("100", "200"); liveTitle = "other" }, refused)
        await { refused.events.isNotEmpty() }
        // The refused start reports only error 3, with no result or success event.
        assertEquals(listOf("error 3"), refused.events)
        assertEquals(42L, ChannelState.live(100L)!!.anchorUid)

        // 42 again: the next live's empty title is the last one's, as prepared by the server; then it stops
        signIn(42L)
        val again = StartLiveParam().apply { channelInfo = ChannelNum("100", "200") }
        api.startLive(again, Outcome())
        // The SDK writes the prepared title back into the same param object, so the test polls
        // that field.
        await { again.liveTitle == "first" }
        api.stopLive()
        // After this stop, the backend holds no live on channel 100.
        await { ChannelState.live(100L) == null }

        // a live without a channel stops at its first step
        val failed = Outcome()
        api.startLive(StartLiveParam(), failed)
        await { failed.events.isNotEmpty() }
        // With no channelInfo, the first step fails with code 1 and nothing else is reported.
        assertEquals(listOf("error 1"), failed.events)
        // Stopping after the failed start leaves the room idle for whatever runs next.
        api.stopLive()
    }

    @Test
    fun linkMicLiveOnATokenNoLinkGaveIsRefused() {
        val api = anchorRoom().getLiveRoomComponentApi(IYYLiveComponentApi::class.java)
        val outcome = Outcome()
        api.startLiveLinkMic(LinkMicParam().apply { channelInfo = ChannelNum("100", "200"); liveAuthToken = "auth" }, outcome)
        await { outcome.events.isNotEmpty() }
        // The token is answered with error 4 and no other event.
        assertEquals(listOf("error 4"), outcome.events)
        api.stopLiveLinkMic()
    }

    @Test
    fun anOldServersLinkUpdateReachesTheLinkMicListeners() {
        val api = anchorRoom().getLiveRoomComponentApi(ILinkMicComponentApi::class.java)
        val heard = CopyOnWriteArrayList<String>()
        api.addLinkMicListener(object : ILinkMicComponentApi.AbsLinkMicListener() {
            override fun onLiveInterconnectUpdateUnicast(unicast: LiveInterconnectUpdateUnicast) {
                heard.add("unicast " + unicast.updateInfos.map { "${it.uid}@${it.sid}/${it.ssid}" })
            }

            override fun onLiveInterconnectUpdateBroadcast(broadcast: LiveInterconnectUpdateBroadcast) {
                heard.add("broadcast " + broadcast.updateInfos.map { "${it.uid}@${it.sid}/${it.ssid}" })
            }
        })
        // the old link-mic server's update (1088/18): state, session, uid1, uid2, their channels, no extras
        val update = Pack().pushUint32(Uint32(1)).pushString("s1").pushUint32(Uint32(42)).pushUint32(Uint32(43))
            .pushUint32(Uint32(100)).pushUint32(Uint32(200)).pushUint32(Uint32(300)).pushUint32(Uint32(400)).pushUint32(Uint32(0)).toBytes()
        // Delivers the bytes as if the server had broadcast major 1088, minor 18.
        SvcTraffic.pushBroadcast(1088, 18, update)
        await { heard.size == 2 }
        // One update reaches both listener methods, unicast first, each with the same pairs.
        assertEquals(listOf("unicast [42@100/200, 43@300/400]", "broadcast [42@100/200, 43@300/400]"), heard)
    }

    @Test
    fun publishControlTurnsAudioPublishingOnAndOff() {
        val room = anchorRoom()
        val live = room.getLiveRoomComponentApi(IYYLiveComponentApi::class.java)
        val channel = room.getLiveRoomComponentApi(ILiveKitChannelComponentApi::class.java)
        channel.setClientRole(ClientRole.ANCHOR)
        // Joins channel 300/300 as anchor; publishing needs the joined state awaited next.
        channel.join(JoinChannelParam(42L, 300L, 300L))
        await { channel.getYLKLive().state == YLKLive.State.Joined }
        val publish = live.liveStreamPublishApi

        // startAudioPublish returns 0 here, and afterwards the publisher's audio state is no
        // longer Idle.
        assertEquals(0, publish.startAudioPublish(true))
        assertNotEquals(Publisher.AudioState.Idle, live.publisherApi.audioState)
        publish.stopAudioPublish()
        // Stopping returns the publisher's audio state to Idle.
        assertEquals(Publisher.AudioState.Idle, live.publisherApi.audioState)

        channel.leave()
    }
}
