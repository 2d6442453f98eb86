/*
 * Checks in a Robolectric sandbox that VideoQualityHolder passes the play-status events of a live
 * room's viewer component to its PlayerListeners, but only between start and onHostDestroy. setUp
 * registers the application with injectHost and initialises LivePlatformSdk with a ChannelConfig.
 * The test then makes a room with the channel and viewer components and drives the room's
 * VideoPlayStatusDispatcher directly. Each listener call is recorded as a string, so order and
 * count can be compared. The steps run in a fixed order: add the listener, fire an event, start,
 * fire events, destroy, fire again.
 */
package com.cyratix.jolive.host.livevideo

import android.app.Application
import android.content.Context
import com.cyratix.jolive.baseapi.live.player.JoVideoPlayInfo
import com.cyratix.jolive.baseapi.live.player.PlayerListener
import com.cyratix.jolive.host.injectHost
import com.cyratix.jolive.host.livevideo.quality.VideoQualityHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import tv.athena.live.component.playstatus.VideoPlayStatusDispatcher
import tv.athena.live.config.ChannelConfig
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streambase.model.InitParams2
import java.util.concurrent.CopyOnWriteArrayList

/** The player host of the live room as ChannelManager holds it (its members and CDN url: HostLiveRoomTest, from the start). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["com.cyratix.jolive.host.livevideo.quality"]) // own sandbox: fresh SDK singletons
class JoLiveRoomManagerTest {
    /**
     * Read from Robolectric on each access, so it always gives the current sandbox's application.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The package's ApplicationInfo gets a native library directory before the SDK is
        // initialised below.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.nativeLibraryDir = "/data/app/lib"
        injectHost("application" to app)
        // The SDK gets the application and a ChannelConfig before any room is made; createLiveRoom
        // in the test relies on this order.
        LivePlatformSdk.getInstance().init(LivePlatformConfig().apply {
            setApplicationContext(app)
            addModelConfig(ChannelConfig().apply { setInitParams(InitParams2(app, 0, "jolive", true, "jolive", 1, "device", null)) })
        })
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
        // The viewer component exposes its play-status handler. Casting it to
        // VideoPlayStatusDispatcher lets the test fire the notify calls that the holder listens to
        // on the same room.
        val dispatcher = room.getLiveRoomComponentApi(IYYViewerComponentApi::class.java).videoPlayStatusEventHandler as VideoPlayStatusDispatcher
        // One video stream of 640 by 360 for uid 1001; these give the 1001 and 640x360 in the
        // expected strings. The !! fails the test if parsing returns null.
        val liveInfo = LiveInfo.generateByJson(
            """{"uid":1001,"streams":[{"video":{"streamName":"video-1","streamKey":"key-1","width":640,"height":360,"codeRate":800,"gear":{"gear":2,"name":"HD","seq":200}}}]}"""
        )!!
        val host = VideoQualityHolder(room)
        // A thread-safe list, so a callback on any thread can add to it.
        val events = CopyOnWriteArrayList<String>()
        // Each callback appends one line, and only onPlayStarted adds the width and height.
        host.addListener(object : PlayerListener {
            override fun onPlayInfoChanged(jvPlayInfo: JoVideoPlayInfo) { events.add("loading ${jvPlayInfo.uid}") }
            override fun onPlayStarted(jvPlayInfo: JoVideoPlayInfo) { events.add("playing ${jvPlayInfo.uid} ${jvPlayInfo.width}x${jvPlayInfo.height}") }
            override fun onPlayEnded(jvPlayInfo: JoVideoPlayInfo) { events.add("ended ${jvPlayInfo.uid}") }
        })

        // nothing reaches the listeners before start
        dispatcher.notifyPlaying2(null, liveInfo, liveInfo.streamInfoList.first())
        // The holder is not ready before start.
        assertFalse(host.isReady())
        host.start()
        // Loading, playing and stop map to onPlayInfoChanged, onPlayStarted and onPlayEnded in
        // that order. Exactly three entries show that the notifyPlaying2 fired before start was
        // dropped.
        dispatcher.notifyLoading2(null, liveInfo, liveInfo.streamInfoList.first())
        dispatcher.notifyPlaying2(null, liveInfo, liveInfo.streamInfoList.first())
        dispatcher.notifyStop2(null, liveInfo, liveInfo.streamInfoList.first())
        assertEquals(listOf("loading 1001", "playing 1001 640x360", "ended 1001"), events)

        // after the host is gone, nothing more
        host.onHostDestroy()
        // After onHostDestroy, one more playing event must leave the count at three.
        dispatcher.notifyPlaying2(null, liveInfo, liveInfo.streamInfoList.first())
        assertEquals(3, events.size)
    }
}
