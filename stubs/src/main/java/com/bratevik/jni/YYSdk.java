package com.bratevik.jni;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the native signalling core (its JNI library is not available). It plays the
 * client end of the live backend: it takes the frames the app sends and answers on its own
 * thread through the callback's onProtoData with frames built from each request, in the layout
 * the app's decoders read (little-endian; a module/event header on subsid 0, 1 and 4; bytes and
 * strings with a 16-bit length, blobs with a 32-bit one). Like JNI, it calls the callback's
 * methods by name, so it needs no compile-time view of the app's SdkCallback.
 *
 * Answered requests (module, type): (0,1) app info, (0,10) login with uid and auth payload,
 * (0,20) foreground (a UDB request in a login goes to the sign-in stand-in, AuthJNI); (1,1) join, (1,2) leave, (1,30) mic queue, (1,42)/(1,43) channel-info and
 * mic operations (answered as a client-config result: operation type in flagA, mode 0 ok),
 * (1,53)-(1,56) channel tree, sub-channel change, user infos, enter channel; (4,1) svc data (served by the live backend stand-in, livebackend.LiveBackend), (4,2) svc subscribe. Debug settings, logout, subscriptions and
 * chat are taken without a reply. A malformed or unknown request gets no reply and a nonzero
 * return code; a login with an empty payload, a join of channel 0 (or before login) and a
 * request for a channel not joined are answered with an error.
 */
public class YYSdk {
    /** The appId under which the access-point answer is cached. */
    public static final int LBS_APP_ID = 259;
    private static final byte[] DEFAULT_LBS = "lbs.backend.local:4001".getBytes(StandardCharsets.UTF_8);

    private static YYSdk current;
    private static final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "yysdk-core");
        t.setDaemon(true);
        return t;
    });

    private final Object callback;
    private boolean inited;
    private String appName = "";
    private long loginUid;
    private boolean foreground;
    private long joinedSid;
    private final List<Long> micQueue = new ArrayList<>();
    private int queueVersion;

    public YYSdk(Object callback) {
        this.callback = callback;
    }

    public void init(byte[] nativeLibPath) {
        synchronized (YYSdk.class) {
            current = this;
            inited = true;
        }
        // A first start records the default LBS list; later starts find it in the cache.
        thread.execute(() -> {
            byte[] def = (byte[]) call("getDynDefLbs", new Class<?>[0]);
            if (def == null || def.length == 0) {
                call("saveDynDefLbs", new Class<?>[]{byte[].class}, (Object) DEFAULT_LBS);
            }
        });
    }

    public boolean isInit() {
        return inited;
    }

    public static void DeInitSDK() {
        synchronized (YYSdk.class) {
            if (current != null) {
                current.inited = false;
            }
            current = null;
        }
    }

    /** The uid signed in on the client, 0 when none: the backend's services know their caller by it. */
    public static long loginUid() {
        YYSdk sdk = current;
        return sdk == null ? 0 : sdk.loginUid;
    }

    public static int getLocalSockPort() {
        return current == null ? 0 : 40000;
    }

    public static int sendRequest(int modType, int reqType, byte[] data) {
        YYSdk sdk;
        synchronized (YYSdk.class) {
            sdk = current;
        }
        if (sdk == null) {
            return 255;
        }
        try {
            return sdk.handle(modType, reqType, ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
        } catch (BufferUnderflowException e) {
            return 3;
        }
    }

    private int handle(int mod, int req, ByteBuffer in) {
        switch (mod * 100 + req) {
            case 1: { // app info
                appName = new String(bytes(in), StandardCharsets.UTF_8);
                answer(0, 3, frame(4, 3).i32(2)); // link ready
                return 0;
            }
            case 2:
            case 3:
                return 0;
            case 10: { // login
                long frameUid = in.getLong();
                byte[] payload = blob(in);
                // A UDB request goes to the sign-in service (AuthJNI): its answer reaches the app as
                // auth result 4, and only a signed-in uid logs in here.
                byte[] auth = com.yy.udbauth.AuthJNI.serve(payload);
                long uid = auth == null ? frameUid : com.yy.udbauth.AuthJNI.lastSignedInUid();
                if (auth != null) {
                    if (auth.length > 0) {
                        answer(0, 4, frame(0, 4).i32(4).i64(uid).str("udb").blob(auth));
                    }
                    if (uid == 0) {
                        return 0;
                    }
                }
                if (payload.length == 0) {
                    answer(0, 4, frame(0, 4).i32(400).i64(uid).str("empty auth payload").blob(new byte[0]));
                    answer(0, 40, frame(0, 40).i32(400).i64(uid));
                    answer(3, 11, new Frame().i32(400).str(appName).i32(1).i32(0).i32(0));
                    return 0;
                }
                loginUid = uid;
                answer(0, 4, frame(0, 4).i32(200).i64(uid).str("ok").blob(payload));
                answer(0, 40, frame(0, 40).i32(200).i64(uid));
                answer(3, 1, new Frame().i32(1));
                answer(3, 11, new Frame().i32(0).str(appName).i32(1).i32(0).i32(35));
                thread.execute(() -> {
                    call("saveLbsIp", new Class<?>[]{int.class, byte[].class}, LBS_APP_ID, DEFAULT_LBS);
                    call("saveClientConfig", new Class<?>[]{byte[].class}, (Object) ("uid=" + uid).getBytes(StandardCharsets.UTF_8));
                });
                return 0;
            }
            case 11:
                loginUid = 0;
                return 0;
            case 20:
                foreground = in.get() != 0;
                answer(0, 7, frame(0, 7).i32(0));
                return 0;
            case 101: { // join
                long sid = u32(in);
                long subSid = u32(in);
                int props = in.getInt();
                for (int i = 0; i < props; i++) {
                    in.getInt();
                    bytes(in);
                }
                in.getInt();
                bytes(in);
                boolean ok = sid != 0 && loginUid != 0;
                String err = sid == 0 ? "no such channel" : loginUid == 0 ? "not logged in" : "";
                if (ok) {
                    joinedSid = sid;
                }
                answer(1, 10001, session(10001, "", sid, subSid).bool(ok).i32(ok ? 200 : sid == 0 ? 404 : 401)
                        .u32(sid).u32(sid).u32(subSid).str(err));
                return 0;
            }
            case 102: { // leave
                long sid = u32(in);
                joinedSid = 0;
                micQueue.clear();
                answer(1, 10043, session(10043, "", sid, 0).u32(loginUid).bool(false).u32(sid).u32(0).i32(0));
                return 0;
            }
            case 130: { // mic queue
                long sid = u32(in);
                int action = in.getInt();
                if (sid != joinedSid || joinedSid == 0) {
                    answer(1, 10072, frame(1, 10002).i32(queueVersion).bool(false).bool(false).bool(true));
                    return 0;
                }
                micQueue.remove(loginUid);
                if (action == 0) {
                    micQueue.add(loginUid);
                }
                Frame f = frame(1, 10002).i32(++queueVersion).bool(true).i32(micQueue.size());
                for (long uid : micQueue) {
                    f.u32(uid);
                }
                answer(1, 10002, f.bool(false));
                return 0;
            }
            case 142: // update channel info
            case 143: { // mic add to top
                String key = new String(bytes(in), StandardCharsets.UTF_8);
                long sid = u32(in);
                long subSid = u32(in);
                int mode = sid == joinedSid && joinedSid != 0 ? 0 : 1;
                int operType = req == 43 ? 28 : 1;
                answer(1, 10052, session(10052, key, sid, subSid).u32(sid).u32(sid).u32(0).i32(mode)
                        .i32(0).i32(operType).i32(0));
                return 0;
            }
            case 153: { // channel tree page: no sub channels, last page
                String key = new String(bytes(in), StandardCharsets.UTF_8);
                long sid = u32(in);
                int page = in.getInt();
                answer(1, 10019, session(10019, key, sid, 0).i32(0).i32(page).i32(1).i32(0));
                return 0;
            }
            case 154: { // change sub channel
                String key = new String(bytes(in), StandardCharsets.UTF_8);
                long sid = u32(in);
                long subSid = u32(in);
                answer(1, 39, session(39, key, sid, subSid).u32(loginUid).u32(subSid)
                        .i32(sid == joinedSid && joinedSid != 0 ? 200 : 403));
                return 0;
            }
            case 155: { // user infos: uid (key 1) and channel (key 4) of each
                String key = new String(bytes(in), StandardCharsets.UTF_8);
                long sid = u32(in);
                int n = in.getInt();
                Frame f = session(10012, key, sid, 0).i32(n);
                for (int i = 0; i < n; i++) {
                    f.i32(2).i32(1).u32(u32(in)).i32(4).u32(sid).i32(0);
                }
                answer(1, 10012, f);
                return 0;
            }
            case 156: { // enter channel: the room owner is admin
                long roomUid = u32(in);
                long sid = u32(in);
                long uid = u32(in);
                answer(1, 10040, session(10040, "", sid, 0).u32(uid).bool(true).bool(true).bool(false)
                        .bool(false).bool(uid == roomUid).u32(sid).u32(0));
                return 0;
            }
            case 152:
            case 30:
            case 31:
            case 140:
            case 141:
            case 144:
            case 145:
            case 150:
            case 151:
            case 160:
            case 410:
                return 0;
            case 401: { // svc data: served by the live backend stand-in; no answer for a request no service takes
                int type = in.getInt();
                long sid = u32(in);
                long ssid = u32(in);
                byte[] data = blob(in);
                return livebackend.LiveBackend.serve(type, sid, ssid, data,
                        (t, s, ss, p) -> answer(4, 1, frame(4, 1).i32(t).u32(s).u32(ss).blob(p))) ? 0 : 1;
            }
            case 402: { // svc subscribe
                int n = in.getInt();
                Frame f = frame(4, 2).i32(200).i32(n);
                for (int i = 0; i < n; i++) {
                    f.i32(in.getInt());
                }
                answer(4, 2, f);
                answer(4, 4, frame(4, 4).i32(2));
                return 0;
            }
            default:
                return 1;
        }
    }

    private static Frame frame(int module, int event) {
        return new Frame().i32(module).i32(event);
    }

    /** Session frames carry the session header: the request's session key, token, root sid, sub sid. */
    private static Frame session(int cmd, String key, long sid, long subSid) {
        return frame(1, cmd).str(key).str("token").u32(sid).u32(subSid);
    }

    private void answer(int subsid, int cmd, Frame f) {
        byte[] data = f.out.toByteArray();
        thread.execute(() -> {
            if (inited) {
                call("onProtoData", new Class<?>[]{int.class, int.class, byte[].class}, subsid, cmd, data);
            }
        });
    }

    private Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method m = callback.getClass().getMethod(name, types);
            return m.invoke(callback, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("callback " + name + " failed", e);
        }
    }

    private static long u32(ByteBuffer in) {
        return in.getInt() & 0xFFFFFFFFL;
    }

    private static byte[] bytes(ByteBuffer in) {
        byte[] b = new byte[in.getShort() & 0xFFFF];
        in.get(b);
        return b;
    }

    private static byte[] blob(ByteBuffer in) {
        int n = in.getInt();
        if (n < 0 || n > in.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] b = new byte[n];
        in.get(b);
        return b;
    }

    private static final class Frame {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Frame i32(int v) {
            out.write(v);
            out.write(v >> 8);
            out.write(v >> 16);
            out.write(v >> 24);
            return this;
        }

        Frame u32(long v) {
            return i32((int) v);
        }

        Frame i64(long v) {
            return i32((int) v).i32((int) (v >> 32));
        }

        Frame bool(boolean v) {
            out.write(v ? 1 : 0);
            return this;
        }

        Frame str(String s) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            out.write(b.length);
            out.write(b.length >> 8);
            out.write(b, 0, b.length);
            return this;
        }

        Frame blob(byte[] b) {
            i32(b.length);
            out.write(b, 0, b.length);
            return this;
        }
    }
}
