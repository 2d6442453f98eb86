package com.yy.transvod.player.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the transvod native engine's process-wide manager (JNI, library not available).
 * It takes what the Java side hands the engine for all players: the network type, the media
 * config, the DNS resolver and the statistics sink. MediaPlaySession and CronetInitializer read
 * them back.
 */
public class TransVodManager {

    /** The engine's DNS hook: the IPs for a host, or null to use the system resolver. */
    public interface HostResolver {
        String[] resolve(String host);
    }

    /** The engine's statistics hook: type 1 is the first access of a play, 2 the periodic report. */
    public interface StatisticsSink {
        void onStatistics(int taskId, int type, String text);
    }

    /** NetStatManager.NetworkType.SYSNET_DISCONNECT. */
    public static final byte NET_DISCONNECT = 2;

    private static final TransVodManager INSTANCE = new TransVodManager();

    private volatile byte mNetType = 0;
    private volatile HostResolver mHostResolver;
    private volatile StatisticsSink mStatisticsSink;
    private final Map<String, String> mMediaConfig = new HashMap<>();

    public static TransVodManager getInstance() {
        return INSTANCE;
    }

    public void notifyNetChange(byte netType) {
        mNetType = netType;
    }

    public byte getNetType() {
        return mNetType;
    }

    public void setHostResolver(HostResolver resolver) {
        mHostResolver = resolver;
    }

    public HostResolver getHostResolver() {
        return mHostResolver;
    }

    public void setStatisticsSink(StatisticsSink sink) {
        mStatisticsSink = sink;
    }

    void reportStatistics(int taskId, int type, String text) {
        StatisticsSink sink = mStatisticsSink;
        if (sink != null) {
            sink.onStatistics(taskId, type, text);
        }
    }

    public synchronized void setMediaConfig(Map<String, String> config) {
        mMediaConfig.putAll(config);
    }

    public synchronized String getMediaConfig(String key, String def) {
        String value = mMediaConfig.get(key);
        return value != null ? value : def;
    }
}
