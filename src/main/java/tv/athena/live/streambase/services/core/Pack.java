/*
 * Builds a little-endian byte payload in a heap buffer that grows as needed. Each push method
 * first asks room for the bytes it needs, then writes them and returns this, so calls can be
 * chained. The written length is the buffer position, which size reports and toBytes copies out.
 */
package tv.athena.live.streambase.services.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Writes a svc payload: little-endian unsigned integers, strings with a 16-bit length, and raw
 * bytes.
 */
public class Pack {
    private ByteBuffer buffer = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);

    /**
     * Grows to the larger of double the capacity and exactly what is needed, e.g. capacity 64,
     * position 60, n 10 gives 128. Flip then put copies the bytes written so far and leaves the
     * new position where the old one was; the new buffer needs its order set again because
     * allocate starts big-endian.
     */
    private ByteBuffer room(int n) {
        if (buffer.remaining() < n) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + n))
                    .order(ByteOrder.LITTLE_ENDIAN);
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
        return buffer;
    }

    public Pack pushUint8(Uint8 v) {
        room(1).put((byte) v.intValue());
        return this;
    }

    public Pack pushUint16(Uint16 v) {
        room(2).putShort((short) v.intValue());
        return this;
    }

    public Pack pushUint32(Uint32 v) {
        // The cast keeps only the low 32 bits, so 4294967295 goes out as FF FF FF FF.
        room(4).putInt((int) v.longValue());
        return this;
    }

    public Pack pushUint64(Uint64 v) {
        room(8).putLong(v.longValue());
        return this;
    }

    public Pack pushString(String s) {
        // A null string is written like an empty one: just a zero length.
        byte[] bytes = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        room(2 + bytes.length).putShort((short) bytes.length).put(bytes);
        return this;
    }

    /** Appends the bytes as they are, with no length. */
    public Pack pushBytes(byte[] bytes) {
        if (bytes != null) {
            room(bytes.length).put(bytes);
        }
        return this;
    }

    /** Overwrites the 32-bit value at a byte offset already written. */
    public Pack replaceUint32(int offset, Uint32 v) {
        // Writes at an absolute index and does not move the position, so offset must point into
        // bytes already pushed.
        buffer.putInt(offset, (int) v.longValue());
        return this;
    }

    public int size() {
        return buffer.position();
    }

    public byte[] toBytes() {
        byte[] out = new byte[buffer.position()];
        // The backing array is larger than the data, so only the first position bytes are copied.
        System.arraycopy(buffer.array(), 0, out, 0, out.length);
        return out;
    }
}
