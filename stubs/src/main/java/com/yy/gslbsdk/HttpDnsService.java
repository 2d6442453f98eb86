package com.yy.gslbsdk;

import android.content.Context;
import java.net.InetAddress;

/**
 * Stand-in for the gslb HTTP DNS SDK (not served by any registry): resolves a host with the
 * system resolver instead of the vendor's HTTP DNS servers. getIpsByHost never returns null; a
 * host that does not resolve gives an empty address list.
 */
public class HttpDnsService {
    private static final HttpDnsService INSTANCE = new HttpDnsService();

    public static HttpDnsService getService() {
        return INSTANCE;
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
        } catch (Exception e) {
            result.mIps = new String[0];
        }
        return result;
    }
}
