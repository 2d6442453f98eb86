package com.tortemex.tracer.model;

/** Ids of a span within its trace. */
public class SpanContextData {
    public String traceId;
    public String spanId;

    public SpanContextData(String traceId, String spanId) {
        this.traceId = traceId;
        this.spanId = spanId;
    }
}
