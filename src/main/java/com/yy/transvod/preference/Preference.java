package com.yy.transvod.preference;

import com.yy.transvod.player.core.TransVodManager;

import java.util.Map;

/**
 * Process-wide player settings, handed to the engine for every player.
 */
public class Preference {

    /**
     * The engine asks the callback for each host it connects to; a failed or empty answer falls
     * back to the system resolver.
     */
    public static void setDnsHostResolveCallback(final OnDnsHostResolveCallback callback) {
        TransVodManager.getInstance().setHostResolver(callback == null ? null : host -> {
            DnsHostInfo info = callback.onDnsHostResolve(host);
            return info != null && info.success ? info.ipsV4 : null;
        });
    }

    public static void setStatisticsCallback(final OnPlayerStatistics callback) {
        TransVodManager.getInstance().setStatisticsSink(callback == null ? null : callback::onStatistics);
    }

    public static void setMediaConfig(Map<String, String> configs) {
        TransVodManager.getInstance().setMediaConfig(configs);
    }
}
