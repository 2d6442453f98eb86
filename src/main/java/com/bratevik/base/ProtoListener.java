package com.bratevik.base;

/** Marker for listeners of the protocol layer. */
public interface ProtoListener {
}
