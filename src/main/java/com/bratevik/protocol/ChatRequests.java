/*
 * Builds the svc-module text chat request, type 10, whose marshal writes its five fields in
 * constructor order.
 */
package com.bratevik.protocol;

import com.bratevik.base.PackBuffer;
import com.bratevik.base.SendRequest;

/** Text chat through the svc channel (module 4). */
public class ChatRequests {
    public static class TextChatReq extends SendRequest {
        public final int svcType;
        public final long sid;
        public final long uid;
        public final int flags;
        public final String text;

        public TextChatReq(int svcType, long sid, long uid, int flags, String text) {
            this.svcType = svcType;
            this.sid = sid;
            this.uid = uid;
            this.flags = flags;
            this.text = text;
        }

        @Override
        public int getModType() {
            return SvcRequests.MOD_SVC;
        }

        @Override
        public int getReqType() {
            return 10;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            // sid and uid go out as their low 32 bits, and text as a 16-bit length plus UTF-8.
            // "hi" makes 4+4+4+4+2+2 = 20 bytes, and null text writes length 0.
            buffer.pushInt(svcType).pushLong(sid).pushLong(uid).pushInt(flags).pushString(text);
            return super.marshal(buffer);
        }
    }
}
