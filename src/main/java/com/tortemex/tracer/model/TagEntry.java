/*
 * One key-value pair; the value may be any object type.
 */
package com.tortemex.tracer.model;

public class TagEntry {
    public String key;
    public Object value;

    public TagEntry(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
