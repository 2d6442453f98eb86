/*
 * Maps a span context to and from a text carrier's string pairs; decode scans every entry once, so
 * a repeated key keeps its last value, and a missing span id stays null.
 */
package com.tortemex.tracer.shared;

import tracing.api.carrier.TextCarrier;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes a context as the keys "trace-id", "span-id" and "baggage-" + item key. Decoding returns
 * null when the carrier has no trace id.
 */
class TextDirectCodec implements Codec<TextCarrier> {
    static final String TRACE_ID = "trace-id";
    static final String SPAN_ID = "span-id";
    static final String BAGGAGE_PREFIX = "baggage-";

    @Override
    public DecodedValue decode(TextCarrier carrier) {
        String traceId = null;
        String spanId = null;
        Map<String, String> baggage = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : carrier) {
            // Matching ignores case, e.g. "Trace-Id" counts as the trace id, and baggage keys come
            // back lowercased even if encode wrote them in mixed case.
            String key = e.getKey().toLowerCase();
            if (key.equals(TRACE_ID)) {
                traceId = e.getValue();
            } else if (key.equals(SPAN_ID)) {
                spanId = e.getValue();
            } else if (key.startsWith(BAGGAGE_PREFIX)) {
                // E.g. "baggage-user" becomes the item key "user".
                baggage.put(key.substring(BAGGAGE_PREFIX.length()), e.getValue());
            }
        }
        // Without a trace id the whole context is dropped, baggage included.
        return traceId == null ? null : new DecodedValue(traceId, spanId, baggage);
    }

    @Override
    public void encode(DecodedValue value, TextCarrier carrier) {
        carrier.put(TRACE_ID, value.traceId);
        carrier.put(SPAN_ID, value.spanId);
        for (Map.Entry<String, String> e : value.baggage.entrySet()) {
            carrier.put(BAGGAGE_PREFIX + e.getKey(), e.getValue());
        }
    }
}
