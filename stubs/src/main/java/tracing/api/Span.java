package tracing.api;

import java.util.Map;

/**
 * Stand-in for the tracing API the tracer is written against (its library is not available):
 * the span interface with the members the tracer implements. Timestamps are in microseconds.
 */
public interface Span {
    Span setStringTag(String key, String value);

    Span setBoolTag(String key, boolean value);

    Span setNumberTag(String key, Number value);

    Span setObjectTag(String key, Object value);

    Span logMessage(String message);

    Span logMessageAt(long timestampMicros, String message);

    Span logObjectAt(long timestampMicros, String key, Object value);

    Span logFields(Map<String, ?> fields);

    Span logFieldsAt(long timestampMicros, Map<String, ?> fields);

    void finish();

    void finish(long finishMicros);

    Baggage baggage();

    String getBaggageItem(String key);

    Span setBaggageItem(String key, String value);

    Span setOperationName(String operationName);
}
