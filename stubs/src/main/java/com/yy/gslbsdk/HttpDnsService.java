package com.yy.gslbsdk;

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
