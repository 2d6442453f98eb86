package com.bratevik.protocol;

import com.bratevik.base.SignalObserver;

/** The notify channel (subsid 7) as the login SDK watches it: the server's pushes. */
public interface ProtoPushService {
    void watch(SignalObserver observer);
}
