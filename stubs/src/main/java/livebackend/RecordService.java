package livebackend;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the live backend stand-in: the server record service on the secondary svc port (10557,
 * 60206 in debug mode). Its frames are no envelopes: length, uri, result code (uint32, uint32,
 * uint16, little-endian), then the body; the answer carries the uri the client waits for. A record
 * id request (0x2cee02) of a channel that is on air gets a new task id (answered as 0x2cef02); the
 * record start/heartbeat (0x290602) and stop (0x290702) of a known task get 200. A task it does
 * not know, a channel with nothing on, or another uri, is answered with code 404 and no task.
 */
public final class RecordService implements LiveBackend.Service {

    private static final Set<Integer> PORTS = Set.of(10557, 60206);
    /** Task id to its channel. */
    private final Map<String, Long> tasks = new ConcurrentHashMap<>();
    private final AtomicInteger nextTask = new AtomicInteger();

    @Override
    public boolean serve(int svcType, long sid, long ssid, byte[] payload, LiveBackend.Sink out) {
        if (!PORTS.contains(svcType) || payload.length < 10) {
            return false;
        }
        ByteBuffer in = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        in.getInt();
        int uri = in.getInt();
        in.getShort();
        try {
            in.getInt(); // uid
            long cid = in.getInt() & 0xFFFFFFFFL;
            in.getInt(); // sub channel
            in.getInt(); // uuid
            if (uri == 0x2cee02) {
                boolean on = StreamService.onAir(cid);
                String task = on ? "record-" + cid + "-" + nextTask.incrementAndGet() : "";
                if (on) {
                    tasks.put(task, cid);
                }
                out.send(svcType, sid, ssid, answer(0x2cef02, on ? 200 : 404, "", "", task));
                return true;
            }
            string(in); // program
            if (uri == 0x290602) { // program, 0, 0, 0, json, empty list, task, mode, 0
                in.position(in.position() + 8);
                string(in);
                in.getInt();
            }
            String task = string(in);
            boolean known = uri == 0x290702 ? tasks.remove(task) != null : uri == 0x290602 && tasks.containsKey(task);
            out.send(svcType, sid, ssid, answer(uri, known ? 200 : 404));
        } catch (RuntimeException e) {
            out.send(svcType, sid, ssid, answer(uri, 404));
        }
        return true;
    }

    private static String string(ByteBuffer in) {
        byte[] s = new byte[in.getShort() & 0xFFFF];
        in.get(s);
        return new String(s, StandardCharsets.UTF_8);
    }

    /** A frame: length, uri, code, the strings, then a trailing uint32 0. */
    private static byte[] answer(int uri, int code, String... strings) {
        ByteBuffer out = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(uri).putShort((short) code);
        for (String s : strings) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            out.putShort((short) b.length).put(b);
        }
        out.putInt(0);
        return java.util.Arrays.copyOf(out.putInt(0, out.position()).array(), out.position());
    }
}
