/*
 * Receives the notify channel's frames. Only a frame with cmd 1 is passed on, decoded through
 * deliver as a NotifyEvent for the observers. Frames with any other cmd are logged and dropped.
 */
package com.bratevik.stat;

import com.bratevik.handler.ObservedHandler;
import com.bratevik.base.SignalObserver;
import com.bratevik.protocol.NotifyEvents;
import com.bratevik.protocol.ProtoPushService;
import com.bratevik.protomgr.ProtoMgrImpl;
import com.bratevik.util.SdkLog;

/** The notify channel (subsid 7): cmd 1 carries a NotifyEvent for the observers. */
public class StatHandler extends ObservedHandler implements ProtoPushService {
    public StatHandler(ProtoMgrImpl core) {
        super(core);
    }

    @Override
    public void watch(SignalObserver observer) {
        addObserver(observer);
    }

    public void onResponse(int subsid, int cmd, byte[] data) {
        // subsid is not checked, so only cmd decides whether a frame is delivered.
        if (cmd != 1) {
            SdkLog.info("YYSDK", "notify frame dropped, cmd=" + cmd);
            return;
        }
        deliver(NotifyEvents.NotifyEvent.class, data);
    }
}
