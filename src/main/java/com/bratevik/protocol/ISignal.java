package com.bratevik.protocol;

import com.bratevik.base.SendRequest;

/** The signal channel (subsid 0): login, service and link-state frames. */
public interface ISignal {
    int send(SendRequest request);

    /** Sends the app's identity to the core again, as after a (re)start. */
    void reset();

    void onResponse(int subsid, int cmd, byte[] data);
}
