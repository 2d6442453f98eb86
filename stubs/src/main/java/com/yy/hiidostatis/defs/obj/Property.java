package com.yy.hiidostatis.defs.obj;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Hiido statistics SDK (not served by any registry): the named values that go with
 * an event report.
 */
public class Property {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public Map<String, String> getValues() {
        return values;
    }
}
