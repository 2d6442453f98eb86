/*
 * A timestamped span log with its fields keyed by name.
 */
package com.tortemex.tracer.shared.hiido;

import java.util.Map;

public class SpanLog {
    public long timestamp;
    public Map<String, Object> fields;
}
