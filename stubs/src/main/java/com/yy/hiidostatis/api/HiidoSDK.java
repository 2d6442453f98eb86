package com.yy.hiidostatis.api;

import android.app.Activity;
import android.content.Context;

import com.yy.hiidostatis.defs.atg;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Hiido statistics SDK (not served by any registry): its entry point, reached as hsn()
 * or instance(). htd() and hsp() give it and its options to a
 * metrics reporter ({@link com.yy.hiidostatis.defs.handler.aui}); hui() gives a new reporter ({@link atg}); hur hands the device's statistics id to
 * the callback. hso and hsr take the options, app key and uid supplier. hsv/hsx/onResume and hsw/onPause
 * report a page's (or activity's) start and end, kept in {@link #pageReports} as "start:uid:page" and
 * "end:page"; htw and htm report an event, kept in {@link #eventReports} as "uid:event:label props" and
 * "act?content". huy (a count) and huw (a return code) are kept in {@link #reports} as
 * "scode:uri?fields".
 */
public class HiidoSDK {
    private static final HiidoSDK INSTANCE = new HiidoSDK();
    private final String hiidoId = UUID.randomUUID().toString();
    public final List<String> reports = new CopyOnWriteArrayList<>();
    public final List<String> pageReports = new CopyOnWriteArrayList<>();
    public final List<String> eventReports = new CopyOnWriteArrayList<>();
    public Options options = new Options();
    public atd appOptions;
    public asz uidSupplier;

    /**
     * The reporter's settings: ido selects the test endpoint idm; ifb() is how long metrics are kept
     * before they are sent, in seconds.
     */
    public static class Options {
        public boolean ido;
        public String idm;

        public long ifb() {
            return 900L;
        }
    }

    public static Options asv() {
        return new Options();
    }

    public void hso(Options options) {
        this.options = options;
    }

    public void hsr(Context context, atd appOptions, asz uidSupplier) {
        this.appOptions = appOptions;
        this.uidSupplier = uidSupplier;
    }

    public void hsx(long uid, Activity activity) {
        hsv(uid, activity.getClass().getSimpleName());
    }

    public void onResume(long uid, Activity activity) {
        hsx(uid, activity);
    }

    public void onPause(String page, PageActionReportOption option) {
        hsw(page, option);
    }

    public void htw(long uid, String eventId, String label, Property properties) {
        eventReports.add(uid + ":" + eventId + ":" + label + (properties == null ? "" : " " + properties));
    }

    public void htm(String act, atb content) {
        eventReports.add(act + "?" + content);
    }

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

    /** The SDK's options. */
    public Options hsp() {
        return options;
    }

    public void hsv(long uid, String page) {
        pageReports.add("start:" + uid + ":" + page);
    }

    public void hsw(String page, PageActionReportOption option) {
        pageReports.add("end:" + page);
    }

    /** When a page's end is reported: here, at the next resume. */
    public enum PageActionReportOption {
        REPORT_ON_FUTURE_RESUME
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
