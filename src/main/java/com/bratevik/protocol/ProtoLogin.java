package com.bratevik.protocol;

import com.bratevik.base.SendRequest;
import com.bratevik.base.SignalObserver;

/** Login and service requests, and the observers of login, service and link-state events. */
public interface ProtoLogin {
    int sendRequest(SendRequest request);

    void addObserver(SignalObserver observer);

    void removeObserver(SignalObserver observer);
}
