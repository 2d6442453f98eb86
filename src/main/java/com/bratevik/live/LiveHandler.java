package com.bratevik.live;

import com.bratevik.base.SendRequest;
import com.bratevik.base.SignalMessage;
import com.bratevik.base.SignalObserver;
import com.bratevik.handler.SignalHandler;
import com.bratevik.protocol.ILive;
import com.bratevik.protocol.SvcEvents;
import com.bratevik.protomgr.ProtoMgrImpl;
import com.bratevik.util.SdkLog;

import java.util.concurrent.CopyOnWriteArrayList;

/** The svc channel (subsid 4): svc requests out, svc events to the observers. */
public class LiveHandler implements ILive {
    private final ProtoMgrImpl core;
    private final CopyOnWriteArrayList<SignalObserver> observers = new CopyOnWriteArrayList<>();

    public LiveHandler(ProtoMgrImpl core) {
        this.core = core;
    }

    @Override
    public int sendRequest(SendRequest request) {
        return core.sendRequest(request);
    }

    @Override
    public void addObserver(SignalObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(SignalObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void onResponse(int subsid, int cmd, byte[] data) {
        Class<? extends SignalMessage> type;
        switch (cmd) {
            case SvcEvents.EVENT_DATA:
                type = SvcEvents.DataEvent.class;
                break;
            case SvcEvents.EVENT_SUBSCRIBE_RES:
                type = SvcEvents.SubscribeRes.class;
                break;
            case SvcEvents.EVENT_STATE:
                type = SvcEvents.StateEvent.class;
                break;
            case SvcEvents.EVENT_OPERATE_RES:
                type = SvcEvents.OperateRes.class;
                break;
            default:
                SdkLog.info("YYSDK", "svc frame dropped, cmd=" + cmd);
                return;
        }
        SignalMessage msg = SignalHandler.decode(type, data);
        if (msg != null) {
            for (SignalObserver o : observers) {
                o.onEvent(msg);
            }
        }
    }
}
