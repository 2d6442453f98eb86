package tracing.api;

import java.util.Map;

/** Stand-in for the tracing API (see Span): the items a span carries across processes. */
public interface Baggage {
    Iterable<Map.Entry<String, String>> baggageItems();
}
