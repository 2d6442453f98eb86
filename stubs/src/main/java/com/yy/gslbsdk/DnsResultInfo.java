package com.yy.gslbsdk;

/**
 * Stand-in for the gslb HTTP DNS SDK (not served by any registry): the addresses found for one host.
 */
public class DnsResultInfo {
    public String[] mIps = new String[0];
}
