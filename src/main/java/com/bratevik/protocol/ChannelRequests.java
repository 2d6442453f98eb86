/*
 * Builds the two session-module subscription requests, types 50 and 51. Each writes its fields
 * into the PackBuffer in a fixed order and returns the bytes through SendRequest.marshal.
 */
package com.bratevik.protocol;

import com.bratevik.base.PackBuffer;
import com.bratevik.base.SendRequest;

/** Channel subscriptions of the session (module 1). */
public class ChannelRequests {

    /** One subscription key: sidKey holds the sid in its high 32 bits, typeKey the data type. */
    public static class SubItem {
        public long sidKey;
        public long typeKey;
    }

    /** Subscribes (or, with subscribe false, unsubscribes) the items under rootSid. */
    public static class SubscribeRequest extends SendRequest {
        public final SubItem[] items;
        public final boolean subscribe;
        /**
         * This field is not final and not set by the constructor; it stays 0 unless the caller
         * assigns it before marshal.
         */
        public long rootSid;

        public SubscribeRequest(SubItem[] items, boolean subscribe) {
            this.items = items;
            this.subscribe = subscribe;
        }

        @Override
        public int getModType() {
            return ProtoRequests.MOD_SESSION;
        }

        @Override
        public int getReqType() {
            return 50;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            // Layout: rootSid as 32 bits, one flag byte, the item count, then 16 bytes per item.
            // Two items make 4+1+4+32 = 41 bytes, and null items write count 0.
            buffer.pushLong(rootSid).pushBool(subscribe).pushInt(items == null ? 0 : items.length);
            if (items != null) {
                for (SubItem i : items) {
                    buffer.pushInt64(i.sidKey).pushInt64(i.typeKey);
                }
            }
            return super.marshal(buffer);
        }
    }

    /** Subscribes (or unsubscribes) the sub channels of rootSid. */
    public static class SubscribeChannelsRequest extends SendRequest {
        public final long rootSid;
        public final long[] subSids;
        public final boolean subscribe;

        public SubscribeChannelsRequest(long rootSid, long[] subSids, boolean subscribe) {
            this.rootSid = rootSid;
            this.subSids = subSids;
            this.subscribe = subscribe;
        }

        @Override
        public int getModType() {
            return ProtoRequests.MOD_SESSION;
        }

        @Override
        public int getReqType() {
            return 51;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            // Layout: rootSid as 32 bits, the count and 4 bytes per sub sid, then the flag byte.
            // Three sub sids give 4+4+12+1 = 21 bytes.
            buffer.pushLong(rootSid).pushLongArray(subSids).pushBool(subscribe);
            return super.marshal(buffer);
        }
    }
}
