package tracing.api.carrier;

import java.util.Map;

/** Stand-in for the tracing API (see tracing.api.Span): text key/value pairs a context travels in. */
public interface TextCarrier extends Iterable<Map.Entry<String, String>> {
    void put(String key, String value);
}
