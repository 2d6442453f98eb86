package com.bratevik.protocol;

import com.bratevik.base.SendRequest;
import com.bratevik.protomgr.ProtoMgrImpl;

/** Sends any request straight to the signalling core. */
public class ProtoMgr {
    private final ProtoMgrImpl impl;

    public ProtoMgr(ProtoMgrImpl impl) {
        this.impl = impl;
    }

    public int send(SendRequest request) {
        return impl.sendRequest(request);
    }
}
