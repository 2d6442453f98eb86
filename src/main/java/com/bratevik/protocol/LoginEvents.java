package com.bratevik.protocol;

import com.bratevik.base.SignalMessage;

/** Link-level login events of module 0. */
public class LoginEvents {
    public static final int EVENT_LOGIN_RESPONSE = 40;

    /** The access point's answer to a login; srvResCode 200 means logged in. */
    public static class LoginResponse extends SignalMessage {
        public int srvResCode;
        public long uid;

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            srvResCode = popInt();
            uid = popInt64();
        }
    }
}
