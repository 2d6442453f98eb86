package com.yy.transvod.preference;

/** A resolved host: its IPv4 addresses, whether resolving succeeded, and by which resolver. */
public class DnsHostInfo {
    public String[] ipsV4;
    public boolean success;
    public int dnsResolveType;
    public String errMsg;
}
