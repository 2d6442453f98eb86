package livebackend;

import com.bratevik.jni.YYSdk;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the live backend stand-in: the live server on svc type 60035 (lpfm2 live publish,
 * heartbeat, channel bind, live room and link-mic), which cannot be reached here. It answers each
 * request (max/min) with min + 1 and the request's key, in the protobuf messages the client reads
 * (field numbers of com.yy.lpfm2.clientproto.nano), built from the request, the signed-in caller
 * and what it keeps: the channel's live in ChannelState, the links and the link-mic applies.
 * A refused, unknown or malformed request gets a BaseResp (field 1) with a nonzero code.
 * Broadcasts go to a channel; a unicast reaches its user, or waits until that user next calls.
 */
public final class LiveServer implements LiveBackend.Service {

    public static final int TYPE = 60035;
    static final int UNAUTHORIZED = -1;
    static final int INVALID = -4;
    static final int NO_CHANNEL = 10002;
    static final int NOT_LIVING = 10003;
    static final int DUPLICATE_LIVE = 10006;
    static final int AUTH_TOKEN_FAIL = 10100;

    /** A link-mic invite from one channel's user to another's; linked once accepted (token set). */
    private static final class Link {
        final long id;
        final long inviter;
        final String inviterSid;
        final String inviterSsid;
        final long invitee;
        final String inviteeSid;
        final String inviteeSsid;
        final int bzType;
        String token;

        Link(long id, long inviter, String inviterSid, String inviterSsid, long invitee, String inviteeSid,
             String inviteeSsid, int bzType) {
            this.id = id;
            this.inviter = inviter;
            this.inviterSid = inviterSid;
            this.inviterSsid = inviterSsid;
            this.invitee = invitee;
            this.inviteeSid = inviteeSid;
            this.inviteeSsid = inviteeSsid;
            this.bzType = bzType;
        }

        String connectId() {
            return "link-" + id;
        }

        boolean has(long uid) {
            return uid == inviter || uid == invitee;
        }
    }

    private final Map<Long, ChannelState.Live> lastLive = new HashMap<>();
    private final List<Link> links = new ArrayList<>();
    private final Map<String, Set<Long>> applies = new HashMap<>();
    private final Map<Long, List<byte[]>> waiting = new HashMap<>();
    private long nextLink;
    private long stamp;

    @Override
    public synchronized boolean serve(int svcType, long sid, long ssid, byte[] payload, LiveBackend.Sink out) {
        if (svcType != TYPE) {
            return false;
        }
        long uid = YYSdk.loginUid();
        List<byte[]> mine = waiting.remove(uid);
        if (mine != null) {
            mine.forEach(p -> out.send(TYPE, 0, 0, p));
        }
        LiveBackend.Envelope env = LiveBackend.Envelope.decode(payload);
        if (env == null || env.key.isEmpty()) {
            return true; // nothing to answer to
        }
        Map<Integer, Object> req = fields(env.body);
        Proto.Out answer = req == null ? error(INVALID, "malformed request")
                : uid == 0 && env.max != 1020 ? error(UNAUTHORIZED, "not signed in")
                : answer(env.max * 100 + env.min, req, uid, out);
        out.send(TYPE, sid, ssid, LiveBackend.Envelope.encode(env.max, env.min + 1, env.ssid, env.key, answer.done()));
        return true;
    }

    private Proto.Out answer(int type, Map<Integer, Object> req, long uid, LiveBackend.Sink out) {
        switch (type) {
            case 101809: { // prepare: the caller's last live
                ChannelState.Live last = lastLive.get(uid);
                Proto.Out rsp = ok();
                return last == null ? rsp : rsp.str(2, last.title).msg(3, new Proto.Out().str(1, s(last.sid)).str(2, s(last.ssid)));
            }
            case 101805: { // check permission
                int refused = refusal(str(req, 3), uid);
                return refused == 0 ? ok() : error(refused, "may not go live in this channel");
            }
            case 101801:
                return start(req, uid, out);
            case 101803:
                return end(str(req, 2), uid, out);
            case 101807: { // edit the live's title
                ChannelState.Live live = ownLive(str(req, 1), uid);
                if (live == null) {
                    return error(NOT_LIVING, "no live of yours here");
                }
                ChannelState.start(new ChannelState.Live(live.sid, live.ssid, uid, str(req, 3), live.stream));
                roomUpdate(live.sid, out);
                return ok();
            }
            case 102101: // live heartbeat
            case 101917: // link-mic heartbeat
                return publishing(str(req, 1), uid) ? ok() : error(NOT_LIVING, "not publishing here");
            case 102203: // bind channel
                return ok().msg(2, new Proto.Out().str(1, str(req, 1)).str(2, str(req, 2)));
            case 102001: { // room info
                ChannelState.Live live = ChannelState.live(num(str(req, 1)));
                return live == null ? error(NOT_LIVING, "no live in this channel") : ok().msg(2, roomInfo(live));
            }
            case 101901:
                return invite(req, uid, out);
            case 101905: // invite received
                return ok();
            case 101907:
                return reply(req, uid, out);
            case 101915: { // close a link
                Link link = link(uid, str(req, 7), str(req, 1));
                if (link == null) {
                    return error(INVALID, "no such link");
                }
                links.remove(link);
                linkUpdate(link, 1, uid, out);
                return ok();
            }
            case 101921:
                return apply(req, uid, out);
            case 101927: { // reconnect: the caller's link in that channel
                Link link = link(uid, "", str(req, 1));
                return link == null ? error(INVALID, "no link") : ok().msg(2, linking(link)).str(3, link.token);
            }
            default:
                return error(INVALID, "unknown request " + type / 100 + "/" + type % 100);
        }
    }

    /** Why the caller may not go live in that channel: no channel, or another's live is on; 0 when it may. */
    private static int refusal(String sid, long uid) {
        ChannelState.Live live = ChannelState.live(num(sid));
        return num(sid) == 0 ? NO_CHANNEL : live != null && live.anchorUid != uid ? DUPLICATE_LIVE : 0;
    }

    private Proto.Out start(Map<Integer, Object> req, long uid, LiveBackend.Sink out) {
        String sid = str(req, 2);
        if (num(req.get(12)) == 1) { // a link-mic publish, on the token its accepted link gave
            String token = str(req, 10);
            return links.stream().anyMatch(l -> l.has(uid) && token.equals(l.token)) ? ok().str(3, sid).str(4, str(req, 3))
                    : error(AUTH_TOKEN_FAIL, "no link with this token");
        }
        int refused = refusal(sid, uid);
        if (refused != 0) {
            return error(refused, "may not go live in this channel");
        }
        ChannelState.Live live = new ChannelState.Live(num(sid), num(str(req, 3)), uid, str(req, 4), "live_" + uid + "_" + sid);
        ChannelState.start(live);
        lastLive.put(uid, live);
        roomUpdate(live.sid, out);
        return ok().str(2, live.stream).str(3, sid).str(4, str(req, 3))
                .msg(7, new Proto.Out().str(1, "stream").str(2, live.stream));
    }

    private Proto.Out end(String sid, long uid, LiveBackend.Sink out) {
        ChannelState.Live live = ownLive(sid, uid);
        if (live == null) {
            return publishing(sid, uid) ? ok() : error(NOT_LIVING, "no live of yours here");
        }
        ChannelState.end(live.sid);
        broadcast(live.sid, live.ssid, 1018, 1003, new Proto.Out().num(1, 1).num(2, uid).str(3, s(live.sid))
                .str(4, s(live.ssid)).str(5, "the anchor ended the live").num(7, System.currentTimeMillis()), out);
        roomUpdate(live.sid, out);
        for (Link link : new ArrayList<>(links)) {
            if (link.has(uid)) {
                links.remove(link);
                linkUpdate(link, 1, uid, out);
            }
        }
        return ok();
    }

    private Proto.Out invite(Map<Integer, Object> req, long uid, LiveBackend.Sink out) {
        String inviterSid = str(req, 1);
        if (num(req.get(7)) != 0) { // cancel the caller's open invite from that channel
            Link open = links.stream().filter(l -> l.inviter == uid && l.token == null && l.inviterSid.equals(inviterSid))
                    .findFirst().orElse(null);
            if (open == null) {
                return error(INVALID, "no open invite");
            }
            links.remove(open);
            unicast(open.invitee, 1019, 3, inviteUnicast(open).bool(5, true).num(13, num(req.get(8))), out);
            return ok().str(4, open.connectId());
        }
        ChannelState.Live target = ChannelState.live(num(str(req, 4)));
        long invitee = num(req.get(3)) != 0 ? num(req.get(3)) : target == null ? 0 : target.anchorUid;
        if (invitee == 0 || invitee == uid) {
            return error(NOT_LIVING, "no one to invite in that channel");
        }
        Link link = new Link(++nextLink, uid, inviterSid, str(req, 2), invitee, str(req, 4), str(req, 5),
                (int) num(req.get(9)));
        links.add(link);
        unicast(invitee, 1019, 3, inviteUnicast(link).str(9, str(req, 10)).num(11, num(req.get(11))), out);
        return ok().num(2, 30).str(4, link.connectId());
    }

    private Proto.Out inviteUnicast(Link link) {
        return new Proto.Out().num(1, System.currentTimeMillis()).msg(2, user(link.inviter)).str(3, link.inviterSid)
                .str(4, link.inviterSsid).num(6, link.bzType).num(8, 30).num(12, link.id).str(14, link.connectId());
    }

    private Proto.Out reply(Map<Integer, Object> req, long uid, LiveBackend.Sink out) {
        String connectId = str(req, 11);
        Link link = links.stream().filter(l -> l.invitee == uid && l.token == null
                && (connectId.isEmpty() ? l.inviterSid.equals(str(req, 5)) : l.connectId().equals(connectId)))
                .findFirst().orElse(null);
        if (link == null) {
            return error(INVALID, "no invite to reply to");
        }
        boolean accept = num(req.get(3)) != 0;
        if (accept) {
            link.token = UUID.randomUUID().toString();
        } else {
            links.remove(link);
        }
        unicast(link.inviter, 1019, 9, new Proto.Out().num(1, System.currentTimeMillis()).bool(2, accept).msg(3, user(uid))
                .str(4, link.inviteeSid).str(5, link.inviteeSsid).num(6, link.bzType).str(7, str(req, 10))
                .msg(8, linking(link)).str(9, link.connectId()).str(10, link.token == null ? "" : link.token)
                .num(11, num(req.get(8))), out);
        if (accept) {
            linkUpdate(link, 0, uid, out);
        }
        return ok().str(2, str(req, 10)).str(4, link.token == null ? "" : link.token);
    }

    private Proto.Out apply(Map<Integer, Object> req, long uid, LiveBackend.Sink out) {
        ChannelState.Live live = ChannelState.live(num(str(req, 1)));
        if (live == null) {
            return error(NOT_LIVING, "no live in this channel");
        }
        Set<Long> list = applies.computeIfAbsent(str(req, 1), k -> new LinkedHashSet<>());
        if (num(req.get(5)) == 2) {
            list.remove(uid);
        } else {
            list.add(uid);
        }
        Proto.Out update = new Proto.Out();
        Proto.Out rsp = ok();
        for (long applicant : list) {
            update.msg(1, new Proto.Out().msg(1, user(applicant)));
            rsp.msg(2, new Proto.Out().msg(1, user(applicant)));
        }
        unicast(live.anchorUid, 1019, 23, update, out);
        return rsp;
    }

    /** The caller's live in that channel, or null. */
    private ChannelState.Live ownLive(String sid, long uid) {
        ChannelState.Live live = ChannelState.live(num(sid));
        return live != null && live.anchorUid == uid ? live : null;
    }

    /** Whether the caller publishes in that channel: its own live or one side of a link there. */
    private boolean publishing(String sid, long uid) {
        return ownLive(sid, uid) != null || link(uid, "", sid) != null;
    }

    /** The caller's accepted link, by connect id or else by one of its channels. */
    private Link link(long uid, String connectId, String sid) {
        return links.stream().filter(l -> l.token != null && l.has(uid) && (connectId.isEmpty()
                ? sid.equals(l.inviterSid) || sid.equals(l.inviteeSid) : connectId.equals(l.connectId())))
                .findFirst().orElse(null);
    }

    private Proto.Out roomInfo(ChannelState.Live live) {
        Proto.Out info = new Proto.Out().msg(1, new Proto.Out().msg(1, user(live.anchorUid)).str(2, s(live.sid)).str(3, s(live.ssid))
                .str(4, live.title).num(8, 1));
        info.msg(2, new Proto.Out().str(1, s(live.sid)).str(2, s(live.ssid)).msg(3, user(live.anchorUid)));
        for (Link l : links) {
            if (l.token != null && l.has(live.anchorUid)) {
                boolean inviter = l.inviter == live.anchorUid;
                info.msg(3, new Proto.Out().str(1, inviter ? l.inviteeSid : l.inviterSid).str(2, inviter ? l.inviteeSsid : l.inviterSsid)
                        .msg(3, user(inviter ? l.invitee : l.inviter)).num(4, l.bzType));
            }
        }
        return info;
    }

    /** The room info of a channel, to the channel, after its live changed. */
    private void roomUpdate(long sid, LiveBackend.Sink out) {
        ChannelState.Live live = ChannelState.live(sid);
        stamp = Math.max(stamp + 1, System.currentTimeMillis());
        Proto.Out update = new Proto.Out().num(1, stamp);
        if (live != null) {
            update.msg(2, roomInfo(live));
        }
        broadcast(sid, live == null ? 0 : live.ssid, 1020, 5, update, out);
    }

    /** A link's state to both its channels (endType 0 while linked). */
    private void linkUpdate(Link link, int endType, long operator, LiveBackend.Sink out) {
        Proto.Out update = new Proto.Out().num(1, System.currentTimeMillis()).msg(2, linking(link));
        for (int side = 0; side < 2; side++) {
            update.msg(3, new Proto.Out().str(1, side == 0 ? link.inviterSid : link.inviteeSid)
                    .str(2, side == 0 ? link.inviterSsid : link.inviteeSsid).num(3, side == 0 ? link.inviter : link.invitee)
                    .num(4, link.bzType).num(5, endType == 0 ? 1 : 0).num(6, endType));
        }
        update.str(4, link.connectId()).num(5, link.bzType).num(6, operator);
        broadcast(num(link.inviterSid), num(link.inviterSsid), 1019, 13, update, out);
        broadcast(num(link.inviteeSid), num(link.inviteeSsid), 1019, 13, update, out);
        roomUpdate(num(link.inviterSid), out);
        roomUpdate(num(link.inviteeSid), out);
    }

    private Proto.Out linking(Link link) {
        return new Proto.Out().msg(1, new Proto.Out().str(1, link.inviterSid).str(2, link.inviterSsid).msg(3, user(link.inviter))
                .num(4, link.bzType)).msg(1, new Proto.Out().str(1, link.inviteeSid).str(2, link.inviteeSsid)
                .msg(3, user(link.invitee)).num(4, link.bzType));
    }

    private void broadcast(long sid, long ssid, int max, int min, Proto.Out body, LiveBackend.Sink out) {
        out.send(TYPE, sid, ssid, LiveBackend.Envelope.encode(max, min, ssid, "", body.done()));
    }

    private void unicast(long uid, int max, int min, Proto.Out body, LiveBackend.Sink out) {
        byte[] payload = LiveBackend.Envelope.encode(max, min, 0, "", body.done());
        if (uid == YYSdk.loginUid()) {
            out.send(TYPE, 0, 0, payload);
        } else {
            waiting.computeIfAbsent(uid, k -> new ArrayList<>()).add(payload);
        }
    }

    private static Proto.Out user(long uid) {
        return new Proto.Out().num(1, uid);
    }

    private static Proto.Out ok() {
        return new Proto.Out().msg(1, new Proto.Out().num(3, System.currentTimeMillis()));
    }

    private static Proto.Out error(int code, String message) {
        return new Proto.Out().msg(1, new Proto.Out().num(1, code).str(2, message).num(3, System.currentTimeMillis()));
    }

    private static String s(long n) {
        return Long.toString(n);
    }

    private static long num(Object v) {
        if (v instanceof Long) {
            return (Long) v;
        }
        try {
            return v == null ? 0 : Long.parseLong((String) v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(Map<Integer, Object> m, int field) {
        Object v = m.get(field);
        return v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : "";
    }

    /** The varint (Long) and length-delimited (byte[]) fields of a message by number; null when malformed. */
    private static Map<Integer, Object> fields(byte[] body) {
        Map<Integer, Object> m = new HashMap<>();
        CodedInputByteBufferNano in = CodedInputByteBufferNano.newInstance(body);
        try {
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                if ((tag & 7) == 0) {
                    m.put(tag >>> 3, in.readInt64());
                } else if ((tag & 7) == 2) {
                    m.put(tag >>> 3, in.readBytes());
                } else if (!in.skipField(tag)) {
                    break;
                }
            }
        } catch (IOException e) {
            return null;
        }
        return m;
    }
}
