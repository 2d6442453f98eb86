package com.bratevik.base;

/** Receives the events decoded from the signalling core's frames. */
public interface SignalObserver {
    void onEvent(SignalMessage message);
}
