/*
 * Drives the signalling manager under Robolectric end to end: init, login, session join and leave,
 * session requests, HTTP report frames, statistics frames and notify frames. Most tests use the
 * manager from IProtoMgr.instance(), which tearDown de-inits after each test; three build their
 * own ProtoMgrImpl and de-init it themselves. Replies arrive later, so every check waits through
 * await, which idles the main looper and scans the collected results. The events list gathers what
 * the SignalObservers registered on login, session or the stat handler receive.
 */
package com.bratevik

import android.app.Application
import android.content.Context
import android.os.Looper
import android.util.Base64
import com.bratevik.base.PackBuffer
import com.bratevik.base.SignalMessage
import com.bratevik.base.SignalObserver
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.LoginProtocol
import com.bratevik.protocol.MicMessages
import com.bratevik.protocol.NotifyEvents
import com.bratevik.protocol.ProtoConfig
import com.bratevik.protocol.ProtoEvents
import com.bratevik.protocol.ProtoInit
import com.bratevik.protocol.ProtoLoginEvent
import com.bratevik.protocol.ProtoMessages
import com.bratevik.protocol.ProtoRequests
import com.bratevik.protocol.ServiceEvents
import com.bratevik.protocol.SessionRequest
import com.bratevik.protomgr.ProtoMgrImpl
import com.bratevik.signal.SignalReporter
import com.yy.mobile.MessageDispatcher
import com.yy.mobile.YYHandler
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
// It deInits the process-wide signalling SDK, which the app never does: the live SDK's Service,
// made once per sandbox, would go on watching the handler that deInit drops, so this class runs
// in a sandbox of its own (an instrumented package that is instrumented anyway).
@Config(application = Application::class, instrumentedPackages = ["com.bratevik"])
class SignalSdkTest {
    /**
     * A getter read on each use, giving the application Robolectric set up for the running test.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * The shared manager; tearDown de-inits it after every test.
     */
    private val mgr = IProtoMgr.instance()
    /**
     * A copy-on-write list, so await can scan it while observers add to it.
     */
    private val events = CopyOnWriteArrayList<SignalMessage>()

    /**
     * Runs before each test, so the directory is set before any init call.
     */
    @Before
    fun setUp() {
        // As on a device, the package has a native library directory.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.nativeLibraryDir = "/data/app/lib"
    }

    /**
     * Runs after every test, also those that never init the shared manager.
     */
    @After
    fun tearDown() = mgr.deInit()

    /** Polls, running the main looper, until [pick] finds something among the events. */
    private fun <T> await(pick: () -> T?): T {
        // A five-second wall-clock deadline; each pass idles the looper, asks pick, then sleeps 10
        // ms, so at most about 500 passes.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, such as deliveries to the YYHandlers built
            // on it below, which would otherwise stay queued.
            shadowOf(Looper.getMainLooper()).idle()
            pick()?.let { return it }
            Thread.sleep(10)
        }
        // Reached only when pick still finds nothing after five seconds, failing the test.
        throw AssertionError("timed out")
    }

    /**
     * Inits the shared manager, routes login messages into events, sends a relogin with a one-byte
     * payload and returns the first AuthRes that arrives.
     */
    private fun initAndLogin(uid: Long): ProtoLoginEvent.AuthRes {
        mgr.init(app, ProtoConfig.InitInfo().apply {
            clientId = "jolive".toByteArray()
            clientVersion = "1.0".toByteArray()
        })
        assertTrue(mgr.isInit())
        mgr.login.addObserver(SignalObserver { events.add(it) })
        mgr.login.sendRequest(LoginProtocol.CreditReloginReq().apply { this.uid = uid; payload = byteArrayOf(7) })
        return await { events.filterIsInstance<ProtoLoginEvent.AuthRes>().firstOrNull() }
    }

    @Test
    fun initStartsCoreAndLbsCacheLandsInPrefsAndReadsBack() {
        // Its own ProtoMgrImpl rather than the shared manager, de-inited at the end of this test.
        val impl = ProtoMgrImpl()
        impl.initWithAppInfo(app, ProtoInit.AppInfo().apply {
            appName = "jolive".toByteArray()
            appVersion = "1.0".toByteArray()
        }, null)
        assertTrue(impl.isInit())
        impl.getSignalHandler().send(LoginProtocol.CreditReloginReq().apply { uid = 5; payload = byteArrayOf(1) })
        val prefs = app.getSharedPreferences("lbscache", Context.MODE_PRIVATE)
        // The test expects the cached value to be Base64 text that decodes to the bytes uid=5,
        // matching the relogin uid sent above.
        val stored = await { prefs.getString("clientConfig", null) }
        assertArrayEquals("uid=5".toByteArray(), Base64.decode(stored, Base64.DEFAULT))
        assertArrayEquals("uid=5".toByteArray(), impl.clientConfig)
        // The address list asked for under 259 must be non-empty and equal to dynDefLbs.
        assertTrue(impl.getLbsIp(259).isNotEmpty())
        assertArrayEquals(impl.getLbsIp(259), impl.dynDefLbs)
        impl.deInit()
    }

    @Test
    fun loginResultReachesWatchersAndAnnotatedHandler() {
        var handled: ProtoLoginEvent.AuthRes? = null
        val dispatcher = MessageDispatcher()
        dispatcher.registerHandler(object : YYHandler(Looper.getMainLooper()) {
            // Built on the main looper, so onAuthRes only runs when await idles that looper.
            @YYHandler.MessageHandler(message = 110004)
            fun onAuthRes(res: ProtoLoginEvent.AuthRes) {
                handled = res
            }
        })
        // initAndLogin calls init a second time, so this test also covers init on an initialised
        // manager, after which isInit must still hold.
        mgr.init(app, ProtoConfig.InitInfo().apply { clientId = "jolive".toByteArray(); clientVersion = "1".toByteArray() })
        // This dispatcher observes login next to initAndLogin's observer, so the one AuthRes
        // reaches both events and onAuthRes.
        mgr.login.addObserver(dispatcher)
        val res = initAndLogin(42)
        assertEquals(200, res.resCode)
        assertEquals(42L, res.uid)
        assertEquals(42L, await { handled }.uid)

        // An empty auth payload is refused by the backend.
        events.clear()
        // Since events was cleared, the first AuthRes await now finds is the reply to this request
        // without a payload.
        mgr.login.sendRequest(LoginProtocol.CreditReloginReq().apply { uid = 43 })
        assertEquals(400, await { events.filterIsInstance<ProtoLoginEvent.AuthRes>().firstOrNull() }.resCode)
    }

    @Test
    fun joinIsDecodedAndDispatchedToAnnotatedMethodAndLeaveEndsSession() {
        initAndLogin(42)
        val joins = CopyOnWriteArrayList<ProtoMessages.SessJoinRes>()
        val dispatcher = MessageDispatcher()
        dispatcher.registerHandler(object : YYHandler(Looper.getMainLooper()) {
            @YYHandler.MessageHandler(message = 20001)
            fun onJoin(res: ProtoMessages.SessJoinRes) {
                joins.add(res)
            }
        })
        mgr.session.watch(dispatcher)
        mgr.session.watch(SignalObserver { events.add(it) })

        // Channel ids of zero are refused: the SessJoinRes has success false and 404, and no
        // session becomes active.
        mgr.session.join(0, 0, null, 0, null)
        val refused = await { joins.firstOrNull() }
        assertFalse(refused.success)
        assertEquals(404, refused.errId)
        assertFalse(mgr.session.hasActiveSess())

        mgr.session.join(1001, 2002, null, 0, null)
        // Index 1 waits for the second SessJoinRes, since the refused one stays at index 0.
        val joined = await { joins.getOrNull(1) }
        assertTrue(joined.success)
        assertEquals(200, joined.errId)
        assertEquals(1001L, joined.rootChannelId)
        assertEquals(2002L, joined.subChannelId)
        assertTrue(mgr.session.hasActiveSess())

        mgr.session.leave()
        // Leaving is announced as a SessionStateRes with active false that still names the channel
        // left.
        val left = await { events.filterIsInstance<ProtoMessages.SessionStateRes>().firstOrNull() }
        assertFalse(left.active)
        assertEquals(1001L, left.rootChannelId)
        assertFalse(mgr.session.hasActiveSess())
    }

    @Test
    fun sessionRequestsReachCoreAndRepliesComeBackDecoded() {
        initAndLogin(42)
        val updates = CopyOnWriteArrayList<MicMessages.MicListUpdate>()
        val dispatcher = MessageDispatcher()
        dispatcher.registerHandler(object : YYHandler(Looper.getMainLooper()) {
            @YYHandler.MessageHandler(message = 20002)
            fun onUpdateMaixu(et: MicMessages.MicListUpdate) {
                updates.add(et)
            }
        })
        mgr.session.watch(dispatcher)
        mgr.session.watch(SignalObserver { events.add(it) })
        mgr.session.join(1001, 1001, null, 0, null)
        // Waits for the join reply, so the requests below go out inside an active session.
        await { events.filterIsInstance<ProtoMessages.SessJoinRes>().firstOrNull() }

        // The return value is checked to be 0; the reply itself comes later as a MicListUpdate
        // through the dispatcher.
        assertEquals(0, mgr.session.sendRequest(ProtoRequests.MicQueueRequest(1001)))
        val joined = await { updates.firstOrNull() }
        assertTrue(joined.isMicListChanged)
        // After this request the mic list holds only the logged-in uid, 42.
        assertEquals(listOf(42L), joined.micList)
        // Action 1 on the same channel empties the list, as the second update shows.
        mgr.session.sendRequest(ProtoRequests.MicQueueRequest(1001).apply { action = 1 })
        assertEquals(emptyList<Long>(), await { updates.getOrNull(1) }.micList)
        // A request for a channel not joined comes back as an error status.
        mgr.session.sendRequest(ProtoRequests.MicQueueRequest(9))
        // The third entry is cast to ErrorStatusEvent, so the error reply reaches the same handler
        // method as the updates.
        assertTrue((await { updates.getOrNull(2) } as ProtoEvents.ErrorStatusEvent).errorStatus)

        // An operation's result carries the request's session key back.
        mgr.session.sendRequest(SessionRequest.UpdateChannelInfoReq(1001, 1001).apply { setSessionKey("upd") })
        // The reply to UpdateChannelInfoReq arrives as a ClientConfigRes carrying the key set on
        // the request, with mode 0.
        val oper = await { events.filterIsInstance<ProtoMessages.ClientConfigRes>().firstOrNull() }
        assertEquals("upd", oper.sessionKey)
        assertEquals(0, oper.mode)
        // Key q1 and sids 7 and 8 go out; the NodeListRes must echo the key and list those uids in
        // order.
        mgr.session.sendRequest(ProtoRequests.QueryUserInfoReq().apply { setChannelSid(1001); setSessionKey("q1"); sids = longArrayOf(7, 8) })
        val users = await { events.filterIsInstance<ProtoMessages.NodeListRes>().firstOrNull() }
        assertEquals("q1", users.sessionKey)
        assertEquals(listOf(7L, 8L), users.nodes.map { it.uid })

        // A Foreground event sent straight to the protocol manager returns 0 and is answered by a
        // ResultEvent with result 0.
        assertEquals(0, mgr.protoMgr.send(ProtoEvents.Foreground(true)))
        assertEquals(0, await { events.filterIsInstance<ServiceEvents.ResultEvent>().firstOrNull() }.result)
    }

    @Test
    fun urlReportFrameSendsHttpReport() {
        // Two responses are queued, one for each frame sent below.
        val server = MockWebServer()
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())
        server.start()
        val reporter = SignalReporter(null)
        // Builds a report frame: the URL, a query blob, a POST flag and a body blob, in that
        // order.
        fun frame(post: Boolean) = PackBuffer(64, null)
            .pushBytes(server.url("/report").toString().toByteArray())
            .pushBlob("a=1".toByteArray()).pushBool(post).pushBlob("b=2".toByteArray()).toBytes()

        // With the flag false the report is a GET that appends the first blob to the path as its
        // query string.
        reporter.handleFrame(3, 5, frame(false))
        // takeRequest returns null when nothing arrives within five seconds, which the !! turns
        // into a failure.
        val get = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("GET", get.method)
        assertEquals("/report?a=1", get.path)

        // With the flag true the same frame becomes a POST whose body is the second blob.
        reporter.handleFrame(3, 5, frame(true))
        val post = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST", post.method)
        assertEquals("b=2", post.body.readUtf8())
        server.shutdown()
    }

    @Test
    fun loginReportFramesReachStatistics() {
        val impl = ProtoMgrImpl()
        impl.initWithAppInfo(app, ProtoInit.AppInfo().apply {
            appName = "jolive".toByteArray()
            appVersion = "1.0".toByteArray()
        }, null)
        impl.getSignalHandler().send(LoginProtocol.CreditReloginReq().apply { uid = 5; payload = byteArrayOf(1) })
        // The login with uid 5 and a payload must produce a success report with c1=0, the app name
        // and an rtt field.
        val ok = await { impl.statReporter.reports.firstOrNull { it.startsWith("ystapfsucc?") } }
        assertTrue(ok, ok.contains("c1=0&appname=jolive") && ok.contains("rtt=35"))
        // uid 6 without a payload fails, and its report has c1=400 and no rtt field.
        impl.getSignalHandler().send(LoginProtocol.CreditReloginReq().apply { uid = 6 })
        val failed = await { impl.statReporter.reports.firstOrNull { it.startsWith("ystapffail?") } }
        assertTrue(failed, failed.contains("c1=400") && !failed.contains("rtt="))
        // Each round trip of a ping report is a field of its own.
        impl.onProtoData(3, 12, PackBuffer(64, null).pushString("client.local").pushString("jolive").pushString("ap")
            .pushInt(1).pushInt64(5).pushLongArray(longArrayOf(10, 20)).pushInt(15).toBytes())
        // Checked without await, so the report must be recorded during onProtoData itself; the
        // long array 10, 20 shows up as r1 and r2, numbered from 1.
        assertTrue(impl.statReporter.reports.any { it.startsWith("ystapdelay?") && it.contains("r1=10&r2=20") })
        impl.deInit()
    }

    @Test
    fun notifyFramesOfTheCoreReachThePushWatchers() {
        val impl = ProtoMgrImpl()
        impl.initWithAppInfo(app, ProtoInit.AppInfo().apply {
            appName = "jolive".toByteArray()
            appVersion = "1.0".toByteArray()
        }, null)
        // Watches the stat handler, so events receives what that handler delivers.
        impl.getStatHandler().watch(SignalObserver { events.add(it) })
        // A notify frame: the int 7, the command, then a two-byte blob.
        fun frame(cmd: Int) = PackBuffer(64, null).pushInt(7).pushInt(cmd).pushBlob(byteArrayOf(4, 2)).toBytes()

        impl.onProtoData(7, 2, frame(2))
        impl.onProtoData(7, 1, frame(1))

        // single() fails unless exactly one of the two frames became an event, and its data must
        // be the blob as pushed.
        assertArrayEquals(byteArrayOf(4, 2), (events.single() as NotifyEvents.NotifyEvent).data)
        impl.deInit()
    }
}
