/*
 * Runs the session channel. join and leave send their requests through the core and keep the
 * session id and active flag. Incoming frames are looked up by cmd in a table built once when the
 * class loads, decoded, and passed first to every watcher and then to every handler. The active
 * flag follows the success field of each decoded SessJoinRes and is cleared by leave, so
 * hasActiveSess reflects whichever of these two happened last.
 */
package com.bratevik.media;

import android.util.SparseArray;

import com.bratevik.base.ProtoMessageHandler;
import com.bratevik.base.SendRequest;
import com.bratevik.base.SignalMessage;
import com.bratevik.base.SignalObserver;
import com.bratevik.handler.ObservedHandler;
import com.bratevik.protocol.IMedia;
import com.bratevik.protocol.MicMessages;
import com.bratevik.protocol.ProtoEvents;
import com.bratevik.protocol.ProtoMessages;
import com.bratevik.protocol.ProtoRequests;
import com.bratevik.protomgr.ProtoMgrImpl;
import com.bratevik.util.SdkLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The channel session (subsid 1). Frames are decoded by their cmd into the ProtoMessages response
 * with that cmdId (or a mic-list event) and handed to the watchers and handlers. A session is
 * active from a successful SessJoinRes until leave.
 */
public class MediaHandler implements IMedia {
    /**
     * Maps a cmd to the message class to decode. It is filled only in the static block and only
     * read afterwards.
     */
    private static final Map<Integer, Class<? extends SignalMessage>> TYPES = new HashMap<>();

    static {
        for (Class<?> c : ProtoMessages.class.getClasses()) {
            // Only public nested classes of ProtoMessages that extend BaseMessage, excluding
            // BaseMessage itself, are registered, each under the event type a fresh instance
            // reports.
            if (ProtoMessages.BaseMessage.class.isAssignableFrom(c) && c != ProtoMessages.BaseMessage.class) {
                try {
                    SignalMessage m = c.asSubclass(SignalMessage.class).getDeclaredConstructor().newInstance();
                    TYPES.put(m.getEventType(), c.asSubclass(SignalMessage.class));
                } catch (ReflectiveOperationException e) {
                    // A class that cannot be built this way is logged and left out, so frames with
                    // its cmd are later dropped.
                    SdkLog.error("YYSDK", "no message for %s", c.getName());
                }
            }
        }
        // These puts run after the loop, so if a ProtoMessages class also uses one of these cmds,
        // the mic and status classes win.
        TYPES.put(MicMessages.EVENT_MIC_LIST, MicMessages.MicListUpdate.class);
        TYPES.put(MicMessages.EVENT_MIC_KICK, MicMessages.MicKickNotice.class);
        TYPES.put(ProtoEvents.EVENT_MIC_STATUS, ProtoEvents.MicStatusEvent.class);
        TYPES.put(ProtoEvents.EVENT_ERROR_STATUS, ProtoEvents.ErrorStatusEvent.class);
    }

    private final ProtoMgrImpl core;
    private final CopyOnWriteArrayList<SignalObserver> watchers = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ProtoMessageHandler> handlers = new CopyOnWriteArrayList<>();
    private volatile long activeSid;
    private volatile boolean active;

    public MediaHandler(ProtoMgrImpl core) {
        this.core = core;
    }

    @Override
    public int join(long sid, long subSid, SparseArray<byte[]> props, int appJoinType, byte[] appContext) {
        ProtoRequests.JoinReq req = new ProtoRequests.JoinReq();
        req.sid = sid;
        req.subSid = subSid;
        req.props = props;
        req.appJoinType = appJoinType;
        req.appContext = appContext;
        // The sid is kept before sending, so leave can name it even if no join reply has come yet.
        activeSid = sid;
        return core.sendRequest(req);
    }

    @Override
    public int leave() {
        ProtoRequests.LeaveReq req = new ProtoRequests.LeaveReq();
        req.sid = activeSid;
        // The flag is cleared before the leave request goes out, whatever the core returns.
        active = false;
        return core.sendRequest(req);
    }

    @Override
    public boolean hasActiveSess() {
        return active;
    }

    @Override
    public int sendRequest(SendRequest request) {
        return core.sendRequest(request);
    }

    /** Any observer, such as a MessageDispatcher, can watch the session. */
    @Override
    public void watch(SignalObserver watcher) {
        if (watcher != null && !watchers.contains(watcher)) {
            watchers.add(watcher);
        }
    }

    @Override
    public void unwatch(SignalObserver watcher) {
        watchers.remove(watcher);
    }

    @Override
    public void addHandler(ProtoMessageHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    @Override
    public void removeHandler(ProtoMessageHandler handler) {
        handlers.remove(handler);
    }

    @Override
    public void onResponse(int subsid, int cmd, byte[] data) {
        Class<? extends SignalMessage> type = TYPES.get(cmd);
        if (type == null) {
            SdkLog.info("YYSDK", "session frame dropped, cmd=" + cmd);
            return;
        }
        SignalMessage msg = ObservedHandler.decode(type, data);
        if (msg == null) {
            return;
        }
        if (msg instanceof ProtoMessages.SessJoinRes) {
            ProtoMessages.SessJoinRes res = (ProtoMessages.SessJoinRes) msg;
            // A failed join reply also clears the flag.
            active = res.success;
        }
        for (SignalObserver w : watchers) {
            w.onEvent(msg);
        }
        for (ProtoMessageHandler h : handlers) {
            h.handleMessage(msg);
        }
    }
}
