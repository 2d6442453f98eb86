package com.cyratix.jolive.host.livevideo

import android.app.Application
import android.content.Context
import android.os.Looper
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.SvcRequests
import com.cyratix.jolive.baseapi.account.AccountInfo
import com.cyratix.jolive.baseapi.live.JoinChannelResultSuccess
import com.cyratix.jolive.baseapi.live.player.JoVideoPlayInfo
import com.cyratix.jolive.baseapi.live.player.PlayerListener
import com.cyratix.jolive.baseapi.state.RoomDataSource
import com.cyratix.jolive.host.injectHost
import com.cyratix.jolive.host.livevideo.quality.VideoQualityHolder
import com.cyratix.jolive.host.proxyOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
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
import tv.athena.live.LivePlatformSdk
import tv.athena.live.api.ComponentConfig
import tv.athena.live.api.IAthLiveRoom
import tv.athena.live.api.ILiveKitChannelComponentApi
import tv.athena.live.api.IYYViewerComponentApi
import tv.athena.live.api.LivePlatformConfig
import tv.athena.live.room.AthLiveRoomImpl
import tv.athena.live.component.playstatus.VideoPlayStatusDispatcher
import tv.athena.live.config.ChannelConfig
import tv.athena.live.streamaudience.AudienceKit
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streambase.SvcTraffic
import livebackend.ChannelState
import tv.athena.live.streambase.model.InitParams2
import tv.athena.live.streambase.services.Service
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import tv.athena.live.streambase.awaitMain

/** The anchor's live room as ChannelManager holds it, with its stream members, CDN url and player host. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["com.cyratix.jolive.host.livevideo.quality"]) // own sandbox: fresh SDK singletons
class JoLiveRoomManagerTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.nativeLibraryDir = "/data/app/lib"
        injectHost(
            "application" to app,
            "roomInfo" to proxyOf<RoomDataSource>("duration" to 42L),
            "channelState" to proxyOf<AccountInfo>("serviceType" to 60035),
        )
        SvcTraffic.install()
        val params = InitParams2(app, 0, "jolive", true, "jolive", 1, "device", null)
        LivePlatformSdk.getInstance().init(LivePlatformConfig().apply {
            setApplicationContext(app)
            addModelConfig(ChannelConfig().apply { setInitParams(params) })
        })
        // the viewer SDK, as the app's LivePlatformInit starts it
        AudienceKit.init(params, null)
        if (!Service.isServiceReady()) {
            Service.getInstance()
            IProtoMgr.instance().svc.sendRequest(SvcRequests.SubscribeReq(intArrayOf(31)))
        }
        await { Service.isServiceReady().takeIf { it } }
    }

    private fun <T> await(pick: () -> T?): T = awaitMain({ "; svc: ${SvcTraffic.seen}" }, pick)

    @Test
    fun aJoinedRoomPublishesItsStreamMembersAndCdnUrlAndLeavingClearsThem() {
        // the live backend holds a live of 1001 in the channel, as its start-live answer records it
        ChannelState.start(ChannelState.Live(100, 200, 1001, "live", "video-1"))
        val room = JoLiveRoomManager()
        var joined: Any? = null
        GlobalScope.launch(Dispatchers.Main) { joined = room.join(100L, 200L) }
        assertEquals(JoinChannelResultSuccess(100L, 200L), await { joined })
        assertTrue(room.videoManager.isReady())
        // the room was activated: its engine runs its heartbeat
        val liveRoom = JoLiveRoomManager::class.java.getDeclaredMethod("getLiveRoom").apply { isAccessible = true }.invoke(room)
        assertTrue((liveRoom as AthLiveRoomImpl).engine!!.heartBeatProvider != null)

        val states = room.liveInfoRepository
        val member = awaitMain({ "; members: ${states.getMembers().value}" }) { states.getMembers().value?.singleOrNull() }
        assertEquals(1001L, member.uid)
        assertEquals(640, member.width)
        // the seat comes from the stream's business info: the anchor's own
        assertEquals(0, member.seat)
        // the anchor CDN url: the live's line, served on this machine
        val url = await { states.getRoomId().value?.takeIf { it.isNotEmpty() } }
        assertTrue(url, url.matches(Regex("http://127\\.0\\.0\\.1:\\d+/live/100/video-1-\\d\\.mp4")))

        room.leave2()
        await { states.getMembers().value?.takeIf { it.isEmpty() } }
        assertEquals("", states.getRoomId().value)
        ChannelState.end(100)
    }

    @Test
    fun thePlayerHostHandsThePlayStatusToItsListenersOnceStarted() {
        val room = LivePlatformSdk.getInstance().createLiveRoom(IAthLiveRoom.AthLiveRoomInitParams().apply {
            setUid(42L)
            setRoomId("")
            setComponentConfig(ComponentConfig.Builder()
                .addComponent(ILiveKitChannelComponentApi::class.java)
                .addComponent(IYYViewerComponentApi::class.java)
                .build())
        })
        val dispatcher = room.getLiveRoomComponentApi(IYYViewerComponentApi::class.java).videoPlayStatusEventHandler as VideoPlayStatusDispatcher
        val liveInfo = LiveInfo.generateByJson(
            """{"uid":1001,"streams":[{"video":{"streamName":"video-1","streamKey":"key-1","width":640,"height":360,"codeRate":800,"gear":{"gear":2,"name":"HD","seq":200}}}]}"""
        )!!
        val host = VideoQualityHolder(room)
        val events = CopyOnWriteArrayList<String>()
        host.addListener(object : PlayerListener {
            override fun onPlayInfoChanged(jvPlayInfo: JoVideoPlayInfo) { events.add("loading ${jvPlayInfo.uid}") }
            override fun onPlayStarted(jvPlayInfo: JoVideoPlayInfo) { events.add("playing ${jvPlayInfo.uid} ${jvPlayInfo.width}x${jvPlayInfo.height}") }
            override fun onPlayEnded(jvPlayInfo: JoVideoPlayInfo) { events.add("ended ${jvPlayInfo.uid}") }
        })

        // nothing reaches the listeners before start
        dispatcher.notifyPlaying2(null, liveInfo, liveInfo.streamInfoList.first())
        assertFalse(host.isReady())
        host.start()
        dispatcher.notifyLoading2(null, liveInfo, liveInfo.streamInfoList.first())
        dispatcher.notifyPlaying2(null, liveInfo, liveInfo.streamInfoList.first())
        dispatcher.notifyStop2(null, liveInfo, liveInfo.streamInfoList.first())
        assertEquals(listOf("loading 1001", "playing 1001 640x360", "ended 1001"), events)

        // after the host is gone, nothing more
        host.onHostDestroy()
        dispatcher.notifyPlaying2(null, liveInfo, liveInfo.streamInfoList.first())
        assertEquals(3, events.size)
    }
}
