package com.bratevik.base;

/**
 * A request for the signalling core: its module, its request type within the module and its
 * marshalled body.
 */
public abstract class SendRequest {
    public abstract int getModType();

    public abstract int getReqType();

    /**
     * Writes the body into the buffer and returns the bytes written.
     */
    public byte[] marshal(PackBuffer buffer) {
        return buffer.toBytes();
    }
}
