/*
 * Routes the svc channel the same way as the signal channel. Requests pass straight to the core,
 * and each incoming frame's cmd selects one of four svc message classes, which the base class
 * decodes and hands to every observer.
 */
package com.bratevik.live;

import com.bratevik.base.SendRequest;
import com.bratevik.base.SignalMessage;
import com.bratevik.base.SignalObserver;
import com.bratevik.handler.ObservedHandler;
import com.bratevik.protocol.ILive;
import com.bratevik.protocol.ProtoCallService;
import com.bratevik.protocol.SvcEvents;
import com.bratevik.protomgr.ProtoMgrImpl;
import com.bratevik.util.SdkLog;

/** The svc channel (subsid 4): svc requests out, svc events to the observers. */
public class LiveHandler extends ObservedHandler implements ILive, ProtoCallService {
    public LiveHandler(ProtoMgrImpl core) {
        super(core);
    }

    @Override
    public void watch(SignalObserver observer) {
        // watch is another name for addObserver, so a null or already-added observer is ignored.
        addObserver(observer);
    }

    @Override
    public int sendRequest(SendRequest request) {
        return core.sendRequest(request);
    }

    @Override
    public void onResponse(int subsid, int cmd, byte[] data) {
        Class<? extends SignalMessage> type;
        // Any other cmd is logged and dropped without reaching the observers.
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
        deliver(type, data);
    }
}
