package com.yy.android.small.internal;

/**
 * Marks the Instrumentation that the framework puts in place of the host's, so it can be told apart
 * from the one it wraps.
 */
public interface InstrumentationInternal {
}
