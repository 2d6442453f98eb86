/*
 * Reports events with a label, any pending pairs and the given property values, through one
 * reporter taken from HiidoSDK when the class loads. Pending pairs are grouped per event name in
 * insertion order. Both methods are synchronized, so a pair is either reported with an event or
 * left for the next one.
 */
package com.yy.small.analytics;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.atb;
import com.yy.hiidostatis.defs.atg;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The plug-in framework's statistics. A pending pair waits under its event key until that event is
 * next reported and then goes out with it.
 */
public final class HiidoStats {

    private static final atg REPORTER = HiidoSDK.instance().hui();

    private static final Map<String, Map<String, String>> PENDING = new LinkedHashMap<>();

    private HiidoStats() {
    }

    public static synchronized void putPendingPair(String key, String name, String value) {
        Map<String, String> pairs = PENDING.get(key);
        if (pairs == null) {
            pairs = new LinkedHashMap<>();
            PENDING.put(key, pairs);
        }
        // A name given twice keeps only the later value.
        pairs.put(name, value);
    }

    public static synchronized void reportEventWithProperty(String event, String label, Property property) {
        atb content = new atb();
        content.jdp("label", label);
        // Removing the pairs means each pending set goes out with one report only.
        Map<String, String> pairs = PENDING.remove(event);
        if (pairs != null) {
            for (Map.Entry<String, String> pair : pairs.entrySet()) {
                content.jdp(pair.getKey(), pair.getValue());
            }
        }
        for (Map.Entry<String, String> value : property.getValues().entrySet()) {
            content.jdp(value.getKey(), value.getValue());
        }
        REPORTER.ihj(event, content, true, false);
    }
}
