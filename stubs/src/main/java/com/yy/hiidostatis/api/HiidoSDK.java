package com.yy.hiidostatis.api;

import android.content.Context;

import com.yy.hiidostatis.defs.atg;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Hiido statistics SDK (not served by any registry): its entry point, reached as hsn()
 * or instance(). hui() gives a new reporter ({@link atg}); hur hands the device's statistics id to
 * the callback. huy (a count) and huw (a return code) are kept in {@link #reports} as "scode:uri?fields".
 */
public class HiidoSDK {
    private static final HiidoSDK INSTANCE = new HiidoSDK();
    private final String hiidoId = UUID.randomUUID().toString();
    public final List<String> reports = new CopyOnWriteArrayList<>();

    public static HiidoSDK hsn() {
        return INSTANCE;
    }

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    public atg hui() {
        return new atg();
    }

    public void hur(Context context, asu callback) {
        callback.idc(hiidoId);
    }

    public void huy(int scode, String uri, String key, int count) {
        reports.add(scode + ":" + uri + "?" + key + "=" + count);
    }

    public void huw(int scode, String uri, long returnCode, String extra) {
        reports.add(scode + ":" + uri + "?rc=" + returnCode + "&extra=" + extra);
    }

    /** Receives the statistics id. */
    public interface asu {
        void idc(String hiidoId);
    }
}
