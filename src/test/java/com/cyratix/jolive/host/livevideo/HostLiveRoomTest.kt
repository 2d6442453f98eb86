package com.cyratix.jolive.host.livevideo

import com.bratevik.base.SignalObserver
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.LoginProtocol
import com.bratevik.protocol.ProtoLoginEvent
import com.cyratix.jolive.DeviceLibDir
import com.cyratix.jolive.app.MainActivity
import com.cyratix.jolive.awaitPlugins
import com.cyratix.jolive.baseapi.ServiceLocator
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
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import tv.athena.live.api.IAthLiveRoom
import tv.athena.live.api.IYYViewerComponentApi
import tv.athena.live.api.entity.StartVideoParams
import tv.athena.live.api.liveinfo.LiveInfoUtils
import tv.athena.live.api.videoid.AbsVideoId
import tv.athena.live.streamaudience.model.LiveInfo
import com.cyratix.jolive.user.AccountManager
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
 * stand-in (stubs livebackend), with two users signed in on the signalling core in turn.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceLibDir::class])
class HostLiveRoomTest {
    private val anchor get() = ServiceLocator.getService(VideoPlayerView::class.java)
    private val rooms get() = ServiceLocator.getService(LiveRoomSource::class.java)
    private val linkMic get() = ServiceLocator.getService(LiveInterconnectApi::class.java)

    @Before
    fun start() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        awaitPlugins()
    }

    private fun <T> run(block: suspend () -> T): T {
        var result: Result<T>? = null
        GlobalScope.launch(Dispatchers.Main) { result = runCatching { block() } }
        return awaitMain(pick = { result }).getOrThrow()
    }

    /**
     * Signs [uid] in on the signalling core and as the app's account (the field the login result
     * sets; the login's validate server is not part of this test), then joins its channel [sid].
     */
    private fun signIn(uid: Long, sid: Long) {
        var done = false
        val observer = SignalObserver { if (it is ProtoLoginEvent.AuthRes) done = true }
        IProtoMgr.instance().login.addObserver(observer)
        IProtoMgr.instance().login.sendRequest(LoginProtocol.CreditReloginReq().apply { this.uid = uid; payload = byteArrayOf(7) })
        awaitMain { done.takeIf { it } }
        IProtoMgr.instance().login.removeObserver(observer)
        AccountManager::class.java.getDeclaredField("uid").apply { isAccessible = true }.setLong(AccountManager, uid)
        assertEquals(JoinChannelResultSuccess(sid, sid), run { ServiceLocator.getService(ChannelService::class.java).joinChannel(sid, sid) })
    }

    @Test
    fun anchorStartsAndStopsLiveAndTheRoomInfoFollows() {
        signIn(1L, 500L)
        // no live in the channel: the room info query ends in its failure path
        assertNull(run { rooms.fetchRoomInfo("500", "500") })

        assertTrue(run { anchor.checkStream("500", "500", "first live", "cover") })
        assertEquals("first live", ChannelState.live(500L)!!.title)
        assertEquals(listOf(JoLivePublishInfo(1L, 0)), run { rooms.fetchRoomInfo("500", "500") }!!.publishList)
        // the room-info broadcast of the start names the owner, whose end-live then reaches observers
        awaitMain { rooms.observeRoomInfo().value?.publishList?.takeIf { it.isNotEmpty() } }

        anchor.resume()
        assertEquals(1L, awaitMain { rooms.observeEndLive().value }.uid)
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
        signIn(1L, 600L)
        assertTrue(run { anchor.checkStream("600", "600", "one", "") })
        // no one is live in channel 700 yet: the invite is refused
        assertFalse(run { linkMic.inviteLinkMic("600", "600", "700", "700", 2, 10, 1) })

        // user 2 invites the anchor of channel 600
        signIn(2L, 700L)
        assertTrue(run { linkMic.inviteLinkMic("700", "700", "600", "600", 2, 10, 1) })

        // user 1 comes back; the invite waiting for it arrives with its first call
        signIn(1L, 600L)
        run { linkMic.fetchReconnectData("600", "1", 2) }
        val invite = awaitMain { invites.firstOrNull() }
        assertEquals(2L, invite.inviterUserInfo!!.uid)
        assertEquals("700", invite.inviterSid)
        val accepted = run { linkMic.acceptLinkMic("700", "700", 2, invite.inviteId) } as JoAcceptLinkMicSuccess
        assertEquals(listOf(JoInterconnectInfo(2L, 2)), run { rooms.fetchRoomInfo("600", "600") }!!.interconnectList)

        // the inviter hears the acceptance and, the room's anchor flow stopped, publishes on the link's token
        signIn(2L, 700L)
        assertEquals(accepted.liveAuthToken, run { linkMic.fetchReconnectData("700", "2", 2) }.liveAuthToken)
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
        signIn(1L, 800L)
        assertTrue(run { anchor.checkStream("800", "800", "watch me", "") })

        // user 2 joins the channel: the host's room hears of the live through the stream service
        signIn(2L, 800L)
        val state = ServiceLocator.getService(LiveStateSource::class.java)
        assertEquals(1L, awaitMain { state.getMembers().value?.singleOrNull() }.uid)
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
        val player = room.getLiveRoomComponentApi(IYYViewerComponentApi::class.java).createViewerPlayer()
        player.init()
        player.setVideoContainer(FrameLayout(RuntimeEnvironment.getApplication()))
        player.startPlay(StartVideoParams(object : AbsVideoId() {
            override fun match(liveInfo: LiveInfo) = LiveInfoUtils.containsUid(liveInfo, 1L)
        }))
        awaitMain({ "; statuses: $statuses" }) { statuses.takeIf { it.contains("loading 1") } }
        player.stopPlay()
        awaitMain({ "; statuses: $statuses" }) { statuses.takeIf { it.contains("ended 1") } }

        // the anchor ends the live: the viewer's room hears its streams are gone
        signIn(1L, 800L)
        anchor.resume()
        awaitMain { state.getMembers().value?.takeIf { it.isEmpty() && ChannelState.live(800L) == null } }
    }
}
