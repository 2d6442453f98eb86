/*
 * Runs the app's manifest application and MainActivity and checks the plug-in start-up. In the
 * first test, a failed plug-in load leaves a reload panel on the splash screen. Its button starts
 * a new load against a local plug-in server. The second test checks that after start-up
 * ServiceLocator holds the expected implementation for each base service interface, then calls a
 * few of them as a plug-in would. Every test builds MainActivity in a field initializer, so the
 * start's plug-in load is already running when the test body begins. awaitPlugins waits for that
 * load to end and returns its PluginsLoadState. The DeviceLibDir shadow applies to every test in
 * the class.
 */
package com.cyratix.jolive.app.plugin

import android.os.Looper
import com.cyratix.jolive.app.base.hiido.HiidoEventReporter
import com.cyratix.jolive.app.base.info.user.UserInfoHolder
import com.cyratix.jolive.app.config.EnvSwitcher
import com.cyratix.jolive.app.deeplink.DeepLinkManager
import com.cyratix.jolive.app.feedback.FeedbackServiceImpl
import com.cyratix.jolive.app.injects.utils.DialogImpl
import com.cyratix.jolive.app.injects.utils.FullscreenHelperImpl
import com.cyratix.jolive.app.injects.utils.GlideImageLoader
import com.cyratix.jolive.app.injects.utils.PermissionHandlerImpl
import com.cyratix.jolive.app.injects.utils.ToastImpl
import com.cyratix.jolive.app.statusbar.StatusBarStyler
import com.cyratix.jolive.app.update.UpdateManager
import com.cyratix.jolive.baseapi.FragmentRouter
import com.cyratix.jolive.baseapi.RouteListener
import com.cyratix.jolive.baseapi.ServiceLocator
import com.cyratix.jolive.baseapi.account.AccountService
import com.cyratix.jolive.baseapi.account.SettingToggle
import com.cyratix.jolive.baseapi.bridge.MessageBridge
import com.cyratix.jolive.baseapi.broadcast.ServiceClient
import com.cyratix.jolive.baseapi.cast.CastProvider
import com.cyratix.jolive.baseapi.deeplink.DeepLinkHandler
import com.cyratix.jolive.baseapi.deeplink.DeepLinkRoute
import com.cyratix.jolive.baseapi.impl.NavigationServiceImpl
import com.cyratix.jolive.baseapi.live.ChannelAvatarSource
import com.cyratix.jolive.baseapi.live.ChannelService
import com.cyratix.jolive.baseapi.live.ChannelUserIdSource
import com.cyratix.jolive.baseapi.live.ChannelUserRepository
import com.cyratix.jolive.baseapi.live.SubChannelSource
import com.cyratix.jolive.baseapi.live.chat.ChannelChatRepository
import com.cyratix.jolive.baseapi.live.info.LiveRoomSource
import com.cyratix.jolive.baseapi.live.interconnect.LiveInterconnectApi
import com.cyratix.jolive.baseapi.live.param.LiveStateSource
import com.cyratix.jolive.baseapi.live.player.PlayerHost
import com.cyratix.jolive.baseapi.live.player.VideoPlayerController
import com.cyratix.jolive.baseapi.live.player.VideoPlayerView
import com.cyratix.jolive.baseapi.live.status.ChatStateRepository
import com.cyratix.jolive.baseapi.network.NetworkStatusSource
import com.cyratix.jolive.baseapi.share.ShareHandler
import com.cyratix.jolive.baseapi.state.RoomRepository
import com.cyratix.jolive.baseapi.state2.StateHolder
import com.cyratix.jolive.baseapi.statusbar.StatusBarTinter
import com.cyratix.jolive.baseapi.ugcvideo.PlayerFactory
import com.cyratix.jolive.baseapi.ui.DialogListener
import com.cyratix.jolive.baseapi.ui.FragmentDialogs
import com.cyratix.jolive.baseapi.ui.ImageLoader
import com.cyratix.jolive.baseapi.ui.PermissionHandler
import com.cyratix.jolive.baseapi.ui.StatsReporter
import com.cyratix.jolive.baseapi.update.UpdateChecker
import com.cyratix.jolive.baseapi.upload.FileUploader
import com.cyratix.jolive.baseapi.window.FullScreenHelper
import com.cyratix.jolive.framework.network.NetworkRepository
import com.cyratix.jolive.host.hpplay.HpplayPlayerFactory
import com.cyratix.jolive.host.livesdk.ChannelApiImpl
import com.cyratix.jolive.host.livesdk.ChannelManager
import com.cyratix.jolive.host.livesdk.ChannelUserInfoFetcher
import com.cyratix.jolive.host.livesdk.JoinedChannelGetter
import com.cyratix.jolive.host.livesdk.channel.LiveDataManager
import com.cyratix.jolive.host.livesdk.micqueue.MicQueueManager
import com.cyratix.jolive.host.livevideo.LiveVideoRoomManager
import com.cyratix.jolive.host.livevideo.SpeakingUidMonitor
import com.cyratix.jolive.host.livevideo.VideoInfoProvider
import com.cyratix.jolive.host.livevideo.interconnect.LinkMicManager
import com.cyratix.jolive.host.livevideo.liveinfo.LiveVideoRepository
import com.cyratix.jolive.host.livevideo.player.VideoPlayer
import com.cyratix.jolive.host.livevideo.quality.VideoQualityHolder
import com.cyratix.jolive.host.service.ServiceImp
import com.cyratix.jolive.host.service.SignalService
import com.cyratix.jolive.host.share.ShareHelper
import com.cyratix.jolive.host.videosdk.UgcVideoFragmentFactory
import com.cyratix.jolive.login.LoginApi
import com.yy.mshowpro.fitcutout.window.CutoutFullScreenHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowToast
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.cyratix.jolive.DeviceLibDir
import com.cyratix.jolive.awaitPlugins
import com.cyratix.jolive.R
import com.cyratix.jolive.app.MainActivity
import com.yy.android.smallx.config.ConfigStore
import com.yy.android.smallx.config.DefaultConfigFetcher
import com.yy.android.smallx.install.PluginInstallChecker
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pluginserver.PluginServer

/** The app as Android starts it: the manifest's application, then MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceLibDir::class])
class PluginManagerTest {

    /**
     * JUnit makes a new instance per test method, so each test gets its own MainActivity; setup()
     * takes it through create, start and resume, which starts the plug-in load.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun aFailedLoadShowsReloadAndItsRetryStartsSmallXAgainstThePluginServer() {
        // No plug-in server answers at the manifest's address: the start's load fails.
        assertEquals(PluginsLoadState.LOAD_FAILURE, awaitPlugins())
        // The splash screen is the primary navigation fragment inside the NavHostFragment's child
        // manager.
        val splash = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
        val reload = splash.requireView().requireViewById<View>(R.id.host_plugins_reload)
        assertEquals(View.VISIBLE, reload.visibility)
        // The error view sits inside the reload panel and is visible along with it.
        assertEquals(View.VISIBLE, reload.requireViewById<View>(R.id.host_plugins_reload_error).visibility)

        // Port 0 lets the server take any free port; configUrl() then reports the address it
        // actually bound.
        val server = PluginServer(File("../stubs/target/plugin-server"), 0).apply { start() }
        val app = RuntimeEnvironment.getApplication()
        // The config URL is rewritten in the application meta-data of the package info, so the
        // retry fetches its config from this server; this must happen before the click.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            .putString(DefaultConfigFetcher.CONFIG_URL_KEY, server.configUrl())
        // The click starts a fresh plug-in load, which awaitPlugins below waits for.
        reload.requireViewById<View>(R.id.host_plugins_reload_button).performClick()
        // The served home plug-in is fetched and installed; loading its dex fails on this JVM.
        assertEquals(PluginsLoadState.LOAD_FAILURE, awaitPlugins())
        // The config stored under "jolive" and "1.0.0" must list exactly one plug-in, and its
        // install check must pass, which shows the fetch and install steps completed.
        assertTrue(PluginInstallChecker(ConfigStore().load("jolive", "1.0.0")!!.pluginInfos.single()).isInstalled())
        server.stop()
    }

    @Test
    fun theBaseServicesAreThereAndAnswerAPlugin() {
        // Waits for the start's plug-in load to end before any service is looked up.
        awaitPlugins()
        // Maps each base service interface to the class its registered instance is expected to be.
        val services = mapOf(StatsReporter::class.java to ToastImpl::class.java, FragmentDialogs::class.java to DialogImpl::class.java,
            SettingToggle::class.java to EnvSwitcher::class.java, PermissionHandler::class.java to PermissionHandlerImpl::class.java,
            NetworkStatusSource::class.java to NetworkRepository::class.java, MessageBridge::class.java to HiidoEventReporter::class.java,
            ImageLoader::class.java to GlideImageLoader::class.java, RoomRepository::class.java to UserInfoHolder::class.java,
            RouteListener::class.java to ConfigHolder::class.java, DialogListener::class.java to FullscreenHelperImpl::class.java,
            ServiceClient::class.java to ServiceImp::class.java, StateHolder::class.java to SignalService::class.java,
            AccountService::class.java to LoginApi::class.java, UpdateChecker::class.java to UpdateManager::class.java,
            ShareHandler::class.java to ShareHelper::class.java, ChannelService::class.java to ChannelApiImpl::class.java,
            ChannelAvatarSource::class.java to ChannelManager::class.java, ChannelUserIdSource::class.java to SpeakingUidMonitor::class.java,
            SubChannelSource::class.java to JoinedChannelGetter::class.java, ChannelChatRepository::class.java to LiveDataManager::class.java,
            ChannelUserRepository::class.java to ChannelUserInfoFetcher::class.java, ChatStateRepository::class.java to MicQueueManager::class.java,
            DeepLinkHandler::class.java to DeepLinkManager::class.java, PlayerFactory::class.java to UgcVideoFragmentFactory::class.java,
            StatusBarTinter::class.java to StatusBarStyler::class.java, FileUploader::class.java to FeedbackServiceImpl::class.java,
            VideoPlayerView::class.java to VideoInfoProvider::class.java, PlayerHost::class.java to VideoQualityHolder::class.java,
            LiveInterconnectApi::class.java to LinkMicManager::class.java, LiveStateSource::class.java to LiveVideoRepository::class.java,
            LiveRoomSource::class.java to LiveVideoRoomManager::class.java, VideoPlayerController::class.java to VideoPlayer::class.java,
            CastProvider::class.java to HpplayPlayerFactory::class.java, FullScreenHelper::class.java to CutoutFullScreenHelper::class.java,
            FragmentRouter::class.java to NavigationServiceImpl::class.java)
        // isInstance also accepts a subclass of the expected class; the message is the interface's
        // simple name, so a failure names the entry that did not match.
        services.forEach { (api, impl) -> assertTrue(api.simpleName, impl.isInstance(ServiceLocator.getService(api))) }

        // A few calls as a plug-in makes them.
        ServiceLocator.getService(StatsReporter::class.java).reportEvent("hello")
        // The StatsReporter instance is a ToastImpl, which shows the reported text as a toast.
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
        assertTrue(ServiceLocator.getService(NetworkStatusSource::class.java).isNetworkAvailable())
        val links = ServiceLocator.getService(DeepLinkHandler::class.java)
        // The link is not handled until a route built from "services" and "open" is registered;
        // afterwards the same link is handled.
        assertFalse(links.canHandle("jolive://services/open"))
        links.registerRoutes(DeepLinkRoute("services", "open") {})
        assertTrue(links.canHandle("jolive://services/open"))
        // updateRoomCount suspends, so runBlocking waits for it; the idle then lets a value posted
        // to the main thread reach the LiveData that observeRoomName returns.
        runBlocking { ServiceLocator.getService(RoomRepository::class.java).updateRoomCount("用户1234") }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("用户1234", ServiceLocator.getService(RoomRepository::class.java).observeRoomName().value)
    }
}
