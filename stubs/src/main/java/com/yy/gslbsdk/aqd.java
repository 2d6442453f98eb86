package com.yy.gslbsdk;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the GSLB SDK's HTTP-DNS service (not served by any registry; the GSLB servers
 * cannot be reached here). It resolves hosts through the system resolver: gwl looks a host up
 * now, gwp answers from the cache and refreshes it in the background, gwk resolves a list of
 * hosts ahead of use. gwf creates the service for an app id, gwv turns logging on, gxf sets the
 * callback that gets each lookup's statistics (uip, host, rsIp).
 */
public class aqd {
    /** Error codes of a lookup. */
    public static final int OK = 0;
    public static final int NOT_RESOLVED = 1;
    public static final int NOT_CACHED = 2;

    public interface StatisticCallback {
        void onStatistic(Map<String, String> map);
    }

    private final String appId;
    private final Map<String, String[]> cache = new ConcurrentHashMap<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private volatile boolean logEnabled;
    private volatile StatisticCallback statisticCallback;

    private aqd(String appId) {
        this.appId = appId;
    }

    public static aqd gwf(Context context, String appId, String accountId, String countryCode) {
        return new aqd(appId);
    }

    public void gwv(boolean enabled) {
        logEnabled = enabled;
    }

    public void gxf(StatisticCallback callback) {
        statisticCallback = callback;
    }

    public void gwk(ArrayList<String> hosts, long delayMillis) {
        final ArrayList<String> list = new ArrayList<>(hosts);
        executor.schedule(() -> {
            for (String host : list) {
                resolve(host);
            }
        }, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }

    public aqb gwl(String host) {
        return resolve(host);
    }

    public aqb gwp(String host) {
        String[] ips = cache.get(host);
        executor.execute(() -> resolve(host));
        aqb result = new aqb();
        if (ips == null) {
            result.gwb = NOT_CACHED;
        } else {
            result.gwd = ips;
        }
        return result;
    }

    private aqb resolve(String host) {
        aqb result = new aqb();
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            String[] ips = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                ips[i] = addresses[i].getHostAddress();
            }
            cache.put(host, ips);
            result.gwd = ips;
        } catch (Exception e) {
            result.gwb = NOT_RESOLVED;
        }
        StatisticCallback callback = statisticCallback;
        if (callback != null) {
            Map<String, String> map = new HashMap<>();
            map.put("uip", "");
            map.put("host", host);
            map.put("rsIp", String.join(",", result.gwd));
            callback.onStatistic(map);
        }
        if (logEnabled) {
            android.util.Log.i("gslb", appId + ": " + host + " -> " + String.join(",", result.gwd) + " (" + result.gwb + ")");
        }
        return result;
    }
}
