package com.cyratix.jolive.host.livevideo

import com.cyratix.jolive.DeviceLibDir
import com.cyratix.jolive.app.MainActivity
import com.cyratix.jolive.awaitPlugins
import com.cyratix.jolive.baseapi.ServiceLocator
import com.cyratix.jolive.baseapi.account.AccountService
import com.cyratix.jolive.baseapi.live.ChannelService
import com.cyratix.jolive.baseapi.live.JoinChannelResultSuccess
import com.cyratix.jolive.baseapi.live.info.JoInterconnectInfo
import com.cyratix.jolive.baseapi.live.info.JoLivePublishInfo
import com.cyratix.jolive.baseapi.live.info.LiveRoomSource
import com.cyratix.jolive.baseapi.live.interconnect.InterconnectCallback
import com.cyratix.jolive.baseapi.live.interconnect.InterconnectListener
import com.cyratix.jolive.baseapi.live.interconnect.JoAcceptLinkMicSuccess
import com.cyratix.jolive.baseapi.live.interconnect.JoInviteLiveInterconnectResultUnicast
import com.cyratix.jolive.baseapi.live.interconnect.JoInviteLiveInterconnectUnicast
import com.cyratix.jolive.baseapi.live.interconnect.JoLiveInterconnectUpdate
import com.cyratix.jolive.baseapi.live.interconnect.LiveInterconnectApi
import com.cyratix.jolive.baseapi.live.model.interconnect.JoStepResult
import com.cyratix.jolive.baseapi.live.player.VideoPlayerView
import com.cyratix.jolive.baseapi.live.player.JoVideoPlayInfo
import com.cyratix.jolive.baseapi.live.player.PlayerHost
import com.cyratix.jolive.baseapi.live.player.PlayerListener
import com.cyratix.jolive.baseapi.live.param.LiveStateSource
import com.cyratix.jolive.host.livesdk.ChannelManager
import com.cyratix.jolive.user.API_URL_KEY
import com.cyratix.loginsdk.api.login.JoSuccessResult
import apiserver.ApiServer
import org.robolectric.Shadows.shadowOf
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import tv.athena.live.api.IAthLiveRoom
import tv.athena.live.room.AthLiveRoomImpl
import tv.athena.live.api.IYYViewerComponentApi
import tv.athena.live.api.entity.StartVideoParams
import tv.athena.live.api.liveinfo.LiveInfoUtils
import tv.athena.live.api.videoid.AbsVideoId
import tv.athena.live.streamaudience.model.LiveInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livebackend.ChannelState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.athena.live.streambase.awaitMain
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The live services a plug-in gets from the host, from the app's start, against the live server
 * stand-in (stubs livebackend), with two accounts logged in through the app's login in turn.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceLibDir::class])
class HostLiveRoomTest {
    private val anchor get() = ServiceLocator.getService(VideoPlayerView::class.java)
    private val rooms get() = ServiceLocator.getService(LiveRoomSource::class.java)
    private val linkMic get() = ServiceLocator.getService(LiveInterconnectApi::class.java)
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            .putString(API_URL_KEY, validateServer.baseUrl())
        Robolectric.buildActivity(MainActivity::class.java).setup()
        awaitPlugins()
    }

    private fun <T> run(block: suspend () -> T): T {
        var result: Result<T>? = null
        GlobalScope.launch(Dispatchers.Main) { result = runCatching { block() } }
        return awaitMain(pick = { result }).getOrThrow()
    }

    /**
     * Logs [mobile] in through the login the app registers (the UDB core and the validate server
     * stand-ins sign it in on the signalling core and as the app's account), then joins its channel
     * [sid]; the account's uid.
     */
    private fun signIn(mobile: String, sid: Long): Long {
        val login = run { ServiceLocator.getService(AccountService::class.java).loginWithPassword(mobile, "pw") }
        val uid = (login as JoSuccessResult).data!!.uid!!.toLong()
        assertEquals(JoinChannelResultSuccess(sid, sid), run { ServiceLocator.getService(ChannelService::class.java).joinChannel(sid, sid) })
        return uid
    }

    @Test
    fun anchorStartsAndStopsLiveAndTheRoomInfoFollows() {
        val anchorUid = signIn(ANCHOR, 500L)
        // no live in the channel: the room info query ends in its failure path
        assertNull(run { rooms.fetchRoomInfo("500", "500") })

        assertTrue(run { anchor.checkStream("500", "500", "first live", "cover") })
        assertEquals("first live", ChannelState.live(500L)!!.title)
        assertEquals(listOf(JoLivePublishInfo(anchorUid, 0)), run { rooms.fetchRoomInfo("500", "500") }!!.publishList)
        // the room-info broadcast of the start names the owner, whose end-live then reaches observers
        awaitMain { rooms.observeRoomInfo().value?.publishList?.takeIf { it.isNotEmpty() } }

        anchor.resume()
        assertEquals(anchorUid, awaitMain { rooms.observeEndLive().value }.uid)
        assertNull(ChannelState.live(500L))
    }

    @Test
    fun linkMicInviteAndAcceptBetweenTwoUsers() {
        val invites = CopyOnWriteArrayList<JoInviteLiveInterconnectUnicast>()
        val results = CopyOnWriteArrayList<JoInviteLiveInterconnectResultUnicast>()
        linkMic.addInterconnectListener(object : InterconnectListener {
            override fun onInviteReceived(invite: JoInviteLiveInterconnectUnicast) { invites.add(invite) }
            override fun onInviteResultReceived(result: JoInviteLiveInterconnectResultUnicast) { results.add(result) }
            override fun onInterconnectUpdate(update: JoLiveInterconnectUpdate) {}
            override fun onInterconnectUpdateEnd(update: JoLiveInterconnectUpdate) {}
        })
        val anchorUid = signIn(ANCHOR, 600L)
        assertTrue(run { anchor.checkStream("600", "600", "one", "") })
        // no one is live in channel 700 yet: the invite is refused
        assertFalse(run { linkMic.inviteLinkMic("600", "600", "700", "700", 2, 10, 1) })

        // the other account invites the anchor of channel 600
        val inviterUid = signIn(VIEWER, 700L)
        assertTrue(run { linkMic.inviteLinkMic("700", "700", "600", "600", 2, 10, 1) })

        // the anchor comes back; the invite waiting for it arrives with its first call
        signIn(ANCHOR, 600L)
        run { linkMic.fetchReconnectData("600", "$anchorUid", 2) }
        val invite = awaitMain { invites.firstOrNull() }
        assertEquals(inviterUid, invite.inviterUserInfo!!.uid)
        assertEquals("700", invite.inviterSid)
        val accepted = run { linkMic.acceptLinkMic("700", "700", 2, invite.inviteId) } as JoAcceptLinkMicSuccess
        assertEquals(listOf(JoInterconnectInfo(inviterUid, 2)), run { rooms.fetchRoomInfo("600", "600") }!!.interconnectList)

        // the inviter hears the acceptance and, the room's anchor flow stopped, publishes on the link's token
        signIn(VIEWER, 700L)
        assertEquals(accepted.liveAuthToken, run { linkMic.fetchReconnectData("700", "$inviterUid", 2) }.liveAuthToken)
        assertTrue(awaitMain { results.firstOrNull() }.isAccept)
        anchor.resume()
        val events = CopyOnWriteArrayList<String>()
        anchor.startPlay(accepted.liveAuthToken, "700", "700", object : InterconnectCallback {
            override fun onInterconnectStart() { events.add("start") }
            override fun onStepError(code: Int, msg: String, result: JoStepResult?) { events.add("error $code") }
            override fun onInterconnectError(result: JoStepResult) { events.add("failed") }
        })
        assertEquals("start", awaitMain { events.firstOrNull() })
        anchor.pause()
    }

    @Test
    fun aViewerInTheChannelOfAStartedLiveGetsItsStreamsPlayStatusAndCdnUrl() {
        val anchorUid = signIn(ANCHOR, 800L)
        assertTrue(run { anchor.checkStream("800", "800", "watch me", "") })

        // the other account joins the channel: the host's room hears of the live through the stream service
        signIn(VIEWER, 800L)
        val state = ServiceLocator.getService(LiveStateSource::class.java)
        val member = awaitMain { state.getMembers().value?.singleOrNull() }
        assertEquals(anchorUid, member.uid)
        // the seat comes from the stream's business info: the anchor's own
        assertEquals(0, member.seat)
        // the anchor CDN url: the live's line, on this machine
        val url = awaitMain { state.getRoomId().value?.takeIf { it.isNotEmpty() } }
        assertTrue(url, url.matches(Regex("http://127\\.0\\.0\\.1:\\d+/live/800/.+\\.mp4")))

        // a plug-in's player on the anchor's video: the player host hands its play status on
        val statuses = CopyOnWriteArrayList<String>()
        val host = ServiceLocator.getService(PlayerHost::class.java)
        host.addListener(object : PlayerListener {
            override fun onPlayInfoChanged(jvPlayInfo: JoVideoPlayInfo) { statuses.add("loading ${jvPlayInfo.uid}") }
            override fun onPlayStarted(jvPlayInfo: JoVideoPlayInfo) { statuses.add("playing ${jvPlayInfo.uid}") }
            override fun onPlayEnded(jvPlayInfo: JoVideoPlayInfo) { statuses.add("ended ${jvPlayInfo.uid}") }
        })
        val room = ChannelManager.mJoLiveRoom.let { m ->
            m.javaClass.getDeclaredMethod("getLiveRoom").apply { isAccessible = true }.invoke(m) as IAthLiveRoom
        }
        // the joined room was activated: its engine runs its heartbeat
        assertTrue((room as AthLiveRoomImpl).engine!!.heartBeatProvider != null)
        // a second video live comes to the viewer's room and goes again: the members follow it
        val viewer = room.getLiveRoomComponentApi(IYYViewerComponentApi::class.java)
        val guest = viewer.liveInfoListHolder.getLiveInfoList().first { it.hasVideo() }.let { LiveInfo(9, 0, it.source, it.streamInfoList, it.isMix) }
        viewer.liveInfoListHolder.add(listOf(guest))
        viewer.liveInfoChangeEventHandler.getListeners().forEach { it.onAddLiveInfos(listOf(guest)) }
        awaitMain { state.getMembers().value?.takeIf { it.size == 2 } }
        viewer.liveInfoListHolder.removeLiveInfoSet(listOf(guest))
        viewer.liveInfoChangeEventHandler.getListeners().forEach { it.onRemoveLiveInfos(listOf(guest)) }
        assertEquals(anchorUid, awaitMain { state.getMembers().value?.singleOrNull() }.uid)
        val player = viewer.createViewerPlayer()
        player.init()
        player.setVideoContainer(FrameLayout(RuntimeEnvironment.getApplication()))
        player.startPlay(StartVideoParams(object : AbsVideoId() {
            override fun match(liveInfo: LiveInfo) = LiveInfoUtils.containsUid(liveInfo, anchorUid)
        }))
        awaitMain({ "; statuses: $statuses" }) { statuses.takeIf { it.contains("loading $anchorUid") } }
        player.stopPlay()
        awaitMain({ "; statuses: $statuses" }) { statuses.takeIf { it.contains("ended $anchorUid") } }
        // the viewer leaves: its room's members and CDN url are cleared
        ServiceLocator.getService(ChannelService::class.java).leaveChannel()
        awaitMain { state.getMembers().value?.takeIf { it.isEmpty() } }
        assertEquals("", state.getRoomId().value)

        // the anchor comes back and ends its live
        signIn(ANCHOR, 800L)
        anchor.resume()
        awaitMain { (ChannelState.live(800L) == null).takeIf { it } }
    }

    companion object {
        private const val ANCHOR = "13800000101"
        private const val VIEWER = "13800000102"
        private val validateServer = ApiServer(0).apply { start() }
    }
}
