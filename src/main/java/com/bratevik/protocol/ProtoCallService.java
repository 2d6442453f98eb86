package com.bratevik.protocol;

import com.bratevik.base.SignalObserver;

/** The svc channel (subsid 4) as the login SDK watches it: service data and subscribe results. */
public interface ProtoCallService {
    void watch(SignalObserver observer);
}
