package com.yy.gslbsdk;

/**
 * Stand-in for the gslb HTTP DNS SDK (not served by any registry): the addresses found for one
 * host, with 0 as the error code when resolving succeeded.
 */
public class DnsResultInfo {
    public int mErrorCode = 0;
    public String[] mIps = new String[0];
}
