/*
 * Builds the svc module's outgoing requests. Each class reports module 4 and its own request
 * number (1 for data, 2 for subscribe). marshal pushes the fields into the PackBuffer and then
 * returns what the base marshal gives for that buffer.
 */
package com.bratevik.protocol;

import com.bratevik.base.PackBuffer;
import com.bratevik.base.SendRequest;

/** Requests of the svc channel (module 4). */
public class SvcRequests {
    /**
     * Both requests return this value from getModType, so they share the svc module number with
     * the events.
     */
    public static final int MOD_SVC = 4;

    /** Sends payload to service type in channel sid/ssid. */
    public static class DataRequest extends SendRequest {
        public final int type;
        public final long sid;
        public final long ssid;
        public final byte[] payload;

        public DataRequest(int type, long sid, long ssid, byte[] payload) {
            this.type = type;
            this.sid = sid;
            this.ssid = ssid;
            // The array is kept by reference, so changing it after construction changes what
            // marshal pushes.
            this.payload = payload;
        }

        @Override
        public int getModType() {
            return MOD_SVC;
        }

        @Override
        public int getReqType() {
            return 1;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            // The order is type, sid, ssid, payload, the same sequence DataEvent pops. Swapping
            // two pushes breaks that match.
            buffer.pushInt(type).pushLong(sid).pushLong(ssid).pushBlob(payload);
            // The fields are pushed before the base marshal is called, and its result is returned
            // as the request's bytes.
            return super.marshal(buffer);
        }
    }

    /** Subscribes to the given service types. */
    public static class SubscribeReq extends SendRequest {
        public final int[] svcTypes;

        public SubscribeReq(int[] svcTypes) {
            this.svcTypes = svcTypes;
        }

        @Override
        public int getModType() {
            return MOD_SVC;
        }

        @Override
        public int getReqType() {
            return 2;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            // Only the type list is sent. SubscribeRes answers with a result code and a type list.
            buffer.pushIntArray(svcTypes);
            return super.marshal(buffer);
        }
    }
}
