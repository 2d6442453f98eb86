/*
 * Keeps a set of observers and routes incoming frames: channel-3 frames go to a
 * SignalPacketHandler, which decodes them and calls back notifyListeners to fan each message out.
 * Outgoing requests pass straight to the core.
 */
package com.bratevik.signal;

import android.util.Log;

import com.bratevik.base.SignalObserver;
import com.bratevik.base.SignalMessage;
import com.bratevik.base.SendRequest;
import com.bratevik.protocol.SignalMessages;
import com.bratevik.protomgr.ProtoMgrImpl;
import com.bratevik.util.StatsReporter;

import java.util.ArrayList;

public class SignalReporter implements ReportService {
    ArrayList<SignalObserver> listeners = new ArrayList<SignalObserver>();
    /**
     * Built with this reporter while fields are still initialising; core is only read later, when
     * frames arrive.
     */
    SignalPacketHandler dispatcher = new SignalPacketHandler(this);

    ProtoMgrImpl core;

    public SignalReporter(ProtoMgrImpl core) {
        this.core = core;
    }

    public StatsReporter getReporter() {
        return core.getReporter();
    }

    public void sendOnlineState(boolean isOnline) {
        notifyListeners(new SignalMessages.OnlineStateMessage(isOnline));
    }

    @Override
    public int sendPacket(SendRequest request) {
        // Returns -1 when either the request or the core is null.
        if (request != null && core != null) {
            return core.sendRequest(request);
        }
        return -1;
    }

    @Override
    public void addListener(SignalObserver signalObserver) {
        if (signalObserver == null) {
            return;
        }

        synchronized (this) {
            // An observer already present is not added again.
            if (signalObserver != null && !listeners.contains(signalObserver)) {
                Log.i("ReportImpl", "watch");
                listeners.add(signalObserver);
            }
        }
    }

    @Override
    public void removeListener(SignalObserver signalObserver) {
        synchronized (this) {
            if (signalObserver != null && listeners.contains(signalObserver)) {
                listeners.remove(signalObserver);
            }
        }
    }

    public void handleFrame(int channel, int frameType, byte[] payload) {
        // Frames on any other channel are dropped unread.
        if (channel != 3) {
            return;
        }
        dispatcher.dispatch(frameType, payload);
    }

    public void notifyListeners(SignalMessage event) {
        if (event == null) {
            return;
        }
        synchronized (this) {
            // Iterating a copy lets an observer add or remove listeners during onEvent, since the
            // lock is reentrant.
            for (SignalObserver l : new ArrayList<SignalObserver>(listeners)) {
                l.onEvent(event);
            }
        }
    }
}
