package com.yy.hiidostatis.defs.handler;

import com.yy.hiidostatis.api.HiidoSDK;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Hiido statistics SDK (not served by any registry): a metrics reporter for one
 * app key and version, under the SDK's own short names (iwu declares a metrics group with its
 * send interval, ixa records a return-code metric in a group). Nothing is sent: each metric is
 * kept in {@link #metrics} as "group:scode:uri:time:code".
 */
public class aui {
    public final String appKey;
    public final String version;
    public final long expire;
    public final List<String> metrics = new CopyOnWriteArrayList<>();
    private final List<String> groups = new CopyOnWriteArrayList<>();

    public aui(HiidoSDK sdk, String appKey, String version, long expire) {
        this.appKey = appKey;
        this.version = version;
        this.expire = expire;
    }

    public void iwu(String group, long intervalSec) {
        if (!groups.contains(group)) {
            groups.add(group);
        }
    }

    /** A metric of an undeclared group is dropped. */
    public void ixa(String group, int scode, String uri, long timeMs, String code, Map<String, String> extra) {
        if (groups.contains(group)) {
            metrics.add(group + ":" + scode + ":" + uri + ":" + timeMs + ":" + code + (extra == null || extra.isEmpty() ? "" : ":" + extra));
        }
    }
}
