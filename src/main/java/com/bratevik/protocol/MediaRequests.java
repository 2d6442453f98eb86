package com.bratevik.protocol;

import com.bratevik.base.PackBuffer;
import com.bratevik.base.SendRequest;

/** Transport settings of the session (module 1). */
public class MediaRequests {
    /** IP stack to use: 0 to 3, in the live engine's numbering (1 is IPv4). */
    public static class SetIpStack extends SendRequest {
        public int ipStack;

        @Override
        public int getModType() {
            return ProtoRequests.MOD_SESSION;
        }

        @Override
        public int getReqType() {
            return 60;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            buffer.pushInt(ipStack);
            return super.marshal(buffer);
        }
    }
}
