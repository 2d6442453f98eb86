package com.bratevik.util;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.atb;
import com.yy.hiidostatis.api.atd;
import com.yy.hiidostatis.defs.atg;

/**
 * Count and return-code metrics of the signal SDK, sent as events "sdkcount" and "sdkreturncode"
 * through a statistics reporter of their own, set up with the app key and version by init.
 * Reports made before init are dropped.
 */
public class StatsReporter {
    private atg api;

    public void init(Context context, String appKey, String version) {
        atd options = new atd();
        options.igq(appKey);
        options.igw(version);
        api = HiidoSDK.hsn().hui();
        api.ihf(context, options);
    }

    public void reportReturnCode(int appId, String uri, long rtt, String code) {
        atb content = new atb();
        content.jdk("scode", appId);
        content.jdp("uri", uri);
        content.jdl("rtt", rtt);
        content.jdp("code", code);
        report("sdkreturncode", content);
    }

    public void reportCount(int appId, String uri, String key, int count) {
        atb content = new atb();
        content.jdk("scode", appId);
        content.jdp("uri", uri);
        content.jdp("key", key);
        content.jdk("count", count);
        report("sdkcount", content);
    }

    private void report(String act, atb content) {
        if (api != null) {
            api.ihj(act, content, false, true);
        }
    }
}
