/*
 * Writes little-endian primitive fields, length-prefixed bytes and counted arrays into one growing
 * ByteBuffer, which toBytes copies out up to the write position. Every push first calls ensure, so
 * a write never overflows the buffer. release gives the buffer back to the pool it came from, if
 * there is one.
 */
package com.bratevik.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Push-writer, the counterpart of Marshallable: little-endian, 16-bit lengths for bytes and
 * strings, 32-bit for blobs and counts. Grows past its first capacity. Without a pool (null) it
 * allocates its own buffer.
 */
public class PackBuffer {
    private ByteBuffer buffer;
    private final BufferPool pool;

    public PackBuffer(int capacity, BufferPool pool) {
        this.pool = pool;
        buffer = pool != null ? pool.acquire(capacity) : ByteBuffer.allocate(capacity);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    private void ensure(int n) {
        if (buffer.remaining() < n) {
            // Grows to double the capacity or to just enough, whichever is larger. With capacity
            // 16, position 14 and ensure(4), the new capacity is 32; flip limits the copy to the
            // 14 written bytes, which keep their offsets.
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + n)).order(ByteOrder.LITTLE_ENDIAN);
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
    }

    public PackBuffer pushInt(int v) {
        ensure(4);
        buffer.putInt(v);
        return this;
    }

    public PackBuffer pushLong(long v) {
        // Writes only the low 32 bits, the form popLong reads back as unsigned; 0x100000002 is
        // written as 2.
        return pushInt((int) v);
    }

    public PackBuffer pushInt64(long v) {
        ensure(8);
        buffer.putLong(v);
        return this;
    }

    public PackBuffer pushShort(short v) {
        ensure(2);
        buffer.putShort(v);
        return this;
    }

    public PackBuffer pushByte(byte v) {
        ensure(1);
        buffer.put(v);
        return this;
    }

    public PackBuffer pushBool(boolean v) {
        return pushByte((byte) (v ? 1 : 0));
    }

    public PackBuffer pushBytes(byte[] v) {
        if (v == null) v = new byte[0];
        ensure(2 + v.length);
        buffer.putShort((short) v.length);
        buffer.put(v);
        return this;
    }

    public PackBuffer pushBlob(byte[] v) {
        if (v == null) v = new byte[0];
        ensure(4 + v.length);
        buffer.putInt(v.length);
        buffer.put(v);
        return this;
    }

    public PackBuffer pushString(String v) {
        return pushBytes(v == null ? null : v.getBytes(StandardCharsets.UTF_8));
    }

    public PackBuffer pushIntArray(int[] v) {
        // A null array writes count 0, the same as an empty one.
        pushInt(v == null ? 0 : v.length);
        if (v != null) for (int i : v) pushInt(i);
        return this;
    }

    public PackBuffer pushLongArray(long[] v) {
        pushInt(v == null ? 0 : v.length);
        if (v != null) for (long l : v) pushLong(l);
        return this;
    }

    public byte[] toBytes() {
        byte[] out = new byte[buffer.position()];
        // The copy leaves the position untouched, so more fields can be pushed and toBytes called
        // again.
        System.arraycopy(buffer.array(), buffer.arrayOffset(), out, 0, out.length);
        return out;
    }

    /** Returns the buffer to its pool; the PackBuffer must not be used afterwards. */
    public void release() {
        if (pool != null && buffer != null) {
            pool.recycle(buffer);
        }
        buffer = null;
    }
}
