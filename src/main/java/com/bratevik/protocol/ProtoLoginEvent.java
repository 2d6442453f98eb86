/*
 * Decodes two login events of module 0, the auth result and the kick-off. Each reads the inherited
 * header and then its own fields in a fixed order.
 */
package com.bratevik.protocol;

import com.bratevik.base.SignalMessage;

/** Login events of module 0. */
public class ProtoLoginEvent {
    public static final int EVENT_AUTH_RES = 4;
    public static final int EVENT_KICK_OFF = 19;

    /** Result of a login: 200 is success; authData is the auth server's answer. */
    public static class AuthRes extends SignalMessage {
        public int resCode;
        public long uid;
        public String resultInfo;
        public byte[] authData;

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            // The fields must be popped in this order: int result, 64-bit uid, string, then blob.
            // ServiceEvents.toMessageCode turns event type 4 into message code 110004.
            resCode = popInt();
            uid = popInt64();
            resultInfo = popString();
            authData = popBlob();
        }
    }

    public static class KickOff extends SignalMessage {
        public int reasonCode;
        public byte[] strReason;

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            reasonCode = popInt();
            strReason = popBytes();
        }
    }
}
