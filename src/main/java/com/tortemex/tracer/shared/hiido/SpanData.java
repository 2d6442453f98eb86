package com.tortemex.tracer.shared.hiido;

import java.util.List;
import java.util.Map;

/** One span as serialised into the statistics payload. */
public class SpanData {
    public String traceId;
    public String spanId;
    public long startTime;
    public String operationName;
    public long durationMicros;
    public Map<String, Object> tags;
    public List<Map<String, String>> references;
    public List<SpanLog> logs;
}
