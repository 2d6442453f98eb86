package com.bratevik.protocol;

import com.bratevik.base.SignalMessage;

/** Session events that are not channel responses of ProtoMessages. */
public class SessEvent {
    public static final int EVENT_OPER_RES = 10080;

    /** Result of an OperRequest: mResCode 0 is success; ctx is the request's context. */
    public static class ERequestOperRes extends SignalMessage {
        public String ctx;
        public int mResCode;

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            ctx = popString();
            mResCode = popInt();
        }
    }
}
