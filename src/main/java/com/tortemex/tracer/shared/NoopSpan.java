/*
 * Provides a shared span, NOOP, whose methods do nothing: tag, log, baggage and name setters
 * return the same instance so chained calls keep working, finish is ignored, getBaggageItem gives
 * null and the baggage is empty. The private constructor makes NOOP the only instance.
 */
package com.tortemex.tracer.shared;

import tracing.api.Baggage;
import tracing.api.Span;

import java.util.Collections;
import java.util.Map;

class NoopSpan implements Span {
  final static Span NOOP = new NoopSpan();

  /**
   * A single empty baggage object is shared, since it holds no state.
   */
  private static final Baggage EMPTY_BAGGAGE =
      new EmptyBaggage();

  @Override
  public Span setStringTag(String key, String value) {
    return this;
  }

  @Override
  public Span setBoolTag(String s, boolean b) {
    return this;
  }

  @Override
  public Span setNumberTag(String s, Number n) {
    return this;
  }

  @Override
  public Span logMessage(String s) {
    return this;
  }

  @Override
  public Span logMessageAt(long l, String s) {
    return this;
  }

  @Override
  public Span setObjectTag(String s, Object o) {
    return this;
  }

  @Override
  public Span logObjectAt(long l, String s, Object o) {
    return this;
  }

  @Override
  public final Span logFields(Map<String, ?> fields) {
    return this;
  }

  @Override
  public final Span logFieldsAt(long timestampMicros, Map<String, ?> fields) {
    return this;
  }

  private NoopSpan() {}

  @Override
  public void finish() {
    // Do nothing
  }

  @Override
  public void finish(long finishMicros) {
    // Do nothing
  }

  @Override
  public Baggage baggage() {
    return EMPTY_BAGGAGE;
  }

  @Override
  public String getBaggageItem(String key) {
    // Returns null for every key, matching the empty baggage.
    return null;
  }

  @Override
  public Span setBaggageItem(String key, String value) {
    // Do nothing
    return this;
  }

  @Override
  public Span setOperationName(String operationName) {
    // Do nothing
    return this;
  }

  private static class EmptyBaggage implements Baggage {
    @Override
    public Iterable<Map.Entry<String, String>> baggageItems() {
      // An empty set, so iterating over this baggage yields nothing.
      return Collections.emptySet();
    }
  }
}
