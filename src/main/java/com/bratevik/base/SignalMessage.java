package com.bratevik.base;

/**
 * An event decoded from a frame of the signalling core. Every frame starts with its module type
 * and event type (two ints); subclasses read their body after this header.
 */
public class SignalMessage extends Marshallable {
    protected int moduleType;
    protected int eventType;

    public int getModuleType() {
        return moduleType;
    }

    public int getEventType() {
        return eventType;
    }

    @Override
    public void unmarshal(byte[] data) {
        super.unmarshal(data);
        moduleType = popInt();
        eventType = popInt();
    }
}
