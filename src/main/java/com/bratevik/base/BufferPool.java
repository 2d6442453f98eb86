package com.bratevik.base;

import java.nio.ByteBuffer;

/** Hands out byte buffers for marshalling and takes them back. */
public interface BufferPool {
    ByteBuffer acquire(int capacity);

    void recycle(ByteBuffer buffer);

    /** Drops every pooled buffer. */
    void release();
}
