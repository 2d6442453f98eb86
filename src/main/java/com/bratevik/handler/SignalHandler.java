/*
 * Routes the signal channel. Outgoing requests go straight to the shared core, and each incoming
 * frame is matched by its cmd to a message class, decoded and passed to every observer through the
 * base class. reset builds an app-info request from the values the core holds and sends it.
 */
package com.bratevik.handler;

import com.bratevik.base.SendRequest;
import com.bratevik.base.SignalMessage;
import com.bratevik.protocol.ChannelEvents;
import com.bratevik.protocol.ISignal;
import com.bratevik.protocol.LoginEvents;
import com.bratevik.protocol.ProtoLogin;
import com.bratevik.protocol.ProtoLoginEvent;
import com.bratevik.protocol.ProtoReq;
import com.bratevik.protocol.ServiceEvents;
import com.bratevik.protomgr.ProtoMgrImpl;
import com.bratevik.util.SdkLog;

/**
 * The signal channel (subsid 0): sends login and service requests and decodes login, service
 * and link-state frames for its observers. A frame that cannot be decoded is dropped.
 */
public class SignalHandler extends ObservedHandler implements ISignal, ProtoLogin {
    public SignalHandler(ProtoMgrImpl core) {
        super(core);
    }

    @Override
    public int send(SendRequest request) {
        // Returns whatever the core returns; send and sendRequest take the same path.
        return core.sendRequest(request);
    }

    @Override
    public int sendRequest(SendRequest request) {
        return send(request);
    }

    @Override
    public void reset() {
        // The send result is dropped, so callers of reset get no status.
        ProtoReq.AppInfoReq req = new ProtoReq.AppInfoReq();
        req.appName = core.getAppName();
        req.appVersion = core.getAppVersion();
        req.appUid = core.getAppUid();
        req.routeData = core.getRouteData();
        req.extras = core.getExtras();
        send(req);
    }

    @Override
    public void onResponse(int subsid, int cmd, byte[] data) {
        Class<? extends SignalMessage> type;
        // Case labels are compile-time constants, so each cmd picks exactly one class; an unknown
        // cmd is logged and nothing is delivered.
        switch (cmd) {
            case ProtoLoginEvent.EVENT_AUTH_RES:
                type = ProtoLoginEvent.AuthRes.class;
                break;
            case ProtoLoginEvent.EVENT_KICK_OFF:
                type = ProtoLoginEvent.KickOff.class;
                break;
            case LoginEvents.EVENT_LOGIN_RESPONSE:
                type = LoginEvents.LoginResponse.class;
                break;
            case ChannelEvents.EVENT_CHANNEL_STATE:
                type = ChannelEvents.ChannelState.class;
                break;
            case ServiceEvents.EVENT_RESULT:
                type = ServiceEvents.ResultEvent.class;
                break;
            case ServiceEvents.EVENT_DATA:
                type = ServiceEvents.DataEvent.class;
                break;
            default:
                SdkLog.info("YYSDK", "signal frame dropped, cmd=" + cmd);
                return;
        }
        // Decode failures are logged and dropped inside deliver, so observers only see messages
        // that decoded without error.
        deliver(type, data);
    }
}
