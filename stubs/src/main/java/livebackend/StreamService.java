package livebackend;

import loopbackserver.LoopbackServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the live backend stand-in: the stream service. On max 9700 it gives the media-meta
 * configs (51, from media-meta.properties) and keeps the streams an anchor publishes (53 start,
 * 55 stop, 57 heartbeat); on max 9701 it answers the viewers: the channel's streams (3), their
 * update to the current version (5), the lines of the streams (7) and the CDN play heartbeat (9).
 * A channel's streams are the CDN streams of its live (ChannelState), one per gear, and the
 * anchors' published streams; each change is broadcast to the channel (9701/1 on svc type 10588)
 * with a new version, or version 0 when none is left. The line URLs point at a small HTTP server
 * on this machine that serves an MP4 it writes for each stream of a live that is on. A request it does not know, or
 * one for a channel with nothing on, is answered with result 404 (field 2), 400 when unknown.
 */
public final class StreamService implements LiveBackend.Service {

    static final int BROADCAST_TYPE = 10588;
    /** The CDN gears of a live: gear, name, width, height, bit rate (as the viewer config names them). */
    private static final Object[][] GEARS = {{2, "HD", 640, 360, 800}, {4, "FHD", 1280, 720, 1500}};
    private static final String STAGE = "1";

    private final Properties configs = new Properties();
    /** Per channel: the streams each anchor uid publishes (StreamInfo2 messages). */
    private static final Map<Long, Map<Long, List<byte[]>>> PUBLISHED = new ConcurrentHashMap<>();
    private final Map<Long, Long> versions = new ConcurrentHashMap<>();
    private final AtomicLong nextVersion = new AtomicLong();
    private LoopbackServer media;
    private static final byte[] CLIP = clip();

    public StreamService() {
        try (InputStream in = StreamService.class.getResourceAsStream("media-meta.properties")) {
            configs.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ChannelState.listen(this::changed);
    }

    /** Whether a channel has a live or a published stream. */
    static boolean onAir(long sid) {
        return ChannelState.live(sid) != null || !PUBLISHED.getOrDefault(sid, Map.of()).isEmpty();
    }

    @Override
    public boolean serve(int svcType, long sid, long ssid, byte[] payload, LiveBackend.Sink out) {
        LiveBackend.Envelope e = LiveBackend.Envelope.decode(payload);
        if (e == null || (e.max != 9700 && e.max != 9701) || e.key.isEmpty()) {
            return false;
        }
        Proto.Fields req = Proto.Fields.of(e.body);
        byte[] body;
        switch (e.max * 100 + e.min) {
            case 970051: body = configs(req); break;
            case 970053: body = publish(sid, ssid, req); break;
            case 970055: body = stop(sid, ssid, uid(req)); break;
            case 970057: body = PUBLISHED.getOrDefault(sid, Map.of()).isEmpty() ? Proto.error(404) : new byte[0]; break;
            case 970103: body = query(sid, 6); break;
            case 970105: body = query(sid, 0); break;
            case 970107: body = lines(sid); break;
            case 970109: body = onAir(sid) ? new byte[0] : Proto.error(404); break;
            default: body = Proto.error(400);
        }
        out.send(svcType, sid, ssid, LiveBackend.Envelope.encode(e.max, e.min, e.ssid, e.key, body));
        return true;
    }

    /** RouteInfo: status 2, attributes 3 (map of the asked keys it holds); none held is status 404. */
    private byte[] configs(Proto.Fields req) {
        Proto.Out answer = new Proto.Out();
        for (byte[] tag : req.all(7)) {
            String key = new String(tag, StandardCharsets.UTF_8);
            if (configs.containsKey(key)) {
                answer.msg(3, new Proto.Out().str(1, key).str(2, configs.getProperty(key)).done());
            }
        }
        byte[] attributes = answer.done();
        return attributes.length == 0 ? Proto.error(404) : attributes;
    }

    /**
     * ChannelRecord: stats 100 (user id 2), business info 10 (JSON, handed on in the video's attributes),
     * items 11 (StreamConfig: size 4/5, bit rate 6, fps 7, ThunderStream 12).
     */
    private byte[] publish(long sid, long ssid, Proto.Fields req) {
        long uid = uid(req);
        List<byte[]> streams = new ArrayList<>();
        for (byte[] item : req.all(11)) {
            Proto.Fields c = Proto.Fields.of(item);
            Proto.Fields thunder = c.msg(12);
            long type = thunder.num(3);
            String business = req.str(10).startsWith("{") ? ",\"businessInfo\":" + req.str(10) : "";
            String attrs = type != 2 ? "" : "{\"rate\":" + c.num(6) + ",\"encoderType\":100,\"width\":" + c.num(4)
                    + ",\"height\":" + c.num(5) + ",\"fps\":" + c.num(7) + business + "}";
            streams.add(anchorStream(uid, type, attrs, c.bytes(12) == null ? new byte[0] : c.bytes(12)));
        }
        PUBLISHED.computeIfAbsent(sid, k -> new ConcurrentHashMap<>()).put(uid, streams);
        changed(sid, ssid);
        return new byte[0];
    }

    /** The sender, from the request's stats report (100, user id 2). */
    private static long uid(Proto.Fields req) {
        return Long.parseLong("0" + req.msg(100).str(2));
    }

    private byte[] stop(long sid, long ssid, long uid) {
        Map<Long, List<byte[]>> channel = PUBLISHED.getOrDefault(sid, Map.of());
        if (channel.remove(uid) == null) {
            return Proto.error(404);
        }
        changed(sid, ssid);
        return new byte[0];
    }

    /** QueryStreamInfoResp / UpdateStreamInfoResp: result 2, ChannelStreamInfo 3 (version 1, streams 2), lines in [linesField]. */
    private byte[] query(long sid, int linesField) {
        if (!onAir(sid)) {
            return Proto.error(404);
        }
        Proto.Out info = new Proto.Out().num(1, versions.computeIfAbsent(sid, k -> nextVersion.incrementAndGet()));
        streams(sid).forEach(s -> info.msg(2, s));
        Proto.Out answer = new Proto.Out().msg(3, info.done());
        return linesField == 0 ? answer.done() : answer.msg(linesField, avp(sid)).done();
    }

    private List<byte[]> streams(long sid) {
        List<byte[]> streams = new ArrayList<>();
        ChannelState.Live live = ChannelState.live(sid);
        if (live != null) {
            for (Object[] g : GEARS) {
                String attrs = "{\"rate\":" + g[4] + ",\"encoderType\":100,\"width\":" + g[2] + ",\"height\":" + g[3]
                        + ",\"fps\":15,\"stage\":\"" + STAGE + "\",\"gear_info\":{\"gear\":" + g[0] + ",\"name\":\"" + g[1]
                        + "\",\"seq\":" + ((int) g[0] * 100) + "}}";
                streams.add(new Proto.Out().num(1, 3).num(2, 2).str(3, key(live, g)).str(5, attrs).str(6, key(live, g))
                        .num(7, live.anchorUid).num(8, 1).done());
            }
        }
        Map<Long, List<byte[]>> published = PUBLISHED.getOrDefault(sid, Map.of());
        if (live != null && !published.containsKey(live.anchorUid)) {
            // the anchor's own Thunder streams, for viewers on the mic: video, then audio
            for (int type = 2; type > 0; type--) {
                byte[] thunder = new Proto.Out().str(1, String.valueOf(live.anchorUid)).str(2, String.valueOf(sid)).num(3, type).done();
                String attrs = type == 1 ? "{\"rate\":64}" : "{\"rate\":800,\"encoderType\":100,\"width\":640,\"height\":360,\"fps\":15,"
                        + "\"businessInfo\":{\"lianmaiType\":0,\"seat\":0}}";
                streams.add(anchorStream(live.anchorUid, type, attrs, thunder));
            }
        }
        published.values().forEach(streams::addAll);
        return streams;
    }

    /** StreamInfo2 of an anchor's Thunder stream (category 1; media type 2 video, 1 audio, as the Thunder stream type). */
    private static byte[] anchorStream(long uid, long type, String attrs, byte[] thunder) {
        return new Proto.Out().num(1, 1).num(2, type).str(3, uid + "-" + type).str(5, attrs)
                .num(7, uid).num(8, 1).msg(11, thunder).done();
    }

    private static String key(ChannelState.Live live, Object[] gear) {
        return (live.stream == null || live.stream.isEmpty() ? "live-" + live.sid : live.stream) + "-" + gear[0];
    }

    /** QueryGearLineInfoResponse: result 2, error info 3, AvpInfoRes 4. */
    private byte[] lines(long sid) {
        if (ChannelState.live(sid) == null) {
            return new Proto.Out().num(2, 404).str(3, "no live in channel " + sid).done();
        }
        return new Proto.Out().msg(4, avp(sid)).done();
    }

    /** AvpInfoRes: streamLineAddr 1 (map of line key to LineAddr: line 1, detail 2 with url 1, stage 4). */
    private byte[] avp(long sid) {
        ChannelState.Live live = ChannelState.live(sid);
        Proto.Out avp = new Proto.Out();
        if (live != null) {
            for (Object[] g : GEARS) {
                byte[] detail = new Proto.Out().str(1, mediaUrl(sid, key(live, g))).done();
                byte[] line = new Proto.Out().num(1, 1).msg(2, detail).str(4, STAGE).done();
                avp.msg(1, new Proto.Out().str(1, key(live, g)).msg(2, line).done());
            }
        }
        return avp.done();
    }

    /** Tells the channel of its streams' new version (StreamNotifyMessage type 800, short message 5). */
    private void changed(long sid, long ssid) {
        long version = onAir(sid) ? nextVersion.incrementAndGet() : 0;
        if (version == 0) {
            versions.remove(sid);
        } else {
            versions.put(sid, version);
        }
        byte[] shortMessage = new Proto.Out().num(1, version).str(2, String.valueOf(sid)).str(3, String.valueOf(ssid)).done();
        byte[] notify = new Proto.Out().num(2, 800).num(3, nextVersion.get()).msg(5, shortMessage).done();
        LiveBackend.broadcast(BROADCAST_TYPE, sid, ssid, LiveBackend.Envelope.encode(9701, 1, ssid, "", notify));
    }

    /** The stream's URL on the media server, started on the loopback address at first use. */
    private synchronized String mediaUrl(long sid, String key) {
        if (media == null) {
            try {
                media = new LoopbackServer(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            media.serve("/live/", exchange -> {
                String[] path = exchange.getRequestURI().getPath().split("/");
                if (path.length != 4 || ChannelState.live(Long.parseLong("0" + path[2].replaceAll("\\D", ""))) == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "video/mp4");
                exchange.sendResponseHeaders(200, CLIP.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(CLIP);
                }
            });
            media.start();
        }
        return media.baseUrl() + "/live/" + sid + "/" + key + ".mp4";
    }

    /** An MP4 of one hour (timescale 1000) with a 640x360 video track and a little media data. */
    private static byte[] clip() {
        byte[] mvhd = ByteBuffer.allocate(100).putInt(12, 1000).putInt(16, 3_600_000).array();
        byte[] tkhd = ByteBuffer.allocate(84).putInt(40, 0x10000).putInt(76, 640 << 16).putInt(80, 360 << 16).array();
        return concat(box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), new byte[4]),
                box("moov", box("mvhd", mvhd), box("trak", box("tkhd", tkhd))), box("mdat", new byte[1000]));
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        return ByteBuffer.allocate(8 + body.length).putInt(8 + body.length)
                .put(type.getBytes(StandardCharsets.US_ASCII)).put(body).array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteBuffer all = ByteBuffer.allocate(java.util.Arrays.stream(parts).mapToInt(p -> p.length).sum());
        for (byte[] p : parts) {
            all.put(p);
        }
        return all.array();
    }
}
