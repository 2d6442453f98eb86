package tv.athena.live.streamaudience

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.SvcRequests
import com.google.protobuf.nano.MessageNano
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
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos
import tv.athena.live.streamaudience.audience.streamline.PlayFailInfo
import tv.athena.live.streamaudience.audience.streamline.YLKLineInfo
import tv.athena.live.streamaudience.model.CdnPlayerInitParams
import tv.athena.live.streamaudience.model.StreamInfo
import tv.athena.live.streamaudience.model.VideoGearInfo
import tv.athena.live.streambase.YLKLive
import tv.athena.live.streambase.protocol.nano.ProtocolMessages
import tv.athena.live.thunderapi.entity.VideoPosition
import org.junit.Assert.assertNull
import tv.athena.live.streamaudience.audience.services.QueryGearLineOperation
import tv.athena.live.streamaudience.model.StreamLineInfo
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streambase.LiveEngine
import tv.athena.live.streambase.SdkContext
import tv.athena.live.streambase.SvcBackend
import tv.athena.live.streambase.model.ClientRole
import tv.athena.live.streambase.model.InitParams2
import tv.athena.live.streambase.protocol.nano.AvpProto
import tv.athena.live.streambase.protocol.nano.StreamProtos
import tv.athena.live.streambase.services.Service
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import tv.athena.live.streambase.awaitMain

/**
 * The audience side over the signalling stand-in, with SvcBackend playing the viewer stream
 * service. A sandbox of its own, so AudienceKit starts the engine here.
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
        SvcBackend.install()
        // the viewer config, as the media-meta service gives it and as an earlier run cached it
        // (the engine's state picks which of the two the strategy loads)
        val viewerConfig =
            """{"codeRateLevelDefinition":{"h264":{"2":{"quality":0,"width":640,"height":360,"bitRate":800,"frameRate":15}}},"h265DecodeSupport":{"h265DecodeSupport":2}}"""
        SvcBackend.configs["viewerConfig"] = viewerConfig
        app.openFileOutput("viewerConfig", Context.MODE_PRIVATE).use { it.write(viewerConfig.toByteArray()) }
        // the CDN player engine as the app sets it up (LivePlatformInit), GSLB left out
        if (AudienceKit.init(params(), CdnInitParams(CdnPlayerInitParams(cacheDirectory = null, looper = Looper.getMainLooper()), null)) == 0) {
            IProtoMgr.instance().svc.sendRequest(SvcRequests.SubscribeReq(intArrayOf(10588)))
        }
        await { Service.isServiceReady().takeIf { it } }
    }

    private fun <T> await(pick: () -> T?): T = awaitMain({ "; requests: ${SvcBackend.requests}" }, pick)

    @Test
    fun initStartsTheEngineLoadsTheViewerConfigAndGivesEachLiveItsAudience() {
        // the viewer config strategy loaded the config with its gears
        val configs = await { SdkContext.getInstance().mediaConfig.takeIf { it.h265HwDecodeMode == 2 } }
        assertEquals(listOf(2), configs.h264Gears.map { it.gear })
        val live = LiveEngine.getInstance().buildLive()
        assertNotNull(AudienceProvider.getAudience(live))
        assertNotNull(AudienceProvider.getStreamLineRepo(live))
    }

    @Test
    fun aViewerJoinsQueriesTheStreamsAndHearsOfTheLive() {
        val stream = StreamProtos.StreamInfo2().apply {
            category = 3
            mediaType = 2
            streamName = "video-1"
            streamAlias = "alias-1"
            lineKey = "key-1"
            uid64 = 1001
            primarySource = 1
            attributes = """{"rate":800,"encoderType":100,"width":640,"height":360,"fps":15,"gear_info":{"gear":2,"name":"HD","seq":200}}"""
        }
        SvcBackend.answers["9701/3"] = MessageNano.toByteArray(StreamProtos.QueryStreamInfoResp().apply {
            channelStreamInfo = StreamProtos.ChannelStreamInfo().apply { version = 1; streamInfos = arrayOf(stream) }
        })
        val added = CopyOnWriteArrayList<LiveInfo>()
        val live = LiveEngine.getInstance().buildLive()
        live.setClientRole(ClientRole.Audience, null)
        AudienceProvider.getAudience(live)!!.addEventHandler(object : EmptyAudienceListener() {
            override fun onLiveInfoAdded(liveInfos: MutableSet<LiveInfo>) {
                added.addAll(liveInfos)
            }
        })
        assertEquals(0, live.join(42, "100", "200"))

        val info = await { added.firstOrNull() }
        assertTrue(SvcBackend.requests.contains("9701/3"))
        val video = info.streamInfoList.first().video
        assertEquals(640, video.width)
        assertEquals(2, video.videoGearInfo.gear)
        assertEquals(800, video.codeRate)
    }

    @Test
    fun theLineRepoQueriesTheLinesOfAStream() {
        SvcBackend.answers["9701/7"] = MessageNano.toByteArray(StreamProtos.QueryGearLineInfoResponse().apply {
            avpInfoRes = AvpProto.AvpInfoRes().apply {
                streamLineAddr = hashMapOf("key-1" to AvpProto.LineAddr().apply {
                    lineNo = 1
                    stage = "s1"
                    lineDetail = AvpProto.LineDetail().apply { url = "http://cdn.example/live.flv" }
                })
            }
        })
        val live = LiveEngine.getInstance().buildLive()
        live.setClientRole(ClientRole.Audience, null)
        assertEquals(0, live.join(42, "100", "200"))
        val streamInfo = LiveInfo.generateByJson(
            """{"uid":1001,"streams":[{"video":{"streamName":"video-1","streamKey":"key-1","width":640,"height":360,"codeRate":800,"gear":{"gear":2,"name":"HD","seq":200}}}]}"""
        )!!.streamInfoList.first()
        val lines = CopyOnWriteArrayList<StreamLineInfo>()
        AudienceProvider.getStreamLineRepo(live)!!.fetchCdnUrl(streamInfo, 1, true, object : QueryGearLineOperation.GearLineCallback {
            override fun onGearLineResult(result: Int, message: String?, streamLineInfo: StreamLineInfo?) {
                if (result == 0 && streamLineInfo != null) lines.add(streamLineInfo)
            }
        })
        val line = await { lines.firstOrNull() }.lineHasUrlList.single()
        assertEquals("key-1", line.streamKey)
        assertEquals("http://cdn.example/live.flv", line.url)
    }

    private val events = CopyOnWriteArrayList<String>()
    private val players = CopyOnWriteArrayList<AbsLivePlayer>()

    /** Players are released as the viewer component releases them; a CDN player's heartbeat ends with it. */
    @After
    fun tearDown() = players.forEach { it.reset() }

    /** What the players tell their listeners, as "started 1001", "line http://cdn1.example", "failed 103". */
    private val recorder = object : ILivePlayer.PlayerEventListener {
        override fun onStreamPrepared(player: ILivePlayer, liveInfo: LiveInfo, streamInfo: StreamInfo) {}
        override fun onStreamStarted(player: ILivePlayer, liveInfo: LiveInfo, streamInfo: StreamInfo?) { events.add("started ${liveInfo.uid}") }
        override fun onStreamStopped(player: ILivePlayer, liveInfo: LiveInfo, streamInfo: StreamInfo?) { events.add("stopped ${liveInfo.uid}") }
        override fun onStreamSelected(player: ILivePlayer, liveInfo: LiveInfo, streamInfo: StreamInfo, msg: PlayFailInfo?) { events.add("failed ${msg?.errorCode()}") }
        override fun onGearsUpdated(player: ILivePlayer, liveInfo: LiveInfo, uri: Int, ssid: Int, previousGear: VideoGearInfo?, lineInfoList: MutableList<YLKLineInfo>?) {}
        override fun onPlayerReset() {}
        override fun onPlayStateEvent(player: ILivePlayer, info: PlayerInfos.CdnPlayLineInfo) { events.add("line ${info.urlDomain}") }
    }

    private fun stream(category: Int, key: String, uid: Long, attrs: String = "", room: String? = null, gear: Int = 2) = StreamProtos.StreamInfo2().apply {
        this.category = category
        mediaType = 2
        streamName = "name-$key"
        lineKey = key
        uid64 = uid
        primarySource = 1
        attributes = """{"rate":800,"encoderType":100,"width":640,"height":360,"fps":15,"gear_info":{"gear":$gear,"name":"G$gear","seq":${gear * 100}}$attrs}"""
        if (room != null) thunderStream = ProtocolMessages.ThunderStream().apply { thunderUid = "$uid"; thunderRoom = room }
    }

    private fun query(vararg streams: StreamProtos.StreamInfo2) {
        SvcBackend.answers["9701/3"] = MessageNano.toByteArray(StreamProtos.QueryStreamInfoResp().apply {
            channelStreamInfo = StreamProtos.ChannelStreamInfo().apply { version = 1; streamInfos = arrayOf(*streams) }
        })
    }

    private fun lines(key: String, url: String, result: Int = 0, vararg more: Pair<String, String>) = MessageNano.toByteArray(StreamProtos.QueryGearLineInfoResponse().apply {
        this.result = result
        avpInfoRes = AvpProto.AvpInfoRes().apply {
            streamLineAddr = HashMap((more.toList() + (key to url)).associate { (k, u) ->
                k to AvpProto.LineAddr().apply { lineNo = 1; stage = "s1"; lineDetail = AvpProto.LineDetail().apply { this.url = u } }
            })
        }
    })

    /** A viewer (on the mic, so in the Thunder room, as an anchor) joins channel 100/200; the stream query gives [streams]. */
    private fun join(role: ClientRole, vararg streams: StreamProtos.StreamInfo2): Pair<YLKLive, Set<LiveInfo>> {
        query(*streams)
        val added = CopyOnWriteArrayList<LiveInfo>()
        val live = LiveEngine.getInstance().buildLive()
        live.setClientRole(role, null)
        AudienceProvider.getAudience(live)!!.addEventHandler(object : EmptyAudienceListener() {
            override fun onLiveInfoAdded(liveInfos: MutableSet<LiveInfo>) { added.addAll(liveInfos) }
        })
        assertEquals(0, live.join(42, "100", "200"))
        await { live.state.takeIf { it == YLKLive.State.Joined } }
        await { added.takeIf { it.sumOf { info -> info.streamInfoList.size } >= streams.size } }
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
        val (live, infos) = join(ClientRole.Anchor, stream(1, "a-1001", 1001, room = "300"))
        val player = AudienceLivePlayer(infos, live).also { players.add(it) }
        assertEquals(false, player.isMix)
        player.addStateListener(recorder)
        player.createMediaView(app)
        assertEquals(0, player.startPlay(ILivePlayer.PlayOption.ALL))
        await { events.takeIf { it.contains("started 1001") } }
        assertEquals(2, player.currentQuality.gear)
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
        SvcBackend.answers["9701/7"] = lines("key-1", "http://cdn1.example/live.flv")
        val (live, infos) = join(ClientRole.Audience, stream(3, "key-1", 1001))
        val before = SvcBackend.requests.count { it == "9701/9" }
        val player = cdnPlayer(live, infos)
        val beats = { SvcBackend.requests.count { it == "9701/9" } - before }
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
        val (live, infos) = join(ClientRole.Anchor, stream(1, "a-1001", 1001, room = "100"), stream(1, "a-1002", 1002, room = "100"))
        val positions = listOf(0, 1).map { VideoPosition().apply { index = it; x = it * 180; width = 180; height = 320 } }
        val player = MultiLivePlayer(positions, live).also { players.add(it) }
        player.addStateListener(recorder)
        player.setRequestUpdateSeat(object : MultiLivePlayer.SeatRequestHandler {
            override fun getSeatByUid(uid: Long) = (uid - 1001).toInt()
        })
        assertNotNull(player.createMediaView(app))
        assertEquals(0, player.addLiveInfos(infos))
        assertTrue(events.containsAll(listOf("started 1001", "started 1002")))
        // each anchor's video sits on its own seat, and no one on the third
        assertNotNull(player.getVideoScreenShotBySeat(0))
        assertNotNull(player.getVideoScreenShotBySeat(1))
        assertNull(player.getVideoScreenShotBySeat(2))
        live.leave()
        live.setClientRole(ClientRole.Audience, null)
    }

    @Test
    fun aStreamBroadcastReachesThePlayer() {
        SvcBackend.answers["9701/7"] = lines("key-1", "http://cdn1.example/live.flv")
        val (live, infos) = join(ClientRole.Audience, stream(3, "key-1", 1001))
        val player = cdnPlayer(live, infos)
        await { events.takeIf { it.contains("line http://cdn1.example") } }
        // the live moves to another stream: the broadcast names the new version, the update brings it
        // and the viewer hands the changed live to its player, as the viewer component does
        AudienceProvider.getAudience(live)!!.addEventHandler(object : EmptyAudienceListener() {
            // LiveAudience hands the lives as they were, then as they are now
            override fun onLiveInfoChanged(before: MutableSet<LiveInfo>, now: MutableSet<LiveInfo>) {
                player.updateLiveInfoSet(now)
            }
        })
        SvcBackend.answers["9701/5"] = MessageNano.toByteArray(StreamProtos.UpdateStreamInfoResp().apply {
            channelStreamInfo = StreamProtos.ChannelStreamInfo().apply { version = 2; streamInfos = arrayOf(stream(3, "key-2", 1001)) }
        })
        SvcBackend.answers["9701/7"] = lines("key-2", "http://cdn2.example/live.flv")
        SvcBackend.broadcast(9701, 1, 100, 200, MessageNano.toByteArray(StreamProtos.StreamNotifyMessage().apply {
            msgType = 800
            streamNotifyShortMessage = StreamProtos.StreamNotifyShortMessage().apply { version = 2; channelId = "100"; subChannelId = "200" }
        }))
        await { events.takeIf { it.contains("line http://cdn2.example") } }
        assertTrue(SvcBackend.requests.contains("9701/5"))
        player.stopPlay()
    }

    @Test
    fun switchingQualityPlaysTheChosenGearsLineAndRefusesAGearNotOffered() {
        SvcBackend.answers["9701/7"] = lines("key-1", "http://cdn1.example/live.flv", 0, "key-4" to "http://cdn4.example/live.flv")
        val (live, infos) = join(ClientRole.Audience, stream(3, "key-1", 1001),
            stream(3, "key-4", 1001, gear = 4))
        val player = cdnPlayer(live, infos)
        await { events.takeIf { it.contains("line http://cdn1.example") } }
        assertEquals(listOf(2, 4), player.videoQualities.map { it.gear }.sorted())
        val source = player.liveInfo.source

        assertEquals(1, player.switchQuality(VideoGearInfo(9, "none", 900, 0), 1, source))
        assertEquals(0, player.switchQuality(player.videoQualities.first { it.gear == 4 }, 1, source))
        await { events.takeIf { it.contains("line http://cdn4.example") } }
        assertEquals(4, player.currentQuality.gear)
    }

    @Test
    fun aLineTheServerRefusesWithNoBackupFailsThePlay() {
        SvcBackend.answers["9701/7"] = lines("key-1", "", result = 555)
        val (live, infos) = join(ClientRole.Audience, stream(3, "key-1", 1001))
        val player = cdnPlayer(live, infos)
        await { events.takeIf { it.contains("failed 103") } }
        assertEquals(ILivePlayer.PlayState.PlayFail, player.playState)
    }

    @Test
    fun aLineOfAnEarlierStageThanTheStreamIsNotPlayed() {
        // the stream is at stage "s2"; the server only offers a line of stage "s1"
        SvcBackend.answers["9701/7"] = lines("key-1", "http://cdn1.example/live.flv")
        val (live, infos) = join(ClientRole.Audience, stream(3, "key-1", 1001, ""","stage":"s2""""))
        val player = cdnPlayer(live, infos)
        await { events.takeIf { it.contains("failed 101") } }
        assertTrue(events.none { it.startsWith("line") })
        player.stopPlay()
    }
}
