/*
 * Process-wide entry point for the live SDK, created lazily as a singleton that logs a version
 * banner once. init stores the caller's LivePlatformConfig, sets the application context and log
 * delegates, gives every module config the common settings, registers the modules with
 * ConfigConsumerManager, then asks ServerConfigFetcher for the keys those consumers expect and
 * dispatches the returned map back to them. updateModuleConfig repeats the same module steps for
 * extra configs but only after init has stored a config. createLiveRoom builds rooms by
 * reflection, and getService looks implementations up in AxisCenter.
 */
package tv.athena.live;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import tv.athena.core.axis.AxisCenter;
import tv.athena.live.api.IAthLiveRoom;
import tv.athena.live.api.LivePlatformConfig;
import tv.athena.live.common.AppContextHolder;
import tv.athena.live.common.BaseConfig;
import tv.athena.live.common.CommonConfig;
import tv.athena.live.common.ConfigConsumerManager;
import tv.athena.live.config.ServerConfigFetcher;
import tv.athena.live.utils.AthLiveLog;
import tv.athena.live.utils.AthNativeLog;

/**
 * LivePlatform直播组件SDK
 * 封装了直播组件中的直播基础能力，帮助第三方研发方轻松集成直播能力到现有系统中。
 * <p>
 * 使用步骤：
 * 1. 调用{@link #init},完成SDK的初始化，初始化时传递{@link LivePlatformConfig}对象完成配置
 * 2. 调用{@link LivePlatformSdk#createLiveRoom} 创建一个直播房间
 */
public final class LivePlatformSdk {

    private static final String TAG = "LivePlatformSdk";

    // SDK版本号，输出在启动日志中
    private static final String version = "2.4.6311";

    /**
     * volatile makes the double-checked locking in getInstance work: without it, another thread
     * could see a non-null reference before the constructor finishes.
     */
    private static volatile LivePlatformSdk instance;

    /**
     * The first null check skips the lock on the common path; the second, inside the lock, stops
     * two threads that both saw null from creating two instances and logging the banner twice.
     */
    public static final LivePlatformSdk getInstance() {
        if (instance == null) {
            synchronized (LivePlatformSdk.class) {
                if (instance == null) {
                    instance = new LivePlatformSdk();
                }
            }
        }
        return instance;
    }

    private LivePlatformSdk() {
        AthLiveLog.info(TAG, "============================================================");
        AthLiveLog.info(TAG, "|");
        AthLiveLog.info(TAG, "| LivePlatformSdk [version=" + version + "]");
        AthLiveLog.info(TAG, "|");
        AthLiveLog.info(TAG, "============================================================");
    }

    /**
     * Stays null until init receives a non-null config; updateModuleConfig uses that null to
     * detect a missing init.
     */
    private LivePlatformConfig config;

    /**
     * 初始化LivePlatformSdk
     * 必须调用该方法完成初始化，用于初始化直播组件中需要用到的各个模块
     *
     * @param config SDK初始化配置信息
     */
    public void init(final LivePlatformConfig config) {

        // A null config leaves all state untouched, so init can still be called later with a valid
        // config.
        if (null == config) {
            AthLiveLog.warn(TAG, "init: Invalid config, Ignore init");
            return;
        }

        AthLiveLog.info(TAG, "init: " + config);

        this.config = config;

        AppContextHolder.INSTANCE.setApplicationContext(config.getApplicationContext());

        // 配置日志代理
        AthLiveLog.setDelegate(config.getLogDelegate());
        AthNativeLog.setDelegate(config.getLogDelegate());

        // Every module config gets the common settings before initConsumers runs, so consumers are
        // set up with configs that already carry them.
        ArrayList<BaseConfig> configs = config.getModuleConfigs();
        for (BaseConfig configItem : configs) {
            configItem.setCommonConfig(CommonConfig.Companion.copy(config.getCommonConfig()));
        }

        ConfigConsumerManager.getInstance().initConsumers(config.getModuleConfigs());

        // Only the keys the registered consumers expect for these module configs are requested;
        // the callback hands the resulting key-to-value map to dispatchServerConfig.
        ServerConfigFetcher.INSTANCE.fetchConfigs(
                ConfigConsumerManager.getInstance().getExpectedServerConfigurationKeys(configs), it -> {
            applyModuleConfigResult(it);
        });
    }

    private static void applyModuleConfigResult(Map<String, String> map) {
        ConfigConsumerManager.getInstance().dispatchServerConfig(map);
    }

    /**
     * 更新配置信息
     *
     * @param configs 需要更新的子模块配置信息
     */
    public void updateModuleConfig(BaseConfig... configs) {

        // The common settings for new modules come from the stored config, so an update before
        // init is logged and dropped.
        if (null == this.config) {
            AthLiveLog.errorFormat(TAG, "updateModuleConfig: LivePlatformSDK is not init, ignore update!");
            return;
        }

        AthLiveLog.info(TAG, "updateModuleConfig: " + configs);

        List<BaseConfig> baseConfigs = Arrays.asList(configs);
        for (BaseConfig configItem : baseConfigs) {
            configItem.setCommonConfig(CommonConfig.Companion.copy(config.getCommonConfig()));
        }
        // Only the configs passed in are registered and fetched for; modules set up by init are
        // not touched.
        ConfigConsumerManager.getInstance().initConsumers(Arrays.asList(configs));

        ServerConfigFetcher.INSTANCE.fetchConfigs(
                ConfigConsumerManager.getInstance().getExpectedServerConfigurationKeys(baseConfigs), it -> {
            applyUpdatedModuleConfigResult(it);
        });
    }

    private static void applyUpdatedModuleConfigResult(Map<String, String> map) {
        ConfigConsumerManager.getInstance().dispatchServerConfig(map);
    }


    public LivePlatformConfig getConfig() {
        return config;
    }


    /**
     * 创建一个IAthLiveRoom实例, 使用方需要自行管理IAthLiveRoom
     *
     * @param params AthLiveRoomInitParams 进入房间前需要配置的参数
     */
    public IAthLiveRoom createLiveRoom(IAthLiveRoom.AthLiveRoomInitParams params) {
        // Unlike init, a null argument here is an error and throws instead of being ignored.
        if (null == params) {
            throw new RuntimeException("Params can not be null");
        }
        // A null or zero uid is only logged; the room is still created.
        if (null == params.getUid() || params.getUid() == 0) {
            AthLiveLog.info(TAG, "createLiveRoom with null uid");
        }
        try {
            // The implementation class is resolved by name at runtime, so a missing class, a
            // missing constructor taking AthLiveRoomInitParams, or an exception from that
            // constructor ends in the catch, which logs the stack trace and returns null.
            Class<?> liveRoomImplClazz = Class.forName("tv.athena.live.room.AthLiveRoomImpl");
            Constructor<?> constructor = liveRoomImplClazz.getConstructor(IAthLiveRoom.AthLiveRoomInitParams.class);
            IAthLiveRoom iAthLiveRoom = (IAthLiveRoom) constructor.newInstance(params);
            AthLiveLog.info(TAG, "createLiveRoom: [" + iAthLiveRoom + "]");
            return iAthLiveRoom;
        } catch (Exception e) {
            AthLiveLog.errorFormat(TAG, "createLiveRoom: error\n" + Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * 获取Service接口实现类实例
     */
    public <T> T getService(Class<T> tClass) {
        // Delegates to AxisCenter, so the result depends on which implementations are registered
        // there.
        return AxisCenter.Companion.getService(tClass);
    }

}
