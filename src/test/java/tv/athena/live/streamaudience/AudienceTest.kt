package tv.athena.live.streamaudience

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.SvcRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.live.streamaudience.audience.AbsLivePlayer
import tv.athena.live.streamaudience.audience.AudienceLivePlayer
import tv.athena.live.streamaudience.audience.EmptyAudienceListener
import tv.athena.live.streamaudience.audience.MultiLivePlayer
import tv.athena.live.streamaudience.audience.MultiMediaViewProxy
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos
import tv.athena.live.streamaudience.audience.streamline.PlayFailInfo
import tv.athena.live.streamaudience.audience.streamline.YLKLineInfo
import tv.athena.live.streamaudience.model.CdnPlayerInitParams
import tv.athena.live.streamaudience.model.StreamInfo
import tv.athena.live.streamaudience.model.VideoGearInfo
import tv.athena.live.streambase.YLKLive
import tv.athena.live.thunderapi.entity.VideoPosition
import org.junit.Assert.assertNull
import tv.athena.live.streamaudience.audience.services.QueryGearLineOperation
import tv.athena.live.streamaudience.model.StreamLineInfo
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streambase.LiveEngine
import tv.athena.live.streambase.SdkContext
import tv.athena.live.streambase.SvcTraffic
import livebackend.ChannelState
import tv.athena.live.streambase.model.ClientRole
import tv.athena.live.streambase.model.InitParams2
import tv.athena.live.streambase.services.Service
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import tv.athena.live.streambase.awaitMain

/**
 * The audience side over the signalling stand-in and the live backend stand-in's stream service.
 * A sandbox of its own, so AudienceKit starts the engine here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["tv.athena.live", "tv.athena.live.streamaudience"])
class AudienceTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    private fun params() = InitParams2(app, 7, "official", false, "jolive", 10086, "device", null).apply {
        uid = 42
        userToken = "user-token"
    }

    @Before
    fun setUp() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.nativeLibraryDir = "/data/app/lib"
        SvcTraffic.install()
        // the viewer config as an earlier run cached it (the engine's state picks whether the
        // strategy loads it or the media-meta service's)
        val viewerConfig = """{"codeRateLevelDefinition":{"h264":{"2":{"quality":0,"width":640,"height":360,"bitRate":800,"frameRate":15},
            |"4":{"quality":1,"width":1280,"height":720,"bitRate":1500,"frameRate":15}}},"h265DecodeSupport":{"h265DecodeSupport":2}}""".trimMargin()
        app.openFileOutput("viewerConfig", Context.MODE_PRIVATE).use { it.write(viewerConfig.toByteArray()) }
        // the CDN player engine as the app sets it up (LivePlatformInit), GSLB left out
        if (AudienceKit.init(params(), CdnInitParams(CdnPlayerInitParams(cacheDirectory = null, looper = Looper.getMainLooper()), null)) == 0) {
            IProtoMgr.instance().svc.sendRequest(SvcRequests.SubscribeReq(intArrayOf(10588)))
        }
        await { Service.isServiceReady().takeIf { it } }
    }

    private fun <T> await(pick: () -> T?): T = awaitMain({ "; svc: ${SvcTraffic.seen}" }, pick)

    /** The live backend holds a live of [anchor] in channel 100/200, as its start-live answer records it. */
    private fun onAir(anchor: Long = 1001, stream: String = "video-1") = ChannelState.start(ChannelState.Live(100, 200, anchor, "live", stream))

    @Test
    fun initStartsTheEngineLoadsTheViewerConfigAndGivesEachLiveItsAudience() {
        // the viewer config strategy loaded the config with its gears
        val configs = await { SdkContext.getInstance().mediaConfig.takeIf { it.h265HwDecodeMode == 2 } }
        assertEquals(listOf(2, 4), configs.h264Gears.map { it.gear }.sorted())
        val live = LiveEngine.getInstance().buildLive()
        assertNotNull(AudienceProvider.getAudience(live))
        assertNotNull(AudienceProvider.getStreamLineRepo(live))
    }

    @Test
    fun aViewerJoinsQueriesTheStreamsAndHearsOfTheLive() {
        onAir()
        val (_, infos) = join(ClientRole.Audience)
        assertTrue(SvcTraffic.seen.contains("9701/3"))
        val mix = infos.single { it.isMix }
        val videos = mix.streamInfoList.map { it.video }.sortedBy { it.videoGearInfo.gear }
        assertEquals(listOf(2, 4), videos.map { it.videoGearInfo.gear })
        assertEquals(listOf(640, 1280), videos.map { it.width })
        assertEquals(listOf(800, 1500), videos.map { it.codeRate })
    }

    @Test
    fun theLineRepoQueriesTheLinesOfAStream() {
        onAir()
        val live = LiveEngine.getInstance().buildLive()
        live.setClientRole(ClientRole.Audience, null)
        assertEquals(0, live.join(42, "100", "200"))
        val streamInfo = LiveInfo.generateByJson(
            """{"uid":1001,"streams":[{"video":{"streamName":"video-1-2","streamKey":"video-1-2","width":640,"height":360,"codeRate":800,"gear":{"gear":2,"name":"HD","seq":200}}}]}"""
        )!!.streamInfoList.first()
        val lines = CopyOnWriteArrayList<StreamLineInfo>()
        AudienceProvider.getStreamLineRepo(live)!!.fetchCdnUrl(streamInfo, 1, true, object : QueryGearLineOperation.GearLineCallback {
            override fun onGearLineResult(result: Int, message: String?, streamLineInfo: StreamLineInfo?) {
                if (result == 0 && streamLineInfo != null) lines.add(streamLineInfo)
            }
        })
        val line = await { lines.firstOrNull() }.lineHasUrlList.single { it.streamKey == "video-1-2" }
        assertTrue(line.url, line.url.matches(Regex("http://127\\.0\\.0\\.1:\\d+/live/100/video-1-2\\.mp4")))
    }

    private val events = CopyOnWriteArrayList<String>()
    private val players = CopyOnWriteArrayList<AbsLivePlayer>()
    private val lives = CopyOnWriteArrayList<YLKLive>()

    /** Players are released as the viewer component releases them; a CDN player's heartbeat ends with it; the live ends. */
    @After
    fun tearDown() {
        players.forEach { it.reset() }
        lives.forEach { it.leave(); it.setClientRole(ClientRole.Audience, null) }
        ChannelState.end(100)
    }

    /** What the players tell their listeners, as "started 1001", "line http://127.0.0.1:port", "failed 103". */
    private val recorder = object : ILivePlayer.PlayerEventListener {
        override fun onStreamPrepared(player: ILivePlayer, liveInfo: LiveInfo, streamInfo: StreamInfo) {}
        override fun onStreamStarted(player: ILivePlayer, liveInfo: LiveInfo, streamInfo: StreamInfo?) { events.add("started ${liveInfo.uid}") }
        override fun onStreamStopped(player: ILivePlayer, liveInfo: LiveInfo, streamInfo: StreamInfo?) { events.add("stopped ${liveInfo.uid}") }
        override fun onStreamSelected(player: ILivePlayer, liveInfo: LiveInfo, streamInfo: StreamInfo, msg: PlayFailInfo?) { events.add("failed ${msg?.errorCode()}") }
        override fun onGearsUpdated(player: ILivePlayer, liveInfo: LiveInfo, uri: Int, ssid: Int, previousGear: VideoGearInfo?, lineInfoList: MutableList<YLKLineInfo>?) {}
        override fun onPlayerReset() {}
        override fun onPlayStateEvent(player: ILivePlayer, info: PlayerInfos.CdnPlayLineInfo) { events.add("line ${info.urlDomain}") }
    }

    private val played = { events.takeIf { it.any { e -> e.startsWith("line http://127.0.0.1:") } } }

    /** A viewer (on the mic, so in the Thunder room, as an anchor) joins channel 100/200 and hears of its lives. */
    private fun join(role: ClientRole): Pair<YLKLive, Set<LiveInfo>> {
        val added = CopyOnWriteArrayList<LiveInfo>()
        val live = LiveEngine.getInstance().buildLive()
        live.setClientRole(role, null)
        AudienceProvider.getAudience(live)!!.addEventHandler(object : EmptyAudienceListener() {
            override fun onLiveInfoAdded(liveInfos: MutableSet<LiveInfo>) { added.addAll(liveInfos) }
        })
        assertEquals(0, live.join(42, "100", "200"))
        lives.add(live)
        await { live.state.takeIf { it == YLKLive.State.Joined } }
        await { added.takeIf { it.isNotEmpty() } }
        return live to added.toSet()
    }

    private fun shot(player: AudienceLivePlayer): Bitmap? {
        var bitmap: Bitmap? = null
        player.getVideoScreenShot({ bitmap = it }, null)
        return bitmap
    }

    private fun cdnPlayer(live: YLKLive, infos: Set<LiveInfo>) = AudienceLivePlayer(infos.filter { it.isMix }.toSet(), live).apply {
        players.add(this)
        addStateListener(recorder)
        assertEquals(0, startPlay(ILivePlayer.PlayOption.ALL))
    }

    @Test
    fun aViewerOnTheMicPlaysAnAnchorThroughThunderAndStops() {
        onAir()
        val (live, infos) = join(ClientRole.Anchor)
        val player = AudienceLivePlayer(infos.filter { !it.isMix }.toSet(), live).also { players.add(it) }
        assertEquals(false, player.isMix)
        player.addStateListener(recorder)
        player.createMediaView(app)
        assertEquals(0, player.startPlay(ILivePlayer.PlayOption.ALL))
        await { events.takeIf { it.contains("started 1001") } }
        // the Thunder player subscribed the anchor's video onto its canvas
        assertNotNull(shot(player))

        assertEquals(0, player.stopPlay())
        assertEquals(ILivePlayer.PlayState.Stopped, player.playState)
        assertTrue(events.contains("stopped 1001"))
        assertNull(shot(player))
        live.leave()
        live.setClientRole(ClientRole.Audience, null)
    }

    @Test
    fun theCdnPlayHeartbeatGoesOutWhilePlaying() {
        onAir()
        val (live, infos) = join(ClientRole.Audience)
        val before = SvcTraffic.seen.count { it == "9701/9" }
        val player = cdnPlayer(live, infos)
        val beats = { SvcTraffic.seen.count { it == "9701/9" } - before }
        val idle = { seconds: Int -> repeat(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); Thread.sleep(10) } }
        // one at the start, then one each interval (30 s)
        await { beats().takeIf { it == 1 } }
        idle(31)
        assertEquals(2, beats())
        player.stopPlay()
        // the audio plays on 9 s after the stop, then the heartbeat ends
        idle(10)
        val sent = beats()
        idle(40)
        assertEquals(sent, beats())
    }

    @Test
    fun aMultiPlayerLaysOutItsSeats() {
        onAir()
        val (live, infos) = join(ClientRole.Anchor)
        val positions = listOf(0, 1).map { VideoPosition().apply { index = it; x = it * 180; width = 180; height = 320 } }
        val player = MultiLivePlayer(positions, live).also { players.add(it) }
        player.addStateListener(recorder)
        player.setRequestUpdateSeat(object : MultiLivePlayer.SeatRequestHandler {
            override fun getSeatByUid(uid: Long) = (uid - 1001).toInt()
        })
        assertNotNull(player.createMediaView(app))
        assertEquals(0, player.addLiveInfos(infos.filter { !it.isMix }.toSet()))
        assertTrue(events.contains("started 1001"))
        // the anchor's video sits on its own seat, and no one on the next
        assertNotNull(player.getVideoScreenShotBySeat(0))
        assertNull(player.getVideoScreenShotBySeat(1))
        // a view that fills its parent is shot at its laid-out size
        player.createMediaView(app)!!.apply { layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT); layout(0, 0, 360, 320) }
        assertEquals(360, player.getVideoScreenShot()!!.width)
        // a live that has no streams yet takes its seat
        assertEquals(0, player.addLiveInfos(setOf(LiveInfo(1002, 0, 0, listOf(), false))))
        // a proxy built while no engine is there subscribes to no stream and stops none
        val stream = infos.first { !it.isMix }.streamInfoList.first { it.video != null }
        MultiMediaViewProxy(null, positions, null, null).run {
            assertEquals(-400, registerStream(stream))
            assertEquals(-400, unRegisterAllStream(stream))
        }
        live.leave()
        live.setClientRole(ClientRole.Audience, null)
    }

    @Test
    fun aStreamBroadcastReachesThePlayer() {
        onAir()
        val (live, infos) = join(ClientRole.Audience)
        val player = cdnPlayer(live, infos)
        await(played)
        // the live moves to another stream: the broadcast names the new version, the update brings it
        // and the viewer hands the changed live to its player, as the viewer component does
        AudienceProvider.getAudience(live)!!.addEventHandler(object : EmptyAudienceListener() {
            // LiveAudience hands the lives as they were, then as they are now
            override fun onLiveInfoChanged(before: MutableSet<LiveInfo>, now: MutableSet<LiveInfo>) {
                player.updateLiveInfoSet(now)
            }
        })
        val lines = events.count { it.startsWith("line") }
        onAir(stream = "video-2")
        await { events.takeIf { it.count { e -> e.startsWith("line") } > lines } }
        assertTrue(SvcTraffic.seen.contains("9701/5"))
        player.stopPlay()
    }

    @Test
    fun switchingQualityPlaysTheChosenGearsLineAndRefusesAGearNotOffered() {
        onAir()
        val (live, infos) = join(ClientRole.Audience)
        val player = cdnPlayer(live, infos)
        await(played)
        assertEquals(listOf(2, 4), player.videoQualities.map { it.gear }.sorted())
        val source = player.liveInfo.source

        assertEquals(1, player.switchQuality(VideoGearInfo(9, "none", 900, 0), 1, source))
        val lines = SvcTraffic.seen.count { it == "9701/7" }
        assertEquals(0, player.switchQuality(player.videoQualities.first { it.gear == 4 }, 1, source))
        await { SvcTraffic.seen.takeIf { it.count { s -> s == "9701/7" } > lines } }
        assertEquals(4, player.currentQuality.gear)
    }

    @Test
    fun aLineTheServerRefusesFailsThePlay() {
        onAir()
        val (live, infos) = join(ClientRole.Audience)
        // the live ends before the player starts: its line is no longer served
        ChannelState.end(100)
        val player = cdnPlayer(live, infos)
        await { events.takeIf { it.any { e -> e.startsWith("failed") } } }
        assertEquals(ILivePlayer.PlayState.PlayFail, player.playState)
    }
}
