/*
 * Keeps one process-wide SDK state object, created lazily through a holder class, which init fills
 * with the context, app key, user and environment objects, a fresh session id and a time-based
 * sequence seed. Static port fields start from offsets of DEFAULT_PORT, and init resets three of
 * them according to the debug flag. The report getters fall back to built-in defaults when no
 * ReportConfig was given. The media config is built on first read if none was set, and applyConfig
 * replaces the default stream config from a ConfigProvider.
 */
package tv.athena.live.streambase;

import android.content.Context;

import java.util.UUID;

import tv.athena.live.streambase.config.ConfigProvider;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.ClientConfig;
import tv.athena.live.streambase.model.AppSceneInfo;
import tv.athena.live.streambase.model.DeviceInfo;
import tv.athena.live.streambase.model.MediaConfigs;
import tv.athena.live.streambase.model.ReportConfig;
import tv.athena.live.streambase.model.StreamConfig;
import tv.athena.live.streambase.model.UserInfo;
import tv.athena.live.streambase.services.Service;
import tv.athena.live.streambase.utils.VideoQualityCalc;

/**
 * <p>
 * sdk 应用上下文对象，包括初始化配置以及SDK配置
 */
public class SdkContext {
    public static final String TAG = "YLK";

    public static final int DEFAULT_PORT = 10588;

    /**
     * Start values are 10599, 10557, 15897 and 15607. In release mode init sets the first three to
     * 10599, 10557 and 15897, the same values, so only debug mode changes them; quaternaryPort is
     * never reassigned here.
     */
    public static int primaryPort = DEFAULT_PORT + 11;
    public static int secondaryPort = DEFAULT_PORT - 31;
    public static int tertiaryPort = DEFAULT_PORT + 5309;
    public static int quaternaryPort = DEFAULT_PORT + 5019;
    /** Svc types of the viewer stream service's line query (9701/7) and CDN play heartbeat (9701/9). */
    private final ClientConfig clientConfig = new ClientConfig();
    /**
     * Both start at 10599, the same as primaryPort's start value, and nothing in this class
     * changes them.
     */
    public static int gearLineServiceType = DEFAULT_PORT + 11;
    public static int cdnHeartBeatServiceType = DEFAULT_PORT + 11;

    private static class SingletonHolder {
        /**
         * The holder class defers construction until getInstance first runs, and JVM class
         * initialization makes that creation happen once.
         */
        private static final SdkContext instance = new SdkContext();
    }

    public static SdkContext getInstance() {
        return SingletonHolder.instance;
    }

    static boolean isServiceReady() {
        return Service.isServiceReady();
    }

    private String appKey;
    private long sequence;
    private AppSceneInfo userInfo;
    private UserInfo environment;
    private DeviceInfo deviceInfo;
    private boolean debugMode;
    private String sessionId;
    private ReportConfig reportConfig;

    private MediaConfigs mediaConfig;
    private StreamConfig defaultConfig;
    private Context context;

    private SdkContext() {
        defaultConfig = new StreamConfig();
    }

    public void setMediaConfig(MediaConfigs mediaConfig) {
        Logger.info(TAG, "updateMediaConfig: " + mediaConfig);
        this.mediaConfig = mediaConfig;
    }

    /**
     * Must run before the context, device info, app key and session id getters return non-null
     * values; calling it again starts a new session id and sequence seed.
     */
    void init(final Context context, UserInfo environment, String appKey,
              AppSceneInfo userInfo, boolean debugMode, ReportConfig reportConfig) {
        this.context = context;
        this.environment = environment;
        this.appKey = appKey;
        this.userInfo = userInfo;

        // The session id is the current milliseconds, an underscore and a random UUID.
        this.sessionId = System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
        // Seeding at milliseconds × 1000 leaves room for 1000 sequence numbers per millisecond
        // before a later init's seed could reach earlier values; for example, a seed taken at ms 5
        // is 5000 and one taken at ms 6 is 6000.
        this.sequence = System.currentTimeMillis() * 1000;
        this.debugMode = debugMode;
        this.deviceInfo = new DeviceInfo(context);

        primaryPort = this.debugMode ? 60254 : 10599;
        secondaryPort = this.debugMode ? 60206 : 10557;
        tertiaryPort = this.debugMode ? 61293 : 15897;

        this.reportConfig = reportConfig;
    }


    void applyConfig(ConfigProvider config) {
        this.defaultConfig = new StreamConfig(config);
    }

    /**
     * Without a ReportConfig, reporting and tracing default to on, recording to off and
     * getMaxRetries to 10.
     */
    public boolean isReportEnabled() {
        return reportConfig == null || reportConfig.reportEnabled;
    }

    public boolean isRecordEnabled() {
        return reportConfig != null && reportConfig.recordEnabled;
    }

    public int getMaxRetries() {
        return reportConfig != null ? reportConfig.maxRetries : 10;
    }

    public boolean isTraceEnabled() {
        return reportConfig == null || reportConfig.traceEnabled;
    }


    public Context getContext() {
        return context;
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    public AppSceneInfo getUserInfo() {
        return userInfo;
    }

    void setUserInfo(AppSceneInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getEnvironment() {
        return environment;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getAppKey() {
        return appKey;
    }

    public MediaConfigs getMediaConfig() {
        // Built lazily on first read if setMediaConfig was never called; a later setMediaConfig
        // replaces it.
        if (mediaConfig == null) {
            mediaConfig = VideoQualityCalc.createDefaultConfig();
        }
        return mediaConfig;
    }

    public long getSequence() {
        return sequence;
    }

    public long nextSequence() {
        // Pre-increment, so the first value after init is the seed plus one.
        return ++sequence;
    }


    public String getSessionId() {
        return sessionId;
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public StreamConfig getDefaultConfig() {
        return defaultConfig;
    }

}
