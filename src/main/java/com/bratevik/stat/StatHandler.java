package com.bratevik.stat;

import com.bratevik.base.SignalMessage;
import com.bratevik.base.SignalObserver;
import com.bratevik.handler.SignalHandler;
import com.bratevik.protocol.NotifyEvents;
import com.bratevik.protomgr.ProtoMgrImpl;
import com.bratevik.util.SdkLog;

import java.util.concurrent.CopyOnWriteArrayList;

/** The notify channel (subsid 7): cmd 1 carries a NotifyEvent for the observers. */
public class StatHandler {
    private final ProtoMgrImpl core;
    private final CopyOnWriteArrayList<SignalObserver> observers = new CopyOnWriteArrayList<>();

    public StatHandler(ProtoMgrImpl core) {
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

    public void onResponse(int subsid, int cmd, byte[] data) {
        if (cmd != 1) {
            SdkLog.info("YYSDK", "notify frame dropped, cmd=" + cmd);
            return;
        }
        SignalMessage msg = SignalHandler.decode(NotifyEvents.NotifyEvent.class, data);
        if (msg != null) {
            for (SignalObserver o : observers) {
                o.onEvent(msg);
            }
        }
    }
}
