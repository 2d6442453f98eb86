package tv.athena.live.streambase.services.core;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads a svc payload in the layout Pack writes; reading past its end throws UnpackException.
 */
public class PackBuffer {
    protected final ByteBuffer buffer;

    public PackBuffer(byte[] bytes) {
        this(bytes, 0, bytes.length);
    }

    public PackBuffer(byte[] bytes, int offset, int length) {
        buffer = ByteBuffer.wrap(bytes, offset, length).slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    public Uint32 popUint32() {
        try {
            return new Uint32(buffer.getInt() & 0xFFFFFFFFL);
        } catch (BufferUnderflowException e) {
            throw new UnpackException();
        }
    }

    public String popString() {
        try {
            byte[] bytes = new byte[buffer.getShort() & 0xFFFF];
            buffer.get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (BufferUnderflowException e) {
            throw new UnpackException();
        }
    }

    /** The bytes not read yet. */
    public byte[] getBytes() {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    public String toUtf8String() {
        return new String(getBytes(), StandardCharsets.UTF_8);
    }
}
