/*
 * Subscribe and unsubscribe requests for app ids on module 0. Both write the same body, an int
 * array of app ids, and differ only in request type, 30 or 31.
 */
package com.bratevik.protocol;

import com.bratevik.base.PackBuffer;
import com.bratevik.base.SendRequest;

/** Service subscriptions of the signal channel (module 0). */
public class ServiceRequests {
    public static class Subscribe extends SendRequest {
        public final int[] appIds;

        public Subscribe(int[] appIds) {
            this.appIds = appIds;
        }

        @Override
        public int getModType() {
            return ProtoReq.MOD_SIGNAL;
        }

        @Override
        public int getReqType() {
            return 30;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            buffer.pushIntArray(appIds);
            return super.marshal(buffer);
        }
    }

    /**
     * Inherits the body and module of Subscribe and overrides only the request type.
     */
    public static class Unsubscribe extends Subscribe {
        public Unsubscribe(int[] appIds) {
            super(appIds);
        }

        @Override
        public int getReqType() {
            return 31;
        }
    }
}
