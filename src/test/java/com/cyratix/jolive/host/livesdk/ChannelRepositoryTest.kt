/*
 * Tests ChannelRepository and MicQueueManager directly on the signalling SDK. Before each test the
 * manager is initialized, logged in and joined to channel 1001. A MessageDispatcher then watches
 * the session, so handlers registered on it get its messages. After each test the SDK is deInit,
 * so the next one can init again. Suspend calls run on the main dispatcher, and their results are
 * read back through the polling await.
 */
package com.cyratix.jolive.host.livesdk

import android.app.Application
import android.os.Looper
import com.bratevik.base.SignalObserver
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.LoginProtocol
import com.bratevik.protocol.MicMessages
import com.bratevik.protocol.ProtoConfig
import com.bratevik.protocol.ProtoMessages
import com.cyratix.jolive.baseapi.live.ChangeSubChannelResultFailureNotConnected
import com.cyratix.jolive.baseapi.live.ChannelUserBasicInfo
import com.cyratix.jolive.baseapi.live.ChannelUserYYRole
import com.cyratix.jolive.baseapi.live.GetSubChannelsResultSuccess
import com.cyratix.jolive.baseapi.live.status.ChatOperationSuccess
import com.cyratix.jolive.baseapi.state.RoomDataSource
import com.cyratix.jolive.host.injectHost
import com.cyratix.jolive.host.livesdk.micqueue.MicQueueManager
import com.cyratix.jolive.host.proxyOf
import com.yy.mobile.MessageDispatcher
import com.yy.mobile.YYHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The repository and the mic queue over the signalling SDK, joined as ChannelManager joins them. */
@RunWith(RobolectricTestRunner::class)
// It deInits the process-wide signalling SDK, which the app never does: the live SDK's Service,
// made once per sandbox, would go on watching the handler that deInit drops, so this class runs
// in a sandbox of its own (an instrumented package that is instrumented anyway).
@Config(application = Application::class, instrumentedPackages = ["com.bratevik"])
class ChannelRepositoryTest {
    private val mgr = IProtoMgr.instance()
    /**
     * A fresh dispatcher per test instance. It routes session messages to the repository and, in
     * the mic test, to the list handler.
     */
    private val dispatcher = MessageDispatcher()

    @Before
    fun joinChannel() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.nativeLibraryDir = "/data/app/lib"
        injectHost("application" to app, "roomInfo" to proxyOf<RoomDataSource>("duration" to 42L))
        mgr.init(app, ProtoConfig.InitInfo().apply { clientId = "jolive".toByteArray(); clientVersion = "1".toByteArray() })
        // The join response is captured here, and the dispatcher is attached only after await sees
        // it. That way every test starts on a joined session.
        var joined: ProtoMessages.SessJoinRes? = null
        mgr.session.watch(SignalObserver { if (it is ProtoMessages.SessJoinRes) joined = it })
        mgr.login.sendRequest(LoginProtocol.CreditReloginReq().apply { uid = 42; payload = byteArrayOf(7) })
        mgr.session.join(1001, 1001, null, 0, null)
        await { joined }
        mgr.session.watch(dispatcher)
    }

    @After
    fun tearDown() = mgr.deInit()

    /**
     * Polls for up to 5000 ms. Each round idles the main looper so posted callbacks and
     * main-dispatcher coroutines run, then returns pick's first non-null value. Otherwise it
     * sleeps 10 ms and tries again. On timeout it throws AssertionError.
     */
    private fun <T> await(pick: () -> T?): T {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            pick()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Registering on the dispatcher lets the repository receive the session's answers to its
     * queries.
     */
    private fun repository() = ChannelRepository(1001, 1001).also { dispatcher.registerHandler(it) }

    @Test
    fun userInfosComeBackMappedFromTheChannelNodes() {
        val repo = repository()
        var infos: List<ChannelUserBasicInfo>? = null
        GlobalScope.launch(Dispatchers.Main) { infos = repo.queryUserInfos(listOf(7, 8)) }
        assertEquals(listOf(7L, 8L), await { infos }.map { it.uid })
        // No role comes back for these users, so the first maps to UNKNOWN.
        assertEquals(ChannelUserYYRole.UNKNOWN, infos!![0].yyRole)
    }

    @Test
    fun subChannelSwitchMovesTheRepositoryAndTheTreeIsPaged() {
        val repo = repository()
        var switched: Any? = null
        GlobalScope.launch(Dispatchers.Main) { switched = repo.changeSubChannel(2002, "") }
        assertEquals(ChangeSubChannelResultFailureNotConnected, await { switched })
        // After the switch myUid reads 2002, even though the switch itself reports NotConnected.
        assertEquals(2002L, repo.myUid)

        var tree: GetSubChannelsResultSuccess? = null
        GlobalScope.launch(Dispatchers.Main) { tree = repo.queryChannelTree() as GetSubChannelsResultSuccess }
        // The backend has no sub channels: the single last page holds no root, so the tree is empty.
        assertEquals(emptyList<Any>(), await { tree }.subChannels)
    }

    @Test
    fun joiningTheMicQueuePutsMeInTheViewerUids() {
        val repo = repository()
        val queue = MicQueueManager { repo }
        // This handler forwards message 20002 to the queue. Without it viewerUids would never
        // change.
        dispatcher.registerHandler(object : YYHandler(Looper.getMainLooper()) {
            @YYHandler.MessageHandler(message = 20002)
            fun onMicList(et: MicMessages.MicListUpdate) = queue.onMicQueueEvent(et)
        })
        var result: Any? = null
        GlobalScope.launch(Dispatchers.Main) { result = queue.fetchViewerUids() }
        // The operation result and the uid list are awaited separately, since the list arrives
        // through the 20002 handler.
        assertEquals(ChatOperationSuccess, await { result })
        // takeIf skips an empty list, so await waits for the update that holds 42, the uid logged
        // in during setup.
        assertEquals(listOf(42L), await { queue.viewerUids.value?.takeIf { it.isNotEmpty() } })
        GlobalScope.launch(Dispatchers.Main) { queue.refreshState() }
        // After refreshState the test waits for the list to be empty again. If it never empties,
        // await times out and fails.
        await { queue.viewerUids.value?.takeIf { it.isEmpty() } }
    }
}
