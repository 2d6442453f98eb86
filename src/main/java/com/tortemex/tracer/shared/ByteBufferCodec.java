/*
 * Converts a DecodedValue to and from bytes starting at the buffer's current position, so the
 * caller sets position and limit; encode throws BufferOverflowException when the buffer is too
 * small. A null id is written as an empty string and so decodes as empty, not null.
 */
package com.tortemex.tracer.shared;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes a context as length-prefixed UTF-8 strings: trace id, span id, baggage count, then key
 * and value of each item. Decoding returns null for a buffer that ends early.
 */
class ByteBufferCodec implements Codec<ByteBuffer> {
    @Override
    public DecodedValue decode(ByteBuffer carrier) {
        try {
            String traceId = read(carrier);
            String spanId = read(carrier);
            int n = carrier.getInt();
            Map<String, String> baggage = new LinkedHashMap<>();
            for (int i = 0; i < n; i++) {
                // The key is read before the value because arguments evaluate left to right; a
                // repeated key keeps its last value.
                baggage.put(read(carrier), read(carrier));
            }
            return new DecodedValue(traceId, spanId, baggage);
        } catch (BufferUnderflowException | NegativeArraySizeException e) {
            return null;
        }
    }

    @Override
    public void encode(DecodedValue value, ByteBuffer carrier) {
        write(carrier, value.traceId);
        write(carrier, value.spanId);
        carrier.putInt(value.baggage.size());
        for (Map.Entry<String, String> e : value.baggage.entrySet()) {
            write(carrier, e.getKey());
            write(carrier, e.getValue());
        }
    }

    private static String read(ByteBuffer buf) {
        byte[] b = new byte[buf.getInt()];
        buf.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static void write(ByteBuffer buf, String s) {
        byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        buf.putInt(b.length);
        buf.put(b);
    }
}
