package com.yy.hiidostatis.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Hiido statistics SDK (not served by any registry): the content of one statistics event,
 * under the SDK's own short method names. jdk/jdl/jdp put an int, long or string field, jdn reads one; jds tells
 * whether it is empty; igm copies it.
 */
public class atb {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public void jdk(String key, int value) {
        fields.put(key, String.valueOf(value));
    }

    public void jdl(String key, long value) {
        fields.put(key, String.valueOf(value));
    }

    public void jdp(String key, String value) {
        fields.put(key, value);
    }

    public String jdn(String key) {
        return fields.get(key);
    }

    public boolean jds() {
        return fields.isEmpty();
    }

    public atb igm() {
        atb copy = new atb();
        copy.fields.putAll(fields);
        return copy;
    }

    /** The fields as a query string, the way the event goes out. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
