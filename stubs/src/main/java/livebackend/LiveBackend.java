package livebackend;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stand-in for the live backend behind the svc channel (the live server, the stream service and
 * the record service cannot be reached here). The signalling core stand-in (YYSdk) hands it each
 * svc request; the first service that takes the request answers it through the sink, built from
 * the request and from what the services keep per channel, and may push broadcasts to a channel.
 * Each svc payload is an envelope: max and min type (uint32 each, little-endian), sub channel
 * (uint64), key (16-bit length string; empty for a broadcast), then the body.
 */
public final class LiveBackend {

    /** Sends one svc frame (svc type, channel, sub channel, envelope) to the client. */
    public interface Sink {
        void send(int svcType, long sid, long ssid, byte[] payload);
    }

    /** One service of the backend; false when the request is not its own. */
    public interface Service {
        boolean serve(int svcType, long sid, long ssid, byte[] payload, Sink out);
    }

    private static final List<Service> SERVICES = List.of(new LiveServer(), new RecordService(), new StreamService());
    /** The client's sink, for broadcasts that no request brings about. */
    private static volatile Sink client;

    private LiveBackend() {
    }

    /** Serves one svc request; false when no service takes it. */
    public static boolean serve(int svcType, long sid, long ssid, byte[] payload, Sink out) {
        client = out;
        for (Service s : SERVICES) {
            if (s.serve(svcType, sid, ssid, payload, out)) {
                return true;
            }
        }
        return false;
    }

    /** Sends a broadcast to the client, once it has sent anything. */
    static void broadcast(int svcType, long sid, long ssid, byte[] payload) {
        Sink out = client;
        if (out != null) {
            out.send(svcType, sid, ssid, payload);
        }
    }

    /** A decoded envelope. */
    public static final class Envelope {
        public final int max;
        public final int min;
        public final long ssid;
        public final String key;
        public final byte[] body;

        Envelope(int max, int min, long ssid, String key, byte[] body) {
            this.max = max;
            this.min = min;
            this.ssid = ssid;
            this.key = key;
            this.body = body;
        }

        /** The envelope of a payload, or null when it is not one. */
        public static Envelope decode(byte[] payload) {
            try {
                ByteBuffer in = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
                int max = in.getInt();
                int min = in.getInt();
                long ssid = in.getLong();
                byte[] key = new byte[in.getShort() & 0xFFFF];
                in.get(key);
                byte[] body = new byte[in.remaining()];
                in.get(body);
                return new Envelope(max, min, ssid, new String(key, StandardCharsets.UTF_8), body);
            } catch (RuntimeException e) {
                return null;
            }
        }

        public static byte[] encode(int max, int min, long ssid, String key, byte[] body) {
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            return ByteBuffer.allocate(18 + k.length + body.length).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(max).putInt(min).putLong(ssid).putShort((short) k.length).put(k).put(body).array();
        }
    }
}
