package com.bratevik.base;

/**
 * A request for the signalling core: its module, its request type within the module and its
 * marshalled body.
 */
public abstract class SendRequest {
    private String name;

    /** A name for logs; without one the class name is used. */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name != null ? name : getClass().getSimpleName();
    }

    public abstract int getModType();

    public abstract int getReqType();

    /**
     * Writes the body into the buffer and returns the bytes written.
     */
    public byte[] marshal(PackBuffer buffer) {
        return buffer.toBytes();
    }
}
