package com.yy.hiidostatis.api;

import android.content.Context;

import com.yy.hiidostatis.defs.atg;

import java.util.UUID;

/**
 * Stand-in for the Hiido statistics SDK (not served by any registry): its entry point, reached as hsn()
 * or instance(). hui() gives a new reporter ({@link atg}); hur hands the device's statistics id to
 * the callback.
 */
public class HiidoSDK {
    private static final HiidoSDK INSTANCE = new HiidoSDK();
    private final String hiidoId = UUID.randomUUID().toString();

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

    /** Receives the statistics id. */
    public interface asu {
        void idc(String hiidoId);
    }
}
