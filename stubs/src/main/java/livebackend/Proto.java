package livebackend;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the live backend stand-in: the protobuf wire format of the svc messages, read into
 * fields by number and written field by field (the message classes live in the app, which the
 * stand-in cannot see).
 */
final class Proto {

    /** The fields of a message: varints as Long, length-delimited ones as byte[]. */
    static final class Fields {
        private final Map<Integer, List<Object>> values = new HashMap<>();

        static Fields of(byte[] message) {
            Fields f = new Fields();
            if (message == null) {
                return f;
            }
            CodedInputByteBufferNano in = CodedInputByteBufferNano.newInstance(message);
            try {
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                    Object v = (tag & 7) == 0 ? (Object) in.readInt64() : (tag & 7) == 2 ? in.readBytes() : null;
                    if (v == null) {
                        in.skipField(tag);
                    } else {
                        f.values.computeIfAbsent(tag >>> 3, k -> new ArrayList<>()).add(v);
                    }
                }
            } catch (IOException e) {
                // what was read before the damage stays
            }
            return f;
        }

        long num(int field) {
            List<Object> v = values.get(field);
            return v == null || !(v.get(0) instanceof Long) ? 0 : (Long) v.get(0);
        }

        byte[] bytes(int field) {
            List<byte[]> all = all(field);
            return all.isEmpty() ? null : all.get(0);
        }

        String str(int field) {
            byte[] b = bytes(field);
            return b == null ? "" : new String(b, StandardCharsets.UTF_8);
        }

        Fields msg(int field) {
            return of(bytes(field));
        }

        List<byte[]> all(int field) {
            List<byte[]> out = new ArrayList<>();
            for (Object v : values.getOrDefault(field, List.of())) {
                if (v instanceof byte[]) {
                    out.add((byte[]) v);
                }
            }
            return out;
        }
    }

    /** Writes a message; zero numbers and empty strings are left out, as the message classes do. */
    static final class Out {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Out num(int field, long v) {
            if (v != 0) {
                byte[] b = new byte[CodedOutputByteBufferNano.computeInt64Size(field, v)];
                write(b, o -> o.writeInt64(field, v));
            }
            return this;
        }

        Out str(int field, String s) {
            return s.isEmpty() ? this : msg(field, s.getBytes(StandardCharsets.UTF_8));
        }

        /** A message or bytes field (the same wire form). */
        Out msg(int field, byte[] m) {
            byte[] b = new byte[CodedOutputByteBufferNano.computeBytesSize(field, m)];
            write(b, o -> o.writeBytes(field, m));
            return this;
        }

        Out msg(int field, Out m) {
            return msg(field, m.done());
        }

        /** A bool is a varint on the wire: true is 1, false is left out. */
        Out bool(int field, boolean v) {
            return num(field, v ? 1 : 0);
        }

        byte[] done() {
            return bytes.toByteArray();
        }

        private interface Write {
            void to(CodedOutputByteBufferNano out) throws IOException;
        }

        private void write(byte[] b, Write w) {
            try {
                w.to(CodedOutputByteBufferNano.newInstance(b));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            bytes.write(b, 0, b.length);
        }
    }

    /** A message whose field 2 is a result code: the svc services' answer to what they refuse. */
    static byte[] error(int code) {
        return new Out().num(2, code).done();
    }

    private Proto() {
    }
}
