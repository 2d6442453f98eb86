package com.yy.hiidostatis.defs;

import android.content.Context;

import com.yy.hiidostatis.api.atb;
import com.yy.hiidostatis.api.atd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Hiido statistics SDK (not served by any registry): one statistics reporter, under the
 * SDK's own short names (ihf init, ihg test endpoint, iin a content report, ihj/ihk an event report).
 * Nothing is sent: each report is kept in {@link #reports} as "act?fields".
 */
public class atg {
    public final List<String> reports = new CopyOnWriteArrayList<>();
    public atd options;
    public String endpoint;

    public void ihf(Context context, atd options) {
        this.options = options;
    }

    public void ihg(String url) {
        endpoint = url;
    }

    public void iin(long uid, String act, String content) {
        reports.add(act + "?uid=" + uid + "&content=" + content);
    }

    public void ihj(String act, atb content, boolean realTime, boolean sendOnce) {
        reports.add(act + "?" + content);
    }

    public void ihk(String act, atb content, boolean realTime, boolean sendOnce) {
        ihj(act, content, realTime, sendOnce);
    }
}
