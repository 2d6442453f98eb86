package com.bratevik.protocol;

import com.bratevik.base.SendRequest;
import com.bratevik.base.SignalObserver;

/** The svc channel (subsid 4): service data requests and their events. */
public interface ILive {
    int sendRequest(SendRequest request);

    void addObserver(SignalObserver observer);

    void removeObserver(SignalObserver observer);

    void onResponse(int subsid, int cmd, byte[] data);
}
