/*
 * Caches up to eight returned byte buffers under one lock and hands out the first cached one that
 * is large enough, cleared, or else a new little-endian heap buffer.
 */
package com.bratevik.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;

/** Keeps up to eight returned buffers for reuse. */
public class DefaultBufferPool implements BufferPool {
    private static final int MAX_POOLED = 8;
    private final ArrayDeque<ByteBuffer> free = new ArrayDeque<>();

    @Override
    public synchronized ByteBuffer acquire(int capacity) {
        for (ByteBuffer b : free) {
            if (b.capacity() >= capacity) {
                // Removing during the loop does no harm here because the method returns at once.
                free.remove(b);
                b.clear();
                return b;
            }
        }
        return ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Override
    public synchronized void recycle(ByteBuffer buffer) {
        if (free.size() < MAX_POOLED) {
            free.add(buffer);
        }
    }

    @Override
    public synchronized void release() {
        free.clear();
    }
}
