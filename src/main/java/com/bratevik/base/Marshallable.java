package com.bratevik.base;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

/**
 * Pop-reader over a little-endian frame. Byte arrays and strings carry a 16-bit length, blobs a
 * 32-bit one, arrays and collections a 32-bit count. popLong reads an unsigned 32-bit value;
 * popInt64 reads all 64 bits. A short frame throws BufferUnderflowException.
 */
public class Marshallable {
    protected ByteBuffer buffer;

    public void unmarshal(byte[] data) {
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Reads from the buffer's current position, so several entries can share one buffer.
     */
    public void unmarshalBuffer(ByteBuffer data) {
        buffer = data;
    }

    public int popInt() {
        return buffer.getInt();
    }

    public long popLong() {
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    public long popInt64() {
        return buffer.getLong();
    }

    public short popShort() {
        return buffer.getShort();
    }

    public byte popByte() {
        return buffer.get();
    }

    public boolean popBool() {
        return buffer.get() != 0;
    }

    public byte[] popBytes() {
        byte[] out = new byte[buffer.getShort() & 0xFFFF];
        buffer.get(out);
        return out;
    }

    public byte[] popBlob() {
        int len = buffer.getInt();
        if (len < 0 || len > buffer.remaining()) {
            throw new java.nio.BufferUnderflowException();
        }
        byte[] out = new byte[len];
        buffer.get(out);
        return out;
    }

    public String popString() {
        return new String(popBytes(), StandardCharsets.UTF_8);
    }

    private int popCount(int width) {
        int n = buffer.getInt();
        if (n < 0 || (long) n * width > buffer.remaining()) {
            throw new java.nio.BufferUnderflowException();
        }
        return n;
    }

    public short[] popShortArray() {
        short[] out = new short[popCount(2)];
        for (int i = 0; i < out.length; i++) out[i] = buffer.getShort();
        return out;
    }

    public int[] popIntArray() {
        int[] out = new int[popCount(4)];
        for (int i = 0; i < out.length; i++) out[i] = buffer.getInt();
        return out;
    }

    public long[] popLongArray() {
        long[] out = new long[popCount(4)];
        for (int i = 0; i < out.length; i++) out[i] = popLong();
        return out;
    }

    /**
     * Each element is read from this message's buffer through the element's unmarshalBuffer.
     */
    public <C extends Collection<E>, E extends Marshallable> C popCollection(Class<C> collClass, Class<E> elemClass) {
        try {
            C coll = collClass.getDeclaredConstructor().newInstance();
            int n = popCount(1);
            Constructor<E> ctor = elemClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            for (int i = 0; i < n; i++) {
                E e = ctor.newInstance();
                e.unmarshalBuffer(buffer);
                coll.add(e);
            }
            return coll;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
