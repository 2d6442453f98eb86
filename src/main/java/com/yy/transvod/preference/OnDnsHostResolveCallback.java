package com.yy.transvod.preference;

/** Resolves a host for the engine; null lets the engine use the system resolver. */
public interface OnDnsHostResolveCallback {
    DnsHostInfo onDnsHostResolve(String host);
}
