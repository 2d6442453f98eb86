/*
 * A timestamped span log whose fields are key-value tag entries.
 */
package com.tortemex.tracer.model;

import java.util.List;

public class LogEntry {
    public long timestamp;
    public List<TagEntry> fields;
}
