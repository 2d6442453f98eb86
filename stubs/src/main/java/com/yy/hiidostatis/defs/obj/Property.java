package com.yy.hiidostatis.defs.obj;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Hiido statistics SDK (not served by any registry): the properties of one reported
 * event, kept in the order they were put.
 */
public class Property {
    public final Map<String, String> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }

    public Map<String, String> getValues() {
        return values;
    }
}
