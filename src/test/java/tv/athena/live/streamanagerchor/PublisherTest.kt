/*
 * Drives the anchor-side Publisher under Robolectric against the test's svc and signalling
 * backends. setUp installs SvcTraffic and initialises the anchor module; only when init returns 0
 * does it subscribe the svc channel, wait for Service readiness and send a relogin. It then waits
 * until AnchorConfigManager holds a business config, which every Publisher in these tests reads.
 * Each test joins a room as anchor through anchorInRoom, then checks config parsing, the publish
 * lifecycle, the camera, microphone and audio filter calls, or the server record flow, asserting
 * the order of the svc requests recorded in SvcTraffic.seen.
 */
package tv.athena.live.streamanagerchor

import android.app.Application
import android.content.Context
import android.os.Looper
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.LoginProtocol
import com.bratevik.protocol.SvcRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.live.streamanagerchor.bean.PreviewParams
import tv.athena.live.streamanagerchor.bean.VideoEncoderType
import tv.athena.live.streamanagerchor.bean.YLKLocalVideoStats
import tv.athena.live.streamanagerchor.config.AnchorConfigManager
import tv.athena.live.streambase.LiveEngine
import tv.athena.live.streambase.SvcTraffic
import livebackend.ChannelState
import tv.athena.live.streambase.YLKLive
import tv.athena.live.streambase.model.ClientRole
import tv.athena.live.streambase.model.InitParams2
import tv.athena.live.streambase.services.Service
import tv.athena.live.streambase.thunder.ThunderManager
import tv.athena.live.thunderapi.AudioEffectParams
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import tv.athena.live.streambase.awaitMain

/**
 * The anchor side over the signalling, svc and Thunder stand-ins, with the test's svc backend
 * giving the anchor config, the live meta and the record task. A sandbox of its own keeps its
 * engine apart from the other live tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["tv.athena.live.streamanagerchor"])
class PublisherTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Publisher callbacks append here from other threads; await's timeout message prints the list.
     */
    private val events = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.nativeLibraryDir = "/data/app/lib"
        SvcTraffic.install()
        val params = InitParams2(app, 7, "official", false, "jolive", 10086, "device", null).apply { uid = 42 }
        // Only a zero result from init leads to subscribing and logging in; any other result goes
        // straight to the config wait.
        if (AnchorInitializer.init(params) == 0) {
            IProtoMgr.instance().svc.sendRequest(SvcRequests.SubscribeReq(intArrayOf(10588)))
            await { Service.isServiceReady().takeIf { it } }
            // once signed in, the configs come from the server
            IProtoMgr.instance().login.sendRequest(LoginProtocol.CreditReloginReq().apply { uid = 42; payload = byteArrayOf(7) })
        }
        await { AnchorConfigManager.INSTANCE.businessConfig }
    }

    /**
     * Conditions are written with takeIf, so pick yields null until they hold and the value once
     * they do; the first lambda renders events and SvcTraffic.seen for awaitMain's message.
     */
    private fun <T> await(pick: () -> T?): T = awaitMain({ "; events: $events, svc: ${SvcTraffic.seen}" }, pick)

    private fun anchorInRoom(room: String): YLKLive {
        // Each call builds a new YLKLive, sets the anchor role before joining as uid 42, and waits
        // for the Joined state.
        val live = LiveEngine.getInstance().buildLive()
        live.setClientRole(ClientRole.Anchor, null)
        live.join(42, room, "0")
        await { live.state.takeIf { it == YLKLive.State.Joined } }
        return live
    }

    /**
     * Only publish success, publish failure and the first sent video frame are recorded, as
     * strings such as "success 2".
     */
    private val listener = object : PublisherListener {
        override fun onPublishSuccess(channelId: Int) { events.add("success $channelId") }
        override fun onPublishSdkAuthResult(errorCode: Int) {}
        override fun onPublishAuthFailed(online: Boolean, dstId: Int, reason: Int) {}
        override fun onPublishFailed(channelId: Int, errorCode: Int, msg: String) { events.add("failed $channelId $errorCode") }
        override fun onVideoUploadRateEvent(uid: Int, uploadRate: Int) {}
        override fun onFirstLocalVideoFrameSent(elapsed: Int) { events.add("first video frame") }
        override fun onFirstLocalAudioFrameSent(elapsed: Int) {}
        override fun onConnectionStatus(status: Int) {}
        override fun onVideoEncodeResolution(width: Int, height: Int) {}
        override fun onVideoEncodeType(type: VideoEncoderType) {}
        override fun onVideoDownloadPackageLossRate(uid: Int, loseRate: Int) {}
        override fun onVideoUploadPackageLossRate(uid: Int, loseRate: Int) {}
        override fun onLocalVideoStats(yLocalVideoStats: YLKLocalVideoStats) {}
        override fun onAudioCaptureErrorEvent(macAddress: Long, errorCode: Int) {}
    }

    @Test
    fun anchorInitFetchesTheAnchorConfig() {
        val publisher = Publisher(LiveEngine.getInstance().buildLive())
        // The business config loaded in setUp yields two live configs, with "smooth" first and
        // current.
        assertEquals(listOf("smooth", "hd"), publisher.liveConfigs!!.map { it.name })
        assertEquals("smooth", publisher.currentLiveConfig2!!.name)
        assertEquals("show", publisher.businessLiveConfigs!!.liveTypeMap[0])
    }

    @Test
    fun aPublisherStartsTheStreamBeatsSwitchesQualityAndStops() {
        val live = anchorInRoom("100")
        val publisher = Publisher(live)
        publisher.setPublishConfig(listener)
        // Clearing seen after the join means the order checks below see only publish traffic.
        SvcTraffic.seen.clear()

        assertEquals(0, publisher.startPublish(publisher.liveConfigs!![0]))
        await { events.takeIf { it.contains("success 2") } }
        assertEquals(Publisher.VideoState.Publishing, publisher.videoState)
        // the start goes out, then the heartbeat on its trigger
        await { SvcTraffic.seen.takeIf { it.contains("9700/53") && it.indexOf("9700/57") > it.indexOf("9700/53") } }

        val hd = publisher.liveConfigs!![1]
        // switchQuality returns 0 and updates currentLiveConfig at once, with no wait.
        assertEquals(0, publisher.switchQuality(hd))
        assertEquals("hd", publisher.currentLiveConfig!!.name)

        // stopPublish resets videoState synchronously, but its svc request goes out later, hence
        // the await.
        assertEquals(0, publisher.stopPublish())
        assertEquals(Publisher.VideoState.Idle, publisher.videoState)
        await { SvcTraffic.seen.takeIf { it.contains("9700/55") } }
        live.leave()
        live.setClientRole(ClientRole.Audience, null)
        // Leaving and switching back to audience returns ThunderManager to IDLE before the test
        // ends.
        await { ThunderManager.getInstance().state.takeIf { it == ThunderManager.ThunderState.IDLE } }
    }

    @Test
    fun cameraMicrophoneAndAudioFilterDriveTheEngine() {
        val live = anchorInRoom("200")
        val publisher = Publisher(live)
        val camera = publisher.cameraApi
        assertNotNull(camera.videoView())
        assertTrue(camera.startPreview(PreviewParams(2, 0)))
        assertTrue(camera.isPreviewing)
        assertTrue(camera.isZoomSupport())
        // setZoom returns the zoom it applied, here exactly the 2f requested.
        assertEquals(2f, camera.setZoom(2f))
        camera.switchFrontCamera(false)
        assertEquals(0, camera.setCameraTorchOn(true))
        camera.stopPreview()

        val mic = publisher.microphoneApi
        assertTrue(mic.setMicVolume(80))
        // 80 is accepted and 1000 rejected, so the volume has an upper bound somewhere between
        // them.
        assertFalse(mic.setMicVolume(1000))

        val filter = publisher.audioFilter
        assertEquals(0, filter.setEnableReverb(true))
        assertEquals(0, filter.setReverbExParameter(AudioEffectParams.ReverbExParams().apply { roomSize = 50f }))
        live.leave()
        live.setClientRole(ClientRole.Audience, null)
    }

    @Test
    fun serverRecordStartsWithItsTaskAndStops() {
        // the anchor's live is on in channel 300, as the live server's start-live answer records it
        ChannelState.start(ChannelState.Live(300, 0, 42, "live", "video-42"))
        val live = anchorInRoom("300")
        val publisher = Publisher(live)
        SvcTraffic.seen.clear()
        publisher.startVideoServerRecord(42, "program-1")
        // the task id answer starts the record heartbeat at once
        await { SvcTraffic.seen.takeIf { it.contains("uri:290602") } }
        // After clearing, the first request recorded must be the record start, ahead of any
        // heartbeat.
        assertEquals("uri:2cef02", SvcTraffic.seen.first())
        publisher.stopVideoServerRecord()
        await { SvcTraffic.seen.takeIf { it.contains("uri:290702") } }
        // a record stopped before its task id comes back is stopped when the id arrives, with no heartbeat
        SvcTraffic.seen.clear()
        // The stop follows the start immediately, before the task id answer has been handled.
        publisher.startVideoServerRecord(42, "program-2")
        publisher.stopVideoServerRecord()
        await { SvcTraffic.seen.takeIf { it.contains("uri:290702") } }
        // Only the stop request appears; no heartbeat was started for this record.
        assertFalse(SvcTraffic.seen.contains("uri:290602"))
        // Undoes the ChannelState.start made at the top of this test.
        ChannelState.end(300)
        live.leave()
        live.setClientRole(ClientRole.Audience, null)
    }
}
