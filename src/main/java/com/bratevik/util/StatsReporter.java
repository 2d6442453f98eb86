package com.bratevik.util;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;

/** Count and return-code metrics of the signal SDK, sent through the statistics SDK. */
public class StatsReporter {
    private Context context;
    private String appKey;
    private String version;

    public void init(Context context, String appKey, String version) {
        this.context = context;
        this.appKey = appKey;
        this.version = version;
    }

    public void reportReturnCode(int appId, String uri, long rtt, String code) {
        HiidoSDK.hsn().huw(appId, uri, rtt, code);
    }

    public void reportCount(int appId, String uri, String key, int count) {
        HiidoSDK.hsn().huy(appId, uri, key, count);
    }
}
