package com.tortemex.tracer.shared;

import java.util.LinkedHashMap;
import java.util.Map;

/** A span context as carried between processes: trace id, span id and baggage. */
class DecodedValue {
    final String traceId;
    final String spanId;
    final Map<String, String> baggage;

    DecodedValue(String traceId, String spanId, Map<String, String> baggage) {
        this.traceId = traceId;
        this.spanId = spanId;
        this.baggage = baggage == null ? new LinkedHashMap<String, String>() : baggage;
    }
}
