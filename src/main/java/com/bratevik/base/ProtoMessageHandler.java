package com.bratevik.base;

/** A session message handler (IMedia.addHandler). */
public interface ProtoMessageHandler {
    void handleMessage(SignalMessage message);
}
