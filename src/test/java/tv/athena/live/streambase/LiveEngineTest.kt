/*
 * Exercises the process-wide LiveEngine and the services it starts under Robolectric: init of
 * SdkContext, signalling and the Thunder engine, building lives, joining and leaving a channel as
 * viewer or anchor, Thunder room callbacks, matching Service answers to operations with retry and
 * timeout, and fetching system config after login. setUp initialises the engine only once per
 * sandbox and then waits until Service reports ready. Each test polls with await, which advances
 * the main looper, while channel events are recorded as strings so their order can be asserted.
 * Tests that enter a Thunder room leave it and go back to Audience, so later tests start from
 * IDLE.
 */
package tv.athena.live.streambase

import android.app.Application
import android.content.Context
import android.os.Looper
import com.bratevik.protocol.ISignal
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.LoginProtocol
import com.bratevik.protocol.SvcEvents
import com.bratevik.protocol.SvcRequests
import com.yy.mobile.MessageDispatcher
import com.yy.mobile.YYHandler
import app.proto.StreamMessages
import com.google.protobuf.nano.MessageNano
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.live.streambase.config.system.CdnConfig
import tv.athena.live.streambase.config.system.SystemConfigManager
import tv.athena.live.streambase.hiidoreport.HiidoReporter
import tv.athena.live.streambase.model.Channel
import tv.athena.live.streambase.model.ChannelEventListener
import tv.athena.live.streambase.model.ClientRole
import tv.athena.live.streambase.model.InitParams2
import tv.athena.live.streambase.services.Service
import tv.athena.live.streambase.services.core.Pack
import tv.athena.live.streambase.services.core.PackBuffer
import tv.athena.live.streambase.services.retrystrategies.CountedRetryStrategy
import tv.athena.live.streambase.thunder.ThunderEventListener
import tv.athena.live.streambase.thunder.ThunderManager
import tv.athena.live.thunderapi.ThunderEventHandler2
import tv.athena.live.thunderimpl.AthThunderEngineImpl
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The live SDK base over the signalling stand-in and the Thunder engine stand-in. Its own
 * instrumented packages give it a sandbox of its own, so the process-wide engine it starts once
 * is not shared with other test classes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["tv.athena.live"])
class LiveEngineTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val events = CopyOnWriteArrayList<String>()

    /**
     * A fresh but identical InitParams2 is built on each call, so the refused second init in the
     * first test comes from the engine already being set up, not from different values.
     */
    private fun params() = InitParams2(app, 7, "official", false, "jolive", 10086, "device", null).apply {
        uid = 42
        userToken = "user-token"
    }

    @Before
    fun setUp() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.nativeLibraryDir = "/data/app/lib"
        // Returns true only on the first init in this sandbox; later setUps skip the subscribe
        // because the engine keeps its state.
        if (LiveEngine.getInstance().init(params())) {
            // The svc channel comes up once a service type is subscribed, as the host's channel
            // manager does after joining.
            IProtoMgr.instance().svc.sendRequest(SvcRequests.SubscribeReq(intArrayOf(10588)))
        }
        // No test starts before the service layer is ready; on the 8 s timeout, the failure
        // message lists the recorded events.
        await { Service.isServiceReady().takeIf { it } }
    }

    /** Polls, running the main looper (and its clock), until [pick] finds something. */
    private fun <T> await(pick: () -> T?): T = awaitMain({ "; events: $events" }, pick)

    /**
     * Turns each callback into a comparable string; join failures keep only the code and drop the
     * reason.
     */
    private val recorder = object : ChannelEventListener {
        override fun onJoining(channel: Channel) { events.add("joining $channel") }
        override fun onJoinSuccess(channel: Channel) { events.add("joined $channel") }
        override fun onJoinFailed(code: Int, reason: String) { events.add("failed $code") }
        override fun onLeave() { events.add("leave") }
    }

    @Test
    fun initSetsUpTheContextStartsSignallingAndCreatesTheThunderEngine() {
        val context = SdkContext.getInstance()
        assertEquals(42L, context.environment.uid)
        assertEquals(10086, context.userInfo.appId)
        assertEquals(7, context.userInfo.sceneId)
        assertTrue(IProtoMgr.instance().isInit)
        assertTrue(ThunderManager.getInstance().engine is AthThunderEngineImpl)
        assertEquals(com.thunder.livesdk.ThunderEngine.getVersion(), ThunderManager.getInstance().version)
        // a second init is refused
        assertFalse(LiveEngine.getInstance().init(params()))

        // each time the signalling link reports ready, the ready listeners hear it
        var ready = 0
        // Any number of ready reports passes, because the await only asks for at least one after
        // the login link is reset.
        LiveEngine.getInstance().addReadyListener { ready++ }
        (IProtoMgr.instance().login as ISignal).reset()
        await { ready.takeIf { it > 0 } }
    }

    @Test
    fun buildLiveRunsTheRegisteredFillers() {
        val filled = ArrayList<YLKLive>()
        // The filler receives each live as buildLive creates it, so the returned instance must be
        // in the list.
        LiveEngine.getInstance().addLiveInfoFiller { filled.add(it) }
        val live = LiveEngine.getInstance().buildLive()
        assertTrue(filled.contains(live))
    }

    @Test
    fun aViewerJoinsAndLeavesTheChannel() {
        val live = LiveEngine.getInstance().buildLive()
        live.addEventHandler(recorder)
        assertEquals(0, live.join(42, "100", "200"))
        // Waits for exactly two events, then checks their order: joining must come before joined.
        await { events.takeIf { it.size == 2 } }
        assertEquals(listOf("joining ${Channel("100", "200")}", "joined ${Channel("100", "200")}"), events)
        assertEquals(YLKLive.State.Joined, live.state)
        // a viewer does not enter the Thunder room
        assertEquals(ThunderManager.ThunderState.IDLE, ThunderManager.getInstance().state)

        live.leave()
        // onLeave arrives asynchronously, so the state and channel are read only after the last
        // event is "leave".
        await { events.takeIf { it.last() == "leave" } }
        assertEquals(YLKLive.State.Idle, live.state)
        assertEquals(null, live.channel)
    }

    @Test
    fun anAnchorJoinsTheThunderRoomWithItsTokenAndLeavesItOnBecomingAudience() {
        val live = LiveEngine.getInstance().buildLive()
        live.addEventHandler(recorder)
        val roles = ArrayList<ClientRole>()
        live.addRoleListener { role, _ -> roles.add(role) }
        // The auth token callback supplies "auth-1" for the anchor's Thunder room join.
        live.setExtraInfoListener(object : tv.athena.live.streambase.avptoken.AvpTokenManager.TokenCallback {
            override fun getAuthToken() = "auth-1"
        })
        live.setClientRole(ClientRole.Anchor, null)
        // The role listener is called within setClientRole, since it is checked right after with
        // no await.
        assertEquals(listOf(ClientRole.Anchor), roles)

        live.join(42, "100", "0")
        // joined only once the Thunder room says so
        await { events.takeIf { it.contains("joined ${Channel("100")}") } }
        assertEquals(YLKLive.State.Joined, live.state)
        assertEquals(ThunderManager.ThunderState.JOIN_SUCCESS, ThunderManager.getInstance().state)
        assertEquals("100", ThunderManager.getInstance().channelId)

        // Going back to Audience leaves the Thunder room at once: the state is IDLE with no
        // polling, and the listener records the second role.
        live.setClientRole(ClientRole.Audience, null)
        assertEquals(listOf(ClientRole.Anchor, ClientRole.Audience), roles)
        assertEquals(ThunderManager.ThunderState.IDLE, ThunderManager.getInstance().state)
        live.leave()
        await { events.takeIf { it.last() == "leave" } }
    }

    @Test
    fun theThunderRoomJoinTimeIsReportedToStatistics() {
        val live = LiveEngine.getInstance().buildLive()
        live.addEventHandler(recorder)
        live.setClientRole(ClientRole.Anchor, null)
        live.join(42, "300", "0")
        await { events.takeIf { it.contains("joined ${Channel("300")}") } }
        live.leave()
        live.setClientRole(ClientRole.Audience, null)
        val metrics = HiidoReporter.metricsHandler!!.metrics
        // On failure, the whole metrics list is printed; a match needs the prefix, the joinroom
        // path and a trailing ":0" field.
        assertTrue(metrics.toString(), metrics.any { it.startsWith("DEFAULT_METRICS:50333:") && it.contains("/android/live/joinroom:") && it.endsWith(":0") })
    }

    @Test
    fun thunderCallbacksReachTheListenersAndABadTokenIsAnError() {
        val manager = ThunderManager.getInstance()
        // Each override is used only to record a marker: onStreamEvent for the room join,
        // onEventInfo for the leave, onPlayTypeChanged for an error code.
        val listener = object : ThunderEventListener() {
            override fun onStreamEvent(room: String, uid: String, reason: Int) { events.add("joined $room $uid") }
            override fun onEventInfo(result: Result2) { events.add("left") }
            override fun onPlayTypeChanged(error: Int) { events.add("error $error") }
        }
        manager.addEventListener(listener)
        try {
            manager.joinRoom("""{"base":{"auth":"a","uid":42}}""".toByteArray(), Channel("500"), "42")
            await { events.takeIf { it.contains("joined 500 42") } }
            manager.leaveRoom()
            await { events.takeIf { it.contains("left") } }

            // Bytes that are not the JSON token form above must come back as ERROR_TOKEN_INVALID
            // through onPlayTypeChanged.
            manager.joinRoom("not a token".toByteArray(), Channel("500"), "42")
            await { events.takeIf { it.contains("error ${com.thunder.livesdk.ThunderEngine.ERROR_TOKEN_INVALID}") } }
            manager.leaveRoom()
            // leaveRoom brings the manager back to IDLE even after the failed join.
            assertEquals(ThunderManager.ThunderState.IDLE, manager.state)
        } finally {
            // The manager is a singleton, so the listener is removed in finally to keep it out of
            // other tests.
            manager.removeEventListener(listener)
        }
    }

    /** Sends its body on svc type [type] as 9700/[min] and keeps what the answer carried. */
    private class EchoOperation(private val type: Int, private val min: Int, val body: ByteArray) : Service.Operation {
        /**
         * Volatile because it is written when the response is processed and read by the test
         * thread while polling.
         */
        @Volatile var answer: ByteArray? = null
        /**
         * The body goes out as raw bytes, and processResponse keeps the raw bytes of the payload.
         */
        override fun packRequest(pack: Pack) { pack.pushBytes(body) }
        override fun processResponse(minor: Int, payloadData: PackBuffer) { answer = payloadData.bytes }
        override fun getPackType() = Service.Operation.PackType.Normal
        override fun getChannel() = Channel("100", "200")
        override fun getType() = type
        override fun getMax() = 9700
        override fun getMin() = min
    }

    private inner class Outcome : Service.LaunchCallback() {
        /**
         * One opId is added per attempt, so the size counts how often the request was sent.
         */
        val starts = CopyOnWriteArrayList<Int>()
        @Volatile var result: String? = null
        override fun onRequestStart(opId: Int) { starts.add(opId) }
        /**
         * Success is recorded as "ok opId minor", so the test can check both the attempt id and
         * the minor type of the answer.
         */
        override fun onLaunchSuccess(opId: Int, minorType: Int, buffer: PackBuffer) { result = "ok $opId $minorType" }
        override fun onLaunchFailure(e: Service.LaunchFailure, msg: String) { result = e.name }
    }

    @Test
    fun serviceMatchesTheAnswerToItsOperation() {
        val svcData = CopyOnWriteArrayList<Int>()
        val handler = object : YYHandler(Looper.getMainLooper()) {
            // The annotation routes dispatcher messages with id 1 to this method, which records
            // the svc type of each data event.
            @YYHandler.MessageHandler(message = 1)
            fun onSvcData(event: SvcEvents.DataEvent) { svcData.add(event.svcType) }
        }
        MessageDispatcher.getInstance().registerHandler(handler)
        val op = EchoOperation(10588, 99, byteArrayOf(1, 2, 3, 4, 5))
        val outcome = Outcome()
        Service.getInstance().launchWithRetry(op, outcome, CountedRetryStrategy(3, 2000))
        val result = await { outcome.result }
        // single() also proves there was exactly one attempt: the answer came back without a
        // retry.
        assertEquals("ok ${outcome.starts.single()} 99", result)
        // the stream service does not know 9700/99: its answer carries the error status
        assertEquals(400, MessageNano.mergeFrom(StreamMessages.StreamStatus(), op.answer).status)
        // the svc channel's data also reaches the app's message handlers
        await { svcData.takeIf { it.contains(10588) } }
        MessageDispatcher.getInstance().unregisterHandler(handler)
    }

    @Test
    fun serviceRetriesAnUnansweredOperationAndThenTimesOut() {
        // On the record port an answer is matched by request id, and this operation has none.
        val op = EchoOperation(SdkContext.secondaryPort, 1, byteArrayOf(9, 9, 9, 9))
        val outcome = Outcome()
        Service.getInstance().launchWithRetry(op, outcome, CountedRetryStrategy(2, 300))
        // No answer ever matches, so the strategy uses up its attempts and the callback ends in
        // RequestTimeout.
        assertEquals(Service.LaunchFailure.RequestTimeout.name, await { outcome.result })
        // Two starts means two sends, the first count given to CountedRetryStrategy, and op.answer
        // stays null because processResponse never ran.
        assertEquals(2, outcome.starts.size)
        assertEquals(null, op.answer)
    }

    @Test
    fun afterLoginTheServersSystemConfigIsFetchedAndApplied() {
        var updated = 0
        // Counts config updates, so the test can wait until the fetched config has been applied.
        SystemConfigManager.INSTANCE.setUpdateCallBack { updated++ }
        // A relogin request with uid 42 drives the login that starts the system config fetch.
        IProtoMgr.instance().login.sendRequest(LoginProtocol.CreditReloginReq().apply { uid = 42; payload = byteArrayOf(7) })
        await { updated.takeIf { it > 0 } }
        // After the fetched config is applied, the engine reports itself as not enabled.
        assertFalse(LiveEngine.getInstance().isEnabled)
        // as the stand-in's media-meta service gives it (stubs livebackend/media-meta.properties)
        val config = SystemConfigManager.INSTANCE
        assertEquals(3L, config.heartbeatIntervalSec().videoHeartbeatSec)
        assertEquals(40L, config.heartbeatIntervalSec().audioOnlyHeartbeatSec)
        // CdnConfig is compared by equality against a value built from the seven fields in the
        // fetched config.
        assertEquals(CdnConfig(20, 2, 800, 2, 2, 800, 4), config.cdnConfig)

    }
}
