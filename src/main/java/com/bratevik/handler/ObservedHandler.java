package com.bratevik.handler;

import com.bratevik.base.SignalMessage;
import com.bratevik.base.SignalObserver;
import com.bratevik.protomgr.ProtoMgrImpl;
import com.bratevik.util.SdkLog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A channel handler of the core whose decoded frames go to its observers (each added once).
 */
public abstract class ObservedHandler {
    protected final ProtoMgrImpl core;
    private final CopyOnWriteArrayList<SignalObserver> observers = new CopyOnWriteArrayList<>();

    protected ObservedHandler(ProtoMgrImpl core) {
        this.core = core;
    }

    public void addObserver(SignalObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(SignalObserver observer) {
        observers.remove(observer);
    }

    /** Decodes the frame as the given message and hands it to the observers; a malformed frame is dropped. */
    protected void deliver(Class<? extends SignalMessage> type, byte[] data) {
        SignalMessage msg = decode(type, data);
        if (msg != null) {
            for (SignalObserver o : observers) {
                o.onEvent(msg);
            }
        }
    }

    /** Returns null (and logs) when the frame is too short or otherwise malformed. */
    public static <T extends SignalMessage> T decode(Class<T> type, byte[] data) {
        try {
            T msg = type.getDeclaredConstructor().newInstance();
            msg.unmarshal(data);
            return msg;
        } catch (ReflectiveOperationException | RuntimeException e) {
            SdkLog.error("YYSDK", "decode %s failed: %s", type.getSimpleName(), e.toString());
            return null;
        }
    }
}
