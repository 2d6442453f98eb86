/*
 * Starts the SmallX plugin framework and registers the host's implementations of cross-module
 * interfaces with ServiceLocator, then reports progress through LiveData. A call to loadPlugins
 * launches a coroutine on the main dispatcher and marks the state LOADING. It then forces the lazy
 * initializer, which runs SmallX.init with a PluginInjectsProvider and then registerBaseApis, and
 * finally calls SmallX.start and records success or failure. Once the initializer completes it is
 * not run again, but SmallX.start can be retried after a failure.
 */
package com.cyratix.jolive.app.plugin

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cyratix.jolive.app.config.EnvSwitcher
import com.cyratix.jolive.app.base.hiido.HiidoEventReporter
import com.cyratix.jolive.app.base.info.user.UserInfoHolder
import com.cyratix.jolive.app.deeplink.DeepLinkManager
import com.cyratix.jolive.app.statusbar.StatusBarStyler
import com.cyratix.jolive.app.feedback.FeedbackServiceImpl
import com.cyratix.jolive.app.injects.utils.DialogImpl
import com.cyratix.jolive.app.injects.utils.FullscreenHelperImpl
import com.cyratix.jolive.app.injects.utils.GlideImageLoader
import com.cyratix.jolive.app.injects.utils.PermissionHandlerImpl
import com.cyratix.jolive.app.injects.utils.ToastImpl
import com.cyratix.jolive.app.update.UpdateManager
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.RouteListener
import com.cyratix.jolive.baseapi.ServiceLocator
import com.cyratix.jolive.baseapi.account.AccountService
import com.cyratix.jolive.baseapi.account.SettingToggle
import com.cyratix.jolive.baseapi.bridge.MessageBridge
import com.cyratix.jolive.baseapi.cast.CastProvider
import com.cyratix.jolive.baseapi.deeplink.DeepLinkHandler
import com.cyratix.jolive.baseapi.live.SubChannelSource
import com.cyratix.jolive.baseapi.live.ChannelService
import com.cyratix.jolive.baseapi.live.ChannelUserRepository
import com.cyratix.jolive.baseapi.live.ChannelAvatarSource
import com.cyratix.jolive.baseapi.live.ChannelUserIdSource
import com.cyratix.jolive.baseapi.live.chat.ChannelChatRepository
import com.cyratix.jolive.baseapi.live.info.LiveRoomSource
import com.cyratix.jolive.baseapi.live.interconnect.LiveInterconnectApi
import com.cyratix.jolive.baseapi.live.param.LiveStateSource
import com.cyratix.jolive.baseapi.live.player.VideoPlayerController
import com.cyratix.jolive.baseapi.live.player.PlayerHost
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
import com.cyratix.jolive.baseapi.broadcast.ServiceClient
import com.cyratix.jolive.baseapi.update.UpdateChecker
import com.cyratix.jolive.baseapi.upload.FileUploader
import com.cyratix.jolive.baseapi.window.FullScreenHelper
import com.cyratix.jolive.framework.network.NetworkRepository
import com.cyratix.jolive.host.hpplay.HpplayPlayerFactory
import com.cyratix.jolive.host.livesdk.ChannelApiImpl
import com.cyratix.jolive.host.livesdk.ChannelManager
import com.cyratix.jolive.host.livesdk.JoinedChannelGetter
import com.cyratix.jolive.host.livesdk.ChannelUserInfoFetcher
import com.cyratix.jolive.host.livesdk.channel.LiveDataManager
import com.cyratix.jolive.host.livevideo.player.VideoPlayer
import com.cyratix.jolive.host.service.ServiceImp
import com.cyratix.jolive.host.service.SignalService
import com.cyratix.jolive.host.share.ShareHelper
import com.cyratix.jolive.host.videosdk.UgcVideoFragmentFactory
import com.cyratix.jolive.login.LoginApi
import com.yy.android.smallx.SmallX
import com.yy.android.smallx.info.BaseAppInfo
import com.yy.mshowpro.fitcutout.window.CutoutFullScreenHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import tv.athena.klog.api.LogFacade

/**
 * Singleton, so the load state, the coroutine scope and the one-time initializer are shared by
 * every caller in the process.
 */
object PluginManager {
    private const val tag = "PluginManager"

    /**
     * Created on the first loadPlugins call. The SupervisorJob keeps one failed child from
     * cancelling the scope, so later loadPlugins calls can still launch. Nothing here ever cancels
     * it.
     */
    private val scope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Main + SupervisorJob())
    }

    /**
     * Resolved from AppInjector on each access, so AppInjector must be ready before the
     * initializer first runs.
     */
    private val application: Application
        get() = AppInjector.application

    /**
     * Read from AppInjector.userInfo.nickname on each access. BaseAppInfo receives it once, as a
     * constructor argument, when the initializer runs.
     */
    private val appId: String
        get() = AppInjector.userInfo.nickname

    /**
     * Read from AppInjector.userInfo.userLevel. Like appId, it is captured once by the BaseAppInfo
     * constructor.
     */
    private val appVersionCode: Int
        get() = AppInjector.userInfo.userLevel

    /**
     * Read from AppInjector.userInfo.userId on each access. It is not passed to the constructor,
     * so SmallX reaches it through the override inside the initializer.
     */
    private val marketChannel: String
        get() = AppInjector.userInfo.userId

    /**
     * Moves from NOT_STARTED_YET to LOADING, then to LOAD_SUCCESS or LOAD_FAILURE. It is only
     * written from coroutines on the main-dispatcher scope, which is why the direct value setter
     * can be used.
     */
    private val loadState = MutableLiveData<PluginsLoadState>(PluginsLoadState.NOT_STARTED_YET)

    //初始化SmallX
    private val initializer by lazy {
        //初始化small，注入公共基础api对象
        //初始API注入
        SmallX.init(PluginInjectsProvider(application, object : BaseAppInfo(
            appId,
            appVersionCode
        ) {
            // Declared as a getter, so each read goes back to the current userId rather than one
            // captured at init time.
            override val marketChannel: String get() = PluginManager.marketChannel
        }))

        // Runs only inside the lazy block, after SmallX.init returns. If either step throws,
        // Kotlin's lazy caches nothing, and the next access repeats both.
        registerBaseApis()
    }

    //注册模块间接口
    private fun registerBaseApis() {
        LogFacade.info(tag, "registerBaseApis")
        // Each registration maps an interface class to a factory lambda. Most lambdas build a new
        // object each time they are invoked. Those that name NetworkRepository, ConfigHolder,
        // ChannelManager, DeepLinkManager or HpplayPlayerFactory directly hand back that same
        // instance every time.
        ServiceLocator.registerService(StatsReporter::class.java) { ToastImpl() }

        ServiceLocator.registerService(FragmentDialogs::class.java) { DialogImpl() }
        ServiceLocator.registerService(SettingToggle::class.java) { EnvSwitcher() }
        ServiceLocator.registerService(
            PermissionHandler::class.java,
            { PermissionHandlerImpl() })
        // NetworkRepository is referenced without a constructor call, so every lookup through this
        // lambda gets the same instance.
        ServiceLocator.registerService(NetworkStatusSource::class.java, { NetworkRepository })
        ServiceLocator.registerService(MessageBridge::class.java, { HiidoEventReporter() })
        ServiceLocator.registerService(ImageLoader::class.java, { GlideImageLoader() })
        ServiceLocator.registerService(
            RoomRepository::class.java,
            { UserInfoHolder() })

        // Returns ConfigHolder itself rather than a new object, so all RouteListener lookups share
        // its state.
        ServiceLocator.registerService(RouteListener::class.java, { ConfigHolder })
        ServiceLocator.registerService(DialogListener::class.java, { FullscreenHelperImpl() })
        ServiceLocator.registerService(ServiceClient::class.java, { ServiceImp() })
        ServiceLocator.registerService(
            StateHolder::class.java,
            { SignalService() })

        // login
        ServiceLocator.registerService(AccountService::class.java, { LoginApi() })

        // update
        ServiceLocator.registerService(UpdateChecker::class.java, { UpdateManager() })

        // share
        ServiceLocator.registerService(ShareHandler::class.java, { ShareHelper() })

        // A fresh ChannelApiImpl is built each time this lambda is invoked, unlike the
        // ChannelManager-backed entries that follow.
        ServiceLocator.registerService(ChannelService::class.java, { ChannelApiImpl() })
        //主频道用户信息获取
        ServiceLocator.registerService(ChannelAvatarSource::class.java, { ChannelManager })
        // The lambda reads mJoLiveRoom when it runs, not at registration, so it returns whatever
        // room ChannelManager holds at that time.
        ServiceLocator.registerService(
            ChannelUserIdSource::class.java,
            { ChannelManager.mJoLiveRoom.statusManager })
        //子频道用户信息获取
        ServiceLocator.registerService(
            SubChannelSource::class.java,
            { JoinedChannelGetter() })

        //聊天消息
        ServiceLocator.registerService(
            ChannelChatRepository::class.java,
            { LiveDataManager() })
        ServiceLocator.registerService(ChannelUserRepository::class.java, { ChannelUserInfoFetcher() })
        // Reads ChannelManager.micListManager when the lambda runs, so the result is whatever that
        // property holds at lookup time.
        ServiceLocator.registerService(ChatStateRepository::class.java, { ChannelManager.micListManager })

        // DeepLinkManager is handed back as a single shared instance.
        ServiceLocator.registerService(DeepLinkHandler::class.java, { DeepLinkManager })

        // video sdk
        ServiceLocator.registerService(PlayerFactory::class.java, { UgcVideoFragmentFactory() })

        ServiceLocator.registerService(
            StatusBarTinter::class.java,
            { StatusBarStyler() })
        ServiceLocator.registerService(
            FileUploader::class.java,
            { FeedbackServiceImpl() })

        //live-video视频库
        //直播视频播放器
        ServiceLocator.registerService(
            VideoPlayerView::class.java,
            { com.cyratix.jolive.host.livesdk.ChannelManager.mJoLiveRoom.dataManager })
        //播放器宿主
        ServiceLocator.registerService(
            PlayerHost::class.java,
            { com.cyratix.jolive.host.livesdk.ChannelManager.mJoLiveRoom.videoManager })
        //连麦
        ServiceLocator.registerService(LiveInterconnectApi::class.java, { com.cyratix.jolive.host.livesdk.ChannelManager.mJoLiveRoom.audioManager })
        //房间状态
        ServiceLocator.registerService(
            LiveStateSource::class.java,
            { com.cyratix.jolive.host.livesdk.ChannelManager.mJoLiveRoom.liveInfoRepository })
        //房间信息
        ServiceLocator.registerService(
            LiveRoomSource::class.java,
            { com.cyratix.jolive.host.livesdk.ChannelManager.mJoLiveRoom.playerManager })
        //播放器控制
        ServiceLocator.registerService(VideoPlayerController::class.java, { VideoPlayer() })
        // HpplayPlayerFactory is referenced as a single instance, so every CastProvider lookup
        // returns the same object.
        ServiceLocator.registerService(CastProvider::class.java, { HpplayPlayerFactory })

        ServiceLocator.registerService(
            FullScreenHelper::class.java,
            { CutoutFullScreenHelper() })
    }

    /**
     * Can be called repeatedly. A call made while LOADING or after LOAD_SUCCESS only logs a
     * warning. A call after LOAD_FAILURE tries SmallX.start again without re-running the
     * initializer.
     */
    fun loadPlugins() {
        scope.launch {
            // No suspension point lies between this check and the LOADING write below, and both
            // run on the main thread. So of two queued calls, only the first gets past the guard.
            if (loadState.value == PluginsLoadState.LOAD_SUCCESS ||
                loadState.value == PluginsLoadState.LOADING
            ) {
                LogFacade.warn(
                    tag,
                    "small [jolive] loading or already loaded successfully"
                )
                return@launch
            }

            LogFacade.error(
                tag,
                "small [jolive] start to load plugins"
            )
            // Set before the initializer runs, so observers see LOADING during SmallX.init and
            // service registration as well as during start.
            loadState.value = PluginsLoadState.LOADING
            //确保SmallX只初始化一次
            initializer
            // The bare initializer reference just above forces SmallX.init and registerBaseApis to
            // finish before start runs. Example: the first call returns false, giving
            // LOAD_FAILURE. A second call skips init and calls start again; if it returns true the
            // state becomes LOAD_SUCCESS, and later calls stop at the guard.
            val res = SmallX.start("jolive", "1.0.0")
            // The Boolean from start alone picks the final state; nothing else is checked.
            if (res) {
                LogFacade.info(tag, "small start [jolive] success")
                loadState.value = PluginsLoadState.LOAD_SUCCESS
            } else {
                LogFacade.error(tag, "small start [jolive] failed!!")
                loadState.value = PluginsLoadState.LOAD_FAILURE
            }
        }
    }

    /**
     * Read-only view of loadState for observers; its values are set on the main thread.
     */
    val loadStateLiveData: LiveData<PluginsLoadState>
        get() = loadState
}
