/*
 * Exercises the viewer side of a room. setUp installs SvcTraffic, creates the service, initialises
 * LivePlatformSdk with a fixed service type and a ChannelConfig, and starts AudienceKit with the
 * CDN player on the main looper. It then waits for the service and creates a room with the channel
 * and viewer components. ChannelState decides whether channel 100/200 has a live: onAir starts
 * one, and tearDown leaves the channel, resets the role and ends it. The tests join as audience or
 * anchor and check live info lists and counts, audience events, speaking uids, and player status
 * from loading through playing to stop.
 */
package tv.athena.live.component

import android.app.Application
import android.content.Context
import android.os.Looper
import android.widget.FrameLayout
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.SvcRequests
import org.junit.Assert.assertEquals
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
import tv.athena.live.api.audio.SpeakingUidChangeListener
import tv.athena.live.api.entity.ClientRole
import tv.athena.live.api.entity.JoinChannelParam
import tv.athena.live.api.entity.StartVideoParams
import tv.athena.live.api.entity.VideoPlayInfo
import tv.athena.live.api.eventhandler.IAudienceEventHandler
import tv.athena.live.api.liveinfo.listener.LiveInfoChangeListener
import tv.athena.live.api.liveinfo.listener.VideoCountChangeListener
import tv.athena.live.api.playstatus.VideoPlayStatusListener
import tv.athena.live.api.player.IViewerPlayerApi
import tv.athena.live.api.videoid.AbsVideoId
import tv.athena.live.config.ChannelConfig
import tv.athena.live.config.ServiceTypeConfig
import tv.athena.live.streamaudience.AudienceKit
import tv.athena.live.component.audio.AudioApiImpl
import tv.athena.live.streamaudience.CdnInitParams
import tv.athena.live.streamaudience.model.CdnPlayerInitParams
import tv.athena.live.api.liveinfo.LiveInfoUtils
import org.junit.After
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos
import tv.athena.live.streamaudience.model.BuzInfo
import tv.athena.live.streamaudience.model.BuzInfoKey
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streambase.SvcTraffic
import livebackend.ChannelState
import tv.athena.live.streambase.model.InitParams2
import tv.athena.live.streambase.services.Service
import tv.athena.live.streambase.thunder.ThunderEventCallback
import tv.athena.live.streambase.thunder.ThunderManager
import tv.athena.live.thunderapi.ThunderEventHandler2
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import tv.athena.live.streambase.awaitMain

/**
 * The viewer hub of a room, built as the host builds it (LivePlatformSdk and the audience kit
 * started, the room created with the media channel and the viewer component), over the svc
 * stand-in with the live backend stand-in's stream service. A sandbox of its own: the package list
 * only sets it apart from the anchor tests' sandbox, whose live server watches the same channel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["tv.athena.live.component.player"])
class ViewerTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Both are set in setUp from the room created there.
     */
    private lateinit var channel: ILiveKitChannelComponentApi
    private lateinit var viewer: IYYViewerComponentApi

    @Before
    fun setUp() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.nativeLibraryDir = "/data/app/lib"
        SvcTraffic.install()
        // uid 42 matches the uid used by join and by the room.
        val params = InitParams2(app, 7, "official", false, "jolive", 10086, "device", null).apply { uid = 42 }
        Service.getInstance()
        LivePlatformSdk.getInstance().init(LivePlatformConfig().apply {
            setApplicationContext(app)
            // The resolver returns 15013 for every request.
            addModelConfig(ServiceTypeConfig().apply { setServiceTypeResolver { 15013 } })
            addModelConfig(ChannelConfig().apply { setInitParams(params) })
        })
        // the audience kit with the CDN player engine, as the app starts it (LivePlatformInit), GSLB left out
        AudienceKit.init(params, CdnInitParams(CdnPlayerInitParams(cacheDirectory = null, looper = Looper.getMainLooper()), null))
        // Subscribing only while the service is not ready keeps a later setUp in the same sandbox
        // from subscribing again.
        if (!Service.isServiceReady()) IProtoMgr.instance().svc.sendRequest(SvcRequests.SubscribeReq(intArrayOf(31)))
        // takeIf turns false into null, so await keeps waiting until the service is ready.
        await { Service.isServiceReady().takeIf { it } }

        val config = ComponentConfig.Builder()
            .addComponent(ILiveKitChannelComponentApi::class.java)
            .addComponent(IYYViewerComponentApi::class.java)
            .build()
        val room = LivePlatformSdk.getInstance().createLiveRoom(IAthLiveRoom.AthLiveRoomInitParams().apply {
            setUid(42L)
            setRoomId("")
            setComponentConfig(config)
        })
        channel = room.getLiveRoomComponentApi(ILiveKitChannelComponentApi::class.java)
        viewer = room.getLiveRoomComponentApi(IYYViewerComponentApi::class.java)
    }

    /**
     * Hands pick to awaitMain and returns its non-null result; the svc traffic seen is added to
     * the message on failure.
     */
    private fun <T> await(pick: () -> T?): T = awaitMain({ "; svc: ${SvcTraffic.seen}" }, pick)

    /** The live backend holds a live of [anchor] in channel 100/200, as its start-live answer records it. */
    private fun onAir(anchor: Long = 1001) = ChannelState.start(ChannelState.Live(100, 200, anchor, "live", "video-1"))

    /** The video of one uid, as the app names what a player shows. */
    private class UidVideoId(private val uid: Long) : AbsVideoId() {
        override fun match(liveInfo: LiveInfo) = LiveInfoUtils.containsUid(liveInfo, uid)
    }

    /**
     * Filled by statusListener in the tests that add it; it is kept per test instance.
     */
    private val statuses = CopyOnWriteArrayList<String>()
    private val statusListener = object : VideoPlayStatusListener {
        override fun onLoading(playInfo: VideoPlayInfo) { statuses.add("loading ${playInfo.uid}") }
        override fun onPlaying(playInfo: VideoPlayInfo) { statuses.add("playing ${playInfo.uid}") }
        override fun onStop(playInfo: VideoPlayInfo) { statuses.add("stop ${playInfo.uid}") }
        // A failed play records only its error code, with no uid.
        override fun onPlayFailed(playInfo: VideoPlayInfo, errorCode: Int?) { statuses.add("failed $errorCode") }
    }

    /** The media engine's own callback, as the engine calls it for the remote users it hears. */
    private fun engineEvents(): ThunderEventCallback =
        ThunderManager::class.java.getDeclaredField("eventDispatcher").run {
            isAccessible = true
            get(ThunderManager.getInstance()) as ThunderEventCallback
        }

    /** A viewer joins and starts a viewer player on uid 1001's video of the channel. */
    private fun playCdnLive(): IViewerPlayerApi {
        viewer.videoPlayStatusEventHandler.addPlayStatusListener(statusListener)
        join(ClientRole.AUDIENCE)
        return viewer.createViewerPlayer().apply {
            // The player is set up with init, then given a container, and only then asked to play.
            init()
            setVideoContainer(FrameLayout(app))
            startPlay(StartVideoParams(UidVideoId(1001L)))
        }
    }

    private fun join(role: ClientRole) {
        channel.setClientRole(role)
        channel.join(JoinChannelParam(42L, 100L, 200L))
    }

    @After
    fun tearDown() {
        // Leaves first, then resets the role to audience, ends channel 100's live, and idles the
        // main looper so queued work finishes before the next test.
        channel.leave()
        channel.setClientRole(ClientRole.AUDIENCE)
        ChannelState.end(100)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theViewerKeepsTheLivesOfTheChannelAndTellsTheirChanges() {
        onAir()
        val added = CopyOnWriteArrayList<LiveInfo>()
        val removed = CopyOnWriteArrayList<LiveInfo>()
        viewer.liveInfoChangeEventHandler.addLiveInfoChangeListener(object : LiveInfoChangeListener {
            override fun onAddLiveInfos(liveInfos: List<LiveInfo>) { added.addAll(liveInfos) }
            override fun onRemoveLiveInfos(liveInfos: List<LiveInfo>) { removed.addAll(liveInfos) }
            override fun onUpdateLiveInfos(fromLiveInfos: List<LiveInfo>, toLiveInfos: List<LiveInfo>) {}
        })
        val counts = CopyOnWriteArrayList<Int>()
        viewer.liveInfoApi.addVideoCountChangeListener(object : VideoCountChangeListener {
            override fun onVideoCountChange(count: Int) { counts.add(count) }
        })
        join(ClientRole.AUDIENCE)

        // The first added live, returned once the listener has seen it.
        val live = await { added.firstOrNull() }
        // the viewers' stream is the channel's mix, with uid 1001 in its layout
        assertTrue(live.isMix)
        // The holder keeps exactly the one live that was announced.
        assertEquals(listOf(live), viewer.liveInfoListHolder.getLiveInfoList())
        assertTrue(viewer.liveInfoApi.hasVideo(1001L))
        assertEquals(1, viewer.liveInfoApi.getVideoCount())
        // Joining produces a single count notice of 1.
        assertEquals(listOf(1), counts)

        channel.leave()
        await { removed.firstOrNull() }
        assertEquals(emptyList<LiveInfo>(), viewer.liveInfoListHolder.getLiveInfoList())
        // Leaving removes the live and sends a second count notice of 0.
        assertEquals(listOf(1, 0), counts)
    }

    @Test
    fun audienceHandlersHearTheChannelsStreamEvents() {
        val events = CopyOnWriteArrayList<String>()
        viewer.addAudienceEventHandler(object : IAudienceEventHandler {
            override fun onNoLiveInfoNotify() { events.add("no live") }
            override fun onNetLinkInfoNotify(videoLinkInfo: PlayerInfos.VideoLinkInfo?) {}
            override fun onAudioStreamStatusInfo(info: PlayerInfos.LiveAudioStreamStatusInfo?) {}
            override fun onVideoViewerLossNotifyInfo(info: PlayerInfos.VideoViewLossNotifyInfo?) {}
            override fun onUpdateBuzInfoMap(buzInfoMap: Map<BuzInfoKey, BuzInfo>?) { events.add("buz ${buzInfoMap?.size}") }
            override fun onUpdateMetaData(metaData: Map<Long, Map<Short, Long>>?) { events.add("rates ${metaData?.size}") }
            override fun shouldSwitchSystem(switchModeInfo: PlayerInfos.SwitchModeInfo?) {}
            override fun onFlvHttpStatusNotify(info: PlayerInfos.FlvHttpStatusInfo?) {}
            override fun onChannelAudioStateNotify(info: PlayerInfos.ChannelAudioStateInfo?) {}
            override fun onAudioRenderVolume(info: PlayerInfos.AudioRenderVolumeInfo?) {}
        })
        // No onAir here, so the channel has no live and the handler gets the "no live" notice.
        join(ClientRole.AUDIENCE)
        await { events.takeIf { it.size >= 3 } }
        // Three notices in this order: an empty rate map, no live, and an empty buz map.
        assertEquals(listOf("rates 0", "no live", "buz 0"), events)
    }

    @Test
    fun theAudioApiKeepsWhoSpeaksAsTheMediaEngineHearsThem() {
        // a viewer on the mic is in the media engine's room and hears the others there
        onAir()
        val speakers = CopyOnWriteArrayList<List<Long>>()
        viewer.audioApi.addSpeakingUidChangeListener(object : SpeakingUidChangeListener {
            override fun onSpeakingUidChange(uids: List<Long>) { speakers.add(uids) }
            override fun onSpeakerVolumeChange(info: PlayerInfos.AudioRenderVolumeInfo) {}
        })
        // Joining as anchor puts this client in the media engine's room, where the engine reports
        // speakers.
        join(ClientRole.ANCHOR)
        await { viewer.liveInfoListHolder.getLiveInfoList().firstOrNull() }
        // Two speakers given as string uids with levels 60 and 30, and 90 as the total volume.
        engineEvents().onSpeakerLevels(arrayOf("1001" to 60, "1002" to 30).map { (uid, level) ->
            ThunderEventHandler2.SpeakerLevel().apply { userId = uid; volume = level }
        }.toTypedArray(), 90)
        // The string uids come back as Longs, in the order reported.
        assertEquals(listOf(1001L, 1002L), await { speakers.firstOrNull() })
        assertEquals(listOf(1001L, 1002L), viewer.audioApi.speakingUids)
    }

    @Test
    fun theViewerPlayerPlaysALiveOnItsCdnLineAndStops() {
        onAir()
        val player = playCdnLive()
        // the line the stream service gave is served on this machine: the video plays
        await { statuses.takeIf { it.contains("playing 1001") } }

        player.stopPlay()
        await { statuses.takeIf { it.contains("stop 1001") } }
    }

    @Test
    fun playStatusListenersHearALiveStartPlaying() {
        // on the mic the anchor is played through the media engine, which tells when its video plays
        onAir()
        viewer.videoPlayStatusEventHandler.addPlayStatusListener(statusListener)
        join(ClientRole.ANCHOR)
        val player = viewer.createViewerPlayer()
        player.init()
        player.setVideoContainer(FrameLayout(app))
        player.startPlay(StartVideoParams(UidVideoId(1001L)))
        await { statuses.takeIf { it.contains("loading 1001") } }
        // Video stats for 1001 at 640×360 are what move its status from loading to playing.
        engineEvents().onRemoteVideoStats("1001", 640, 360, 0)
        await { statuses.takeIf { it.contains("playing 1001") } }
        player.stopPlay()
    }

    @Test
    fun speakersHeardAgainInAnotherOrderAreNoChangeButEachVolumeReportIsPassedOn() {
        // The cast reaches handleSpeakerVolumeInfo, which is called directly here instead of
        // through the engine.
        val audio = viewer.audioApi as AudioApiImpl
        val speakers = CopyOnWriteArrayList<List<Long>>()
        var volumes = 0
        audio.addSpeakingUidChangeListener(object : SpeakingUidChangeListener {
            override fun onSpeakingUidChange(uids: List<Long>) { speakers.add(uids) }
            override fun onSpeakerVolumeChange(info: PlayerInfos.AudioRenderVolumeInfo) { volumes++ }
        })
        fun levels(vararg uids: String) = PlayerInfos.AudioRenderVolumeInfo().apply {
            volumeInfos = uids.map { PlayerInfos.AudioVolumeInfo(it, 50) }
        }
        audio.handleSpeakerVolumeInfo(levels("1001", "1002"))
        // The same two uids in another order send no change notice.
        audio.handleSpeakerVolumeInfo(levels("1002", "1001"))
        // 1003 replacing 1002 is a change and is passed on.
        audio.handleSpeakerVolumeInfo(levels("1001", "1003"))
        // no report at all: nobody speaks
        audio.handleSpeakerVolumeInfo(null)
        // Four reports give three change notices: the first set, the replaced set, and the empty
        // list from the null report.
        assertEquals(listOf(listOf(1001L, 1002L), listOf(1001L, 1003L), emptyList<Long>()), speakers)
        // The volume listener is called for all four reports, the null one included.
        assertEquals(4, volumes)
    }

    @Test
    fun aPlayingLiveThatLeavesTheChannelStopsItsPlayer() {
        onAir()
        playCdnLive()
        await { statuses.takeIf { it.contains("loading 1001") } }
        // the live ends: the channel hears that its streams are gone
        ChannelState.end(100)
        await { statuses.takeIf { it.contains("stop 1001") } }
        // The ended live is also gone from the viewer's live list.
        assertEquals(emptyList<LiveInfo>(), viewer.liveInfoListHolder.getLiveInfoList())
    }
}
