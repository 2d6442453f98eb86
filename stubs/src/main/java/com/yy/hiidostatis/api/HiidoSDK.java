package com.yy.hiidostatis.api;

import android.content.Context;

import com.yy.hiidostatis.defs.atg;

import java.util.UUID;

/**
 * Stand-in for the Hiido statistics SDK (not served by any registry): its entry point, reached as hsn()
 * or instance(). htd() and hsp() give it and its options to a
 * metrics reporter ({@link com.yy.hiidostatis.defs.handler.aui}); hui() gives a new reporter ({@link atg}); hur hands the device's statistics id to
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

    /** The SDK itself, as the metrics reporters take it. */
    public HiidoSDK htd() {
        return this;
    }

    /** The SDK's options; ifb() is how long metrics are kept before they are sent, in seconds. */
    public Options hsp() {
        return options;
    }

    private final Options options = new Options();

    public static class Options {
        public long ifb() {
            return 900L;
        }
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
