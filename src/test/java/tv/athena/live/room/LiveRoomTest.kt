/*
 * Tests the live room SDK end to end under Robolectric. setUp initialises LivePlatformSdk with a
 * service-type resolver and channel init params, then waits until Service reports ready.
 * createRoom builds an IAthLiveRoom holding only the component APIs a test asks for. The tests
 * check config delivery and component ordering; the heartbeat, network and deactivation path of an
 * active room; joining and leaving the media and signalling channels; and room-info requests and
 * broadcasts on the svc channel. Every wait goes through await, which idles the main looper so
 * callbacks posted there can run.
 */
package tv.athena.live.room

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import com.bratevik.base.SignalObserver
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.LoginProtocol
import com.bratevik.protocol.ProtoLoginEvent
import com.google.protobuf.nano.MessageNano
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLivepublish
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLiveroom
import com.bratevik.protocol.SvcRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import tv.athena.live.LivePlatformSdk
import tv.athena.live.api.ComponentConfig
import tv.athena.live.api.IAthLiveRoom
import tv.athena.live.api.IBaseStartLiveComponentApi
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.ILiveKitChannelComponentApi
import tv.athena.live.api.IRoomInfoComponentApi
import tv.athena.live.api.IYYChannelComponentApi
import tv.athena.live.api.LivePlatformConfig
import tv.athena.live.api.callback.JoinChannelListener
import tv.athena.live.api.entity.ChannelInfo
import tv.athena.live.api.entity.ClientRole
import tv.athena.live.api.entity.JoinChannelParam
import tv.athena.live.common.ConfigConsumerManager
import tv.athena.live.component.LiveKitChannelComponent
import tv.athena.live.component.YYChannelComponent
import tv.athena.live.config.ChannelConfig
import tv.athena.live.config.RoomConfigConsumer
import tv.athena.live.config.ServiceTypeConfig
import tv.athena.live.request.env.ServiceTypeResolver
import tv.athena.live.request.callback.FailureBody
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.ResponseCallback
import tv.athena.live.request.callback.SuccessBody
import tv.athena.live.room.api.IHeartbeatProvider
import tv.athena.live.room.api.INetworkProvider
import tv.athena.live.streambase.YLKLive
import tv.athena.live.streambase.SdkContext
import tv.athena.live.streambase.SvcTraffic
import tv.athena.live.streambase.services.Service
import tv.athena.live.streambase.model.Channel
import tv.athena.live.streambase.model.InitParams2
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveRoomTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * A single resolver instance, kept in a field so a test can assert that this same object
     * reaches the room config consumer.
     */
    private val resolver = ServiceTypeResolver { 15013 }

    @Before
    fun setUp() {
        // As on a device, the package has a native library directory.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply {
            applicationInfo!!.nativeLibraryDir = "/data/app/lib"
            versionName = "1.0"
        }
        Service.getInstance()
        LivePlatformSdk.getInstance().init(LivePlatformConfig().apply {
            setApplicationContext(app)
            addModelConfig(ServiceTypeConfig().apply { setServiceTypeResolver(resolver) })
            addModelConfig(ChannelConfig().apply { setInitParams(InitParams2(app, 0, "jolive", true, "jolive", 1, "device", null)) })
        })
        // The host subscribes the svc channel once it has joined; the channel is then ready.
        if (!Service.isServiceReady()) IProtoMgr.instance().svc.sendRequest(SvcRequests.SubscribeReq(intArrayOf(31)))
        await { Service.isServiceReady() }
    }

    private fun createRoom(vararg apis: Class<out tv.athena.live.base.arch.IComponentApi>): IAthLiveRoom {
        val builder = ComponentConfig.Builder()
        apis.forEach { builder.addComponent(it) }
        // The uid is 7 and the room id is empty; the first test reads the 7 back through
        // getLiveRoomDataModel.
        val params = IAthLiveRoom.AthLiveRoomInitParams().apply {
            setUid(7L)
            setRoomId("")
            setComponentConfig(builder.build())
        }
        return LivePlatformSdk.getInstance().createLiveRoom(params)
    }

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        // The deadline is checked before each idle, so a condition that never turns true throws
        // IllegalStateException "timed out" after five seconds; the 10 ms sleep lets other threads
        // make progress.
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun initHandsModuleConfigToItsConsumerAndRoomBuildsComponentsByPriority() {
        val consumer = ConfigConsumerManager.getInstance().getConsumer(RoomConfigConsumer::class.java)
        // assertSame shows that the very resolver object passed to init is handed on to the
        // consumer.
        assertSame(resolver, consumer.getConfig()!!.getServiceTypeResolver())
        assertEquals(app, consumer.getConfig()!!.getCommonConfig()!!.getApplicationContext())
        // The channel module's consumer started the live engine.
        assertTrue(SdkContext.getInstance().userInfo != null)

        val room = createRoom(IYYChannelComponentApi::class.java, ILiveKitChannelComponentApi::class.java)
        assertTrue(room is AthLiveRoomImpl)
        assertTrue(room.getLiveRoomComponentApi(IYYChannelComponentApi::class.java) is IYYChannelComponentApi)
        assertTrue(room.getLiveRoomComponentApi(ILiveKitChannelComponentApi::class.java) is ILiveKitChannelComponentApi)
        assertEquals(7L, room.getLiveRoomDataModel().uid)

        // The media channel (priority 1) is initialised before the signalling channel (0).
        val built = LiveRoomComponentManager().lazyLoadComponent(
            listOf(IYYChannelComponentApi::class.java, ILiveKitChannelComponentApi::class.java))
        assertEquals(listOf(LiveKitChannelComponent::class.java, YYChannelComponent::class.java), built.map { it.javaClass })
    }

    @Test
    fun activeRoomTicksHeartbeatsReportsNetworkAndLeavesChannelWhenDeactivated() {
        val room = createRoom(ILiveKitChannelComponentApi::class.java)
        // activeOn gets an empty map and a callback that ignores the result; the test only needs
        // the engine that activation creates.
        room.activeOn(HashMap(), object : IDataCallback<IAthLiveRoom.JoinResult> {
            override fun onDataLoaded(data: IAthLiveRoom.JoinResult) {}
            override fun onDataNotAvailable(resCode: Int, desc: String) {}
        })
        val engine = (room as AthLiveRoomImpl).engine!!

        var ticks = 0
        engine.heartBeatProvider.subscribeHeartbeat(1, IHeartbeatProvider.OnHeartbeatCallback { ticks++ })
        // Requiring two ticks shows that the heartbeat repeats rather than firing once.
        await { ticks >= 2 }

        val changes = CopyOnWriteArrayList<Boolean>()
        engine.networkProvider.subscribeNetworkStatus(INetworkProvider.OnNetworkCallback { changes.add(it) })
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A Robolectric network is reported lost and then available to every callback registered
        // on the shadow ConnectivityManager; the provider must pass these on as false then true,
        // synchronously, since nothing is idled before the assertion.
        val network = ShadowNetwork.newInstance(1)
        shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network) }
        assertEquals(listOf(false, true), changes)

        // Deactivating takes the room from the components: the media channel is left.
        val channelApi = room.getLiveRoomComponentApi(ILiveKitChannelComponentApi::class.java)
        // This join has a nonzero sub-channel, unlike the rejected one in the next test, so the
        // room really is in a channel when it is deactivated.
        channelApi.join(JoinChannelParam(7L, 100L, 200L))
        await { channelApi.getYLKLive().state == YLKLive.State.Joined }
        room.activeOff()
        assertEquals(YLKLive.State.Idle, channelApi.getYLKLive().state)
        // Deactivation also clears the engine's heartbeat provider.
        assertNull(engine.heartBeatProvider)
        // a uid given right after the room went off is kept
        room.updateUid(9L)
        // The uid update is applied through the main looper, hence the idle before reading it
        // back.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(9L, room.getLiveRoomDataModel().uid)
    }

    @Test
    fun mediaChannelJoinsLeavesAndSwitchesRole() {
        val room = createRoom(ILiveKitChannelComponentApi::class.java)
        val api = room.getLiveRoomComponentApi(ILiveKitChannelComponentApi::class.java)
        val events = CopyOnWriteArrayList<String>()
        // Events go into a CopyOnWriteArrayList so it can be read here while channel callbacks add
        // to it from another thread.
        api.addJoinChannelListener(object : JoinChannelListener {
            override fun willJoin(channel: Channel?) {
                events.add("joining ${channel?.channelId}/${channel?.subChannelId}")
            }

            override fun onJoinSuccess(channel: Channel?) {
                events.add("joined ${channel?.channelId}/${channel?.subChannelId}")
            }

            override fun onLeave() {
                events.add("left")
            }
        })

        // A sub-channel of 0 leaves no channel info and fires no listener events, as the exact
        // event list at the end confirms.
        api.join(JoinChannelParam(7L, 100L, 0L))
        assertNull(api.getChannelInfo())
        api.join(JoinChannelParam(7L, 100L, 200L))
        await { events.contains("joined 100/200") }
        assertEquals(ChannelInfo(100L, 200L), api.getChannelInfo())
        assertEquals(YLKLive.State.Joined, api.getYLKLive().state)

        var switched = false
        // Only onSuccess sets the flag, so a failed role switch shows up as a timeout in the await
        // below.
        api.setClientRole(ClientRole.ANCHOR, object : YLKLive.RoleChangeCallback {
            override fun onSuccess() {
                switched = true
            }

            override fun onFailure() {}
        })
        await { switched }
        assertEquals(ClientRole.ANCHOR, api.getClientRole())

        api.leave()
        await { events.contains("left") }
        assertNull(api.getChannelInfo())
        // The exact list shows one join cycle and a single leave, with nothing from the rejected
        // join.
        assertEquals(listOf("joining 100/200", "joined 100/200", "left"), events)
    }

    /** Plays a server broadcast of the live service (svc type 60035) on the svc channel. */
    private fun pushBroadcast(max: Int, min: Int, body: MessageNano) =
        SvcTraffic.pushBroadcast(max, min, MessageNano.toByteArray(body))

    /**
     * Sends a relogin for uid 7 and waits for the login channel to signal an AuthRes; the observer
     * is then removed so it does not stay registered for later tests.
     */
    private fun login() {
        var loggedIn = false
        val observer = SignalObserver { if (it is ProtoLoginEvent.AuthRes) loggedIn = true }
        IProtoMgr.instance().login.addObserver(observer)
        IProtoMgr.instance().login.sendRequest(LoginProtocol.CreditReloginReq().apply { uid = 7; payload = byteArrayOf(7) })
        await { loggedIn }
        IProtoMgr.instance().login.removeObserver(observer)
    }

    @Test
    fun signallingChannelJoinsAndLeaves() {
        login()
        // The start-live component is built alongside the channel because the destroy at the end
        // of this test depends on it.
        val room = createRoom(IYYChannelComponentApi::class.java, IRoomInfoComponentApi::class.java, IBaseStartLiveComponentApi::class.java)
        val api = room.getLiveRoomComponentApi(IYYChannelComponentApi::class.java)
        val statuses = CopyOnWriteArrayList<IAthLiveRoom.JoinStatus>()
        api.addJoinStatusListener { statuses.add(it) }

        var result: IAthLiveRoom.JoinResult? = null
        val joined = object : IDataCallback<IAthLiveRoom.JoinResult> {
            override fun onDataLoaded(data: IAthLiveRoom.JoinResult) {
                result = data
            }

            override fun onDataNotAvailable(resCode: Int, desc: String) {}
        }
        // sid and subSid go in as Long values and come back on the result as strings.
        api.join(hashMapOf<String, Any>("sid" to 1001L, "subSid" to 2002L), joined)
        await { result != null }
        assertEquals(0, result!!.code)
        assertEquals("1001", result!!.sid)
        assertEquals("2002", result!!.subSid)
        assertTrue(api.hasJoinedChannel())
        // The component keeps the same result object that it passed to the callback.
        assertSame(result, api.joinResult)
        // listeners hear the status on the signalling thread
        await { statuses.isNotEmpty() }
        assertEquals(listOf(IAthLiveRoom.JoinStatus.JOINED), statuses)

        api.leave()
        // leave resets the channel status and the join result at once, but the session closes
        // asynchronously, hence the await.
        assertEquals(IAthLiveRoom.JoinStatus.UN_JOIN, api.channelStatus)
        assertNull(api.joinResult)
        await { !IProtoMgr.instance().session.hasActiveSess() }

        // A room destroyed while joined leaves the channel on its way out (the start-live component).
        result = null
        api.join(hashMapOf<String, Any>("sid" to 1001L, "subSid" to 2002L), joined)
        // Waiting for both the callback and an active session makes sure destroy acts on a real
        // join.
        await { result != null && IProtoMgr.instance().session.hasActiveSess() }
        room.destroy()
        await { !IProtoMgr.instance().session.hasActiveSess() }
    }

    @Test
    fun roomInfoQueryGoesThroughTheSvcChannel() {
        val room = createRoom(IYYChannelComponentApi::class.java, IRoomInfoComponentApi::class.java)
        val api = room.getLiveRoomComponentApi(IRoomInfoComponentApi::class.java)
        // The live server stand-in answers on the svc channel; no live is on in this channel.
        val req = Lpfm2ClientLiveroom.GetLiveRoomInfoReq().apply { sid = "1001" }
        var resp: Lpfm2ClientLiveroom.GetLiveRoomInfoResp? = null
        api.getLiveRoomInfo(req, object : RequestResultCallback<Lpfm2ClientLiveroom.GetLiveRoomInfoResp> {
            override fun onSuccess(body: SuccessBody<Lpfm2ClientLiveroom.GetLiveRoomInfoResp>) {
                resp = body.rsp
            }

            override fun onFailure(body: FailureBody) {}
        })
        await { resp != null }
        assertTrue(resp!!.baseResp.code != 0)
        assertNull(resp!!.liveRoomInfo)

        // Room-info broadcasts reach the room-info listeners, newer ones only; end-live broadcasts
        // reach their registered callback until it is unregistered.
        val infos = CopyOnWriteArrayList<Long>()
        api.addLiveRoomInfoListener(object : IRoomInfoComponentApi.AbsLiveRoomInfoListener() {
            override fun onUpdateLiveRoomInfo(info: Lpfm2ClientLiveroom.UpdateLiveRoomInfoBroadcast) {
                infos.add(info.timestamp)
            }
        })
        // Timestamps arrive as 2000, 1000, 3000; 1000 is older than the 2000 already delivered and
        // is dropped, leaving 2000 and 3000. The list is checked straight after pushing, so
        // delivery must be synchronous.
        for (stamp in listOf(2000L, 1000L, 3000L)) {
            pushBroadcast(1020, 5, Lpfm2ClientLiveroom.UpdateLiveRoomInfoBroadcast().apply { timestamp = stamp })
        }
        assertEquals(listOf(2000L, 3000L), infos)

        val ended = CopyOnWriteArrayList<Lpfm2ClientLivepublish.EndLiveBroadcast>()
        // The returned key is the only handle for unregistering this callback.
        val key = api.registerEndLiveBroadcast(object : ResponseCallback<Lpfm2ClientLivepublish.EndLiveBroadcast> {
            override fun onSuccess(body: SuccessBody<Lpfm2ClientLivepublish.EndLiveBroadcast>) {
                ended.add(body.rsp)
            }
        })
        pushBroadcast(1018, 1003, Lpfm2ClientLivepublish.EndLiveBroadcast())
        api.unRegisterEndLiveBroadcast(key)
        pushBroadcast(1018, 1003, Lpfm2ClientLivepublish.EndLiveBroadcast())
        // Only the broadcast pushed before unRegisterEndLiveBroadcast reaches the callback.
        assertEquals(1, ended.size)
    }
}
