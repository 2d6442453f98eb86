package com.yy.gslbsdk;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the gslb HTTP DNS SDK (not served by any registry): resolves a host with the
 * system resolver instead of the vendor's HTTP DNS servers. getIpsByHost never returns null; a
 * host that does not resolve gives an empty address list and a non-zero error code. Hosts
 * resolved once (or pre-resolved) are cached; getIpsByHostAsync answers from that cache only and
 * resolves a missing host in the background.
 */
public class HttpDnsService {
    /** Error codes in DnsResultInfo.mErrorCode. */
    public static final int OK = 0, RESOLVE_FAILED = 1, NOT_CACHED = 2;

    /** Receives one resolution's figures: host, rsIp (the first address) and uip (all of them). */
    public interface GslbStatisticListener {
        void onStatistic(Map<String, String> statistic);
    }

    private static final HttpDnsService INSTANCE = new HttpDnsService();

    private final Map<String, String[]> cache = new ConcurrentHashMap<>();
    private final ScheduledExecutorService resolver = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "gslb-resolve");
        t.setDaemon(true);
        return t;
    });
    private volatile GslbStatisticListener statisticListener;
    private volatile boolean logEnabled;

    public static HttpDnsService getService() {
        return INSTANCE;
    }

    /** The service for an app; the executor and country code only tune the vendor's servers. */
    public static HttpDnsService getService(Context context, String appId, Executor executor, String countryCode) {
        return INSTANCE;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setGslbStatistic(GslbStatisticListener listener) {
        statisticListener = listener;
    }

    public void setPreResolveHosts(ArrayList<String> hosts, long delayMillis) {
        for (String host : new ArrayList<>(hosts)) {
            resolver.schedule(() -> getIpsByHost(host), delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Starts the service for an app (its HTTP DNS account, an executor and a device id, both
     * optional, and its area); the system resolver that answers here needs none of them.
     */
    public static HttpDnsService getService(Context context, String appId, Object executor, String deviceId, String areaCode) {
        return INSTANCE;
    }

    public DnsResultInfo getIpsByHost(String host) {
        DnsResultInfo result = new DnsResultInfo();
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            result.mIps = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                result.mIps[i] = addresses[i].getHostAddress();
            }
            cache.put(host, result.mIps);
            GslbStatisticListener listener = statisticListener;
            if (listener != null && result.mIps.length > 0) {
                Map<String, String> statistic = new HashMap<>();
                statistic.put("host", host);
                statistic.put("rsIp", result.mIps[0]);
                statistic.put("uip", String.join(",", result.mIps));
                listener.onStatistic(statistic);
            }
        } catch (Exception e) {
            result.mIps = new String[0];
            result.mErrorCode = RESOLVE_FAILED;
        }
        return result;
    }

    public DnsResultInfo getIpsByHostAsync(String host) {
        DnsResultInfo result = new DnsResultInfo();
        String[] ips = cache.get(host);
        if (ips != null) {
            result.mIps = ips;
        } else {
            result.mErrorCode = NOT_CACHED;
            resolver.execute(() -> getIpsByHost(host));
        }
        return result;
    }
}
