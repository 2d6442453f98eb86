package tv.athena.live.streambase;

import android.content.Context;
import android.os.Looper;

import com.yy.mobile.YYHandler;
import com.yy.mobile.MessageDispatcher;
import com.bratevik.protocol.IProtoMgr;
import com.bratevik.protocol.LoginEvents;
import com.bratevik.protocol.ProtoInit;
import com.bratevik.protocol.ChannelEvents;
import com.bratevik.protocol.ServiceRequests;
import com.bratevik.base.SignalObserver;
import com.bratevik.base.SignalMessage;
import com.bratevik.utils.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.athena.live.streambase.abtest.YLKAbTest;
import tv.athena.live.streambase.config.system.ConfigFetchListener;
import tv.athena.live.streambase.log.LogReporter;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.AppSceneInfo;
import tv.athena.live.streambase.model.UserInfo;
import tv.athena.live.streambase.model.InitParams2;
import tv.athena.live.streambase.services.Service;
import tv.athena.live.streambase.thunder.ThunderManager;
import tv.athena.live.streambase.utils.ArrayConverter;
import tv.athena.live.streambase.utils.NetworkUtils;
import tv.athena.live.streambase.utils.RuntimeInfo;
import tv.athena.live.thunderapi.ThunderPlayerSettings;

/**
 * 直播模块引擎：维护SDK初始化、环境变量更新、登录状态监听等操作
 */
public class LiveEngine {

    private static final String ENGINE_TAG = "YLKEngine";
    private boolean initialized;
    /**
     * Starts true. Only updateConfig(false) clears it, and only once login and channel readiness
     * both hold. It is volatile because the callbacks that write it run outside the caller's
     * thread.
     */
    private volatile boolean enabled = true;
    private SdkContext sessionConfig;
    private Set<EngineStateListener> stateListeners = new HashSet<>(4);
    private volatile boolean loggedIn = false;
    private volatile boolean serviceReady = false;
    private String logPath;
    private ConfigFetchListener systemConfig = new ConfigFetchListener();
    private Set<LiveInfoFiller> liveListeners = new HashSet<>();
    /**
     * Stays null until the first addReadyListener call, so every reader checks it with isEmpty.
     */
    private List<ReadyListener> readyListeners = null;

    private LiveEngine() {
    }

    public static LiveEngine getInstance() {
        // The holder class creates the instance on first use, and JVM class initialisation makes
        // that thread-safe.
        return EngineHolder.instance;
    }

    private static class EngineHolder {
        private static final LiveEngine instance = new LiveEngine();
    }

    public YLKLive buildLive() {
        YLKLive Live = new YLKLive();
        // Iterating over a copy lets a filler register another filler without a
        // ConcurrentModificationException. Fill order follows the HashSet, not registration order.
        for (LiveInfoFiller filler : new ArrayList<>(liveListeners)) {
            filler.fillLive(Live);
        }
        return Live;
    }

    public void addLiveInfoFiller(LiveInfoFiller liveInfoFiller) {
        if (liveInfoFiller != null) {
            liveListeners.add(liveInfoFiller);
        }
    }

    public interface LiveInfoFiller {
        void fillLive(YLKLive Live);
    }

    /**
     * @return 初始化是否成功
     */
    public boolean init(InitParams2 initParams) {
        // Runs once: a repeat call returns false, and so does a null initParams. SdkContext is set
        // up first because updateConfig and initProtoSdk read from it.
        Logger.info(ENGINE_TAG, "init: begin");
        if (initialized) {
            Logger.info(ENGINE_TAG, "init: already init");
            return false;
        }
        if (initParams == null) {
            Logger.error(ENGINE_TAG, "init fail: null initParams");
            return false;
        }

        Context context = initParams.context;
        // A missing network is only logged; init still continues.
        if (!NetworkUtils.isNetworkConnected(context)) {
            Logger.error(ENGINE_TAG, "network is unAvailable");
        }

        sessionConfig = SdkContext.getInstance();
        sessionConfig.init(context, new UserInfo(initParams.uid, initParams.userToken), RuntimeInfo.getAppVersionName(context),
                new AppSceneInfo(initParams.appId, initParams.sceneId), initParams.debug, initParams.configListener);
        // Must come before initProtoSdk, which calls getBytes on logPath.
        this.logPath = resolveLogPath(context, initParams.logDir);
        // Always enables and notifies listeners, whatever the login state.
        updateConfig(true);

        // The login watcher is added before the protocol SDK is initialised, so it is in place
        // when the SDK starts.
        watchLoginState();
        initProtoSdk(context, initParams.sdkKey);

        String appId = String.valueOf(initParams.appId);
        // The Thunder side always gets scene 0, not initParams.sceneId.
        long sceneId = 0;
        initThunderBolt(context, appId, sceneId);
        watchChannelState();
        // Set only after every step has finished, so if a step throws, a later init call runs the
        // whole sequence again.
        initialized = true;
        Logger.info(ENGINE_TAG, "init: end " + sessionConfig.toString());
        return true;
    }

    public void addReadyListener(ReadyListener readyListener) {
        if (CollectionUtils.isEmpty(readyListeners)) {
            readyListeners = new ArrayList<>();
        }
        // Duplicates are not filtered, so a listener added twice gets onReady twice.
        readyListeners.add(readyListener);
    }

    public void removeReadyListener(ReadyListener readyListener) {
        if (!CollectionUtils.isEmpty(readyListeners)) {
            readyListeners.remove(readyListener);
        }
    }

    public void addStateListener(EngineStateListener listener) {
        stateListeners.add(listener);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int setAppIds2(int appId, int sceneId) {
        Logger.info(ENGINE_TAG, "setAppIds() appId = [" + appId + "], sceneId = [" + sceneId + "]");
        // Unsubscribing before the app and scene are replaced, then resubscribing, keeps the
        // service subscription in step with the new ids. The method always returns 0.
        unsubscribeServices();
        sessionConfig.setUserInfo(new AppSceneInfo(appId, sceneId));
        subscribeServices();
        return 0;
    }

    public String getVersion() {
        // Requires init to have run; sessionConfig is null before that.
        return sessionConfig.getSessionId();
    }

    public int getAppId() {
        // Reads SdkContext directly, so it works before init and returns 0 when no app info is
        // set.
        AppSceneInfo userSetting = SdkContext.getInstance().getUserInfo();
        if (userSetting != null)
            return userSetting.appId;
        return 0;
    }

    public int getSceneId() {
        AppSceneInfo userSetting = SdkContext.getInstance().getUserInfo();
        if (userSetting != null)
            return userSetting.sceneId;
        return 0;
    }

    /**
     * 获取userToken，取不到用户信息时返回空串
     *
     * @return userToken
     */
    public String getUserToken() {
        UserInfo userInfo = SdkContext.getInstance().getEnvironment();
        if (userInfo != null)
            return userInfo.userToken;
        return "";
    }

    public ThunderPlayerSettings createAudioFilePlayer() {
        Logger.info(ENGINE_TAG, "createAthAudioFilePlayer");
        return ThunderManager.getInstance().createAudioFilePlayer();
    }

    private void initThunderBolt(Context context, String appId, long sceneId) {
        Logger.infof(ENGINE_TAG, "initThunderBolt: appId:%s, sceneId:%s", appId, sceneId);
        ThunderManager.getInstance().init(context, appId, sceneId);
    }

    private void watchChannelState() {
        // The handler is bound to the main looper, so channel callbacks run on the main thread.
        MessageDispatcher.getInstance().registerHandler(new YYHandler(Looper.getMainLooper()) {
            @YYHandler.MessageHandler(message = 3)
            public void onChannelState(ChannelEvents.ChannelState channelState) {
                if (channelState.state == 2) {
                    serviceReady = true;
                    subscribeServices();
                    // Login and channel readiness can arrive in either order. Both paths call
                    // updateConfig(false), which acts only when both flags are true, so whichever
                    // event comes second triggers the change.
                    if (loggedIn) {
                        updateConfig(false);
                    }
                    if (!CollectionUtils.isEmpty(readyListeners)) {
                        // Not copied before iterating, so onReady must not add or remove ready
                        // listeners.
                        for (ReadyListener readyListener : readyListeners) {
                            readyListener.onReady();
                        }
                    }
                    Logger.info(ENGINE_TAG, "Env onChannelState 完成初始化");
                } else {
                    // Any channel state other than 2 clears serviceReady, so a later login will
                    // not switch config until the channel reports 2 again.
                    serviceReady = false;
                }
            }
        });
    }

    private void watchLoginState() {
        IProtoMgr.instance().getLogin().addObserver(new SignalObserver() {
            @Override
            public void onEvent(SignalMessage signalMessage) {
                if (signalMessage.getModuleType() == 0 && signalMessage.getEventType() == 40) {
                    LoginEvents.LoginResponse loginResponse = (LoginEvents.LoginResponse) signalMessage;
                    Logger.info(ENGINE_TAG, "setupLoginWatcher login uSrvResCode = [" + loginResponse.srvResCode + "]");
                    // Only code 200 counts as logged in. Any other response clears the flag.
                    loggedIn = (loginResponse.srvResCode == 200);
                    if (loggedIn) {
                        updateConfig(false);
                    }
                } else if (signalMessage.getEventType() == 6) {
                    LogReporter.getInstance().report(signalMessage);
                }
            }
        });
    }

    private void initProtoSdk(Context context, String sdkKey) {
        Logger.debug(ENGINE_TAG, "initProtoSDK init begin");
        ProtoInit.Params params = new ProtoInit.Params();
        // Needs SdkContext initialised and a non-null sdkKey, or a NullPointerException is thrown
        // here.
        params.userToken = sessionConfig.getEnvironment().userToken.getBytes();
        params.appVersion = RuntimeInfo.getAppVersionName(context).getBytes();
        params.logPath = logPath.getBytes();
        params.sdkKey = sdkKey.getBytes();
        params.extraSettings.put(1, "4095".getBytes());
        params.extraSettings.put(2, "4092".getBytes());
        params.reportEnv = LogReporter.getInstance().reportEnv;
        // 1 is the default when SIGNAL_IPV6 has not been set. In Ipv6Manager's numbering, 1 means
        // IPv4.
        params.ipStack = CollectionUtils.parseIntOrDefault(YLKAbTest.INSTANCE.getAbTestValue(YLKAbTest.SIGNAL_IPV6), 1);
        IProtoMgr.instance().init(context, params);
        // 将消息分发器注册为各模块的监听
        // login, service and channel-state events come on the signal channel, media on the session,
        // stream data on the svc channel
        IProtoMgr.instance().getLogin().addObserver(MessageDispatcher.getInstance());
        IProtoMgr.instance().getSession().watch(MessageDispatcher.getInstance());
        IProtoMgr.instance().getSvc().addObserver(MessageDispatcher.getInstance());

        // Called only to create the Service singleton, after ProtoManager has been initialised.
        Service.getInstance();
        Logger.debug(ENGINE_TAG, "initProtoSDK init finish");
    }

    private static String resolveLogPath(Context context, String logPath) {
        // A null or empty logDir falls back to the app cache directory plus "/yysdklog".
        if (CollectionUtils.isEmpty(logPath))
            return context.getCacheDir().getPath() + File.separator + "yysdklog";
        return logPath;
    }

    private void subscribeServices() {
        // Subscribe and unsubscribe must list the same ids, or setAppIds2 leaves a stale
        // subscription.
        Set<Integer> ids = new HashSet<Integer>() {
            {
                add(10588);
            }
        };

        int[] outIds = ArrayConverter.toIntArray(ids.toArray(new Integer[0]));
        Logger.info(ENGINE_TAG, "registerServiceAppIDs called:" + CollectionUtils.describe(ids));

        try {
            ServiceRequests.Subscribe serviceSubscribeRequest = new ServiceRequests.Subscribe(outIds);
            IProtoMgr.instance().getLogin().sendRequest(serviceSubscribeRequest);
        } catch (Exception e) {
            // A failure is only logged, so callers continue without a subscription.
            Logger.error(ENGINE_TAG, "Service Subscribe RES_ERROR " + e);
        }
    }

    private void unsubscribeServices() {
        Set<Integer> ids = new HashSet<Integer>() {
            {
                add(10588);
            }
        };

        int[] outIds = ArrayConverter.toIntArray(ids.toArray(new Integer[0]));
        Logger.info(ENGINE_TAG, "unRegisterServiceAppIDs IDSet:" + CollectionUtils.describe(ids));

        try {
            ServiceRequests.Unsubscribe serviceSubscribeRequest = new ServiceRequests.Unsubscribe(outIds);
            IProtoMgr.instance().getLogin().sendRequest(serviceSubscribeRequest);
        } catch (Throwable e) {
            Logger.error(ENGINE_TAG, "Service unSubscribe Throwable:" + e);
        }
    }

    private void updateConfig(boolean configEnable) {
        //System config
        Logger.infof(ENGINE_TAG, "initConfig: %b, isLogin:%b, serviceReady:%b", configEnable, loggedIn, serviceReady);
        // true always enables. false disables only when loggedIn and serviceReady are both set;
        // otherwise nothing changes and no one is notified.
        if (configEnable) {
            enabled = true;
            systemConfig.onStateChanged(true);
            notifyStateListeners(true);
        } else if (loggedIn && serviceReady) {
            enabled = false;
            systemConfig.onStateChanged(false);
            notifyStateListeners(false);
        }
    }

    private void notifyStateListeners(boolean enabled) {
        // Iterating over a copy lets a listener unregister while being notified. A null entry,
        // which the HashSet accepts, is skipped.
        for (EngineStateListener listener : new ArrayList<>(stateListeners)) {
            if (listener != null) {
                listener.onStateChanged(enabled);
            }
        }
    }

    public interface EngineStateListener {
        void onStateChanged(boolean enable);
    }

    public interface ReadyListener {
        void onReady();
    }

}
