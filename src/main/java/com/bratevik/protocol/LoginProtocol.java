/*
 * Builds the login and logout requests of module 0. Each one names MOD_SIGNAL and its own request
 * type. CreditReloginReq writes its fields into the PackBuffer before SendRequest.marshal turns
 * that buffer into the returned bytes.
 */
package com.bratevik.protocol;

import com.bratevik.base.PackBuffer;
import com.bratevik.base.SendRequest;

/** Login requests of the signal module. */
public class LoginProtocol {
    /**
     * Carries an access-point ip and port exactly as ProtoReq.ApAddress does and adds no fields of
     * its own.
     */
    public static class ServerAddress extends ProtoReq.ApAddress {
        public ServerAddress(String ip, String port) {
            super(ip, port);
        }
    }

    /** Logs in with an auth payload (a marshalled UDB request) for the given uid. */
    public static class CreditReloginReq extends SendRequest {
        public long uid;
        public byte[] payload;

        @Override
        public int getModType() {
            return ProtoReq.MOD_SIGNAL;
        }

        @Override
        public int getReqType() {
            return 10;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            // This order is the wire format: the 64-bit uid comes first, then the payload as a
            // blob.
            buffer.pushInt64(uid).pushBlob(payload);
            return super.marshal(buffer);
        }
    }

    /**
     * Request type 11 with no body fields of its own, since marshal is not overridden.
     */
    public static class LogoutReq extends SendRequest {
        @Override
        public int getModType() {
            return ProtoReq.MOD_SIGNAL;
        }

        @Override
        public int getReqType() {
            return 11;
        }
    }
}
