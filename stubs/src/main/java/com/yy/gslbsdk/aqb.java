package com.yy.gslbsdk;

/**
 * Stand-in for the GSLB SDK's DNS result (the SDK is not served by any registry): the error code
 * of a lookup (gwb, 0 for success) and the addresses found (gwd).
 */
public class aqb {
    public int gwb;
    public String[] gwd = new String[0];
}
