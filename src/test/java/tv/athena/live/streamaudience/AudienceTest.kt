package tv.athena.live.streamaudience

import android.app.Application
import android.content.Context
import android.os.Looper
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.SvcRequests
import com.google.protobuf.nano.MessageNano
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.live.streamaudience.audience.EmptyAudienceListener
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streambase.LiveEngine
import tv.athena.live.streambase.SdkContext
import tv.athena.live.streambase.SvcBackend
import tv.athena.live.streambase.model.ClientRole
import tv.athena.live.streambase.model.InitParams2
import tv.athena.live.streambase.protocol.nano.StreamProtos
import tv.athena.live.streambase.services.Service
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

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
        if (AudienceKit.init(params(), null) == 0) {
            IProtoMgr.instance().svc.sendRequest(SvcRequests.SubscribeReq(intArrayOf(10588)))
        }
        await { Service.isServiceReady().takeIf { it } }
    }

    private fun <T> await(pick: () -> T?): T {
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            pick()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("timed out; requests: ${SvcBackend.requests}")
    }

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
}
