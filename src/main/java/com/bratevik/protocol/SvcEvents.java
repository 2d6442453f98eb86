/*
 * Decodes the svc module's incoming frames into message objects. Each nested class calls the base
 * unmarshal and then pops its own fields in a fixed sequence. The EVENT_ constants give the
 * numbers of these four events.
 */
package com.bratevik.protocol;

import com.bratevik.base.SignalMessage;

/** Events of the svc channel (module 4). */
public class SvcEvents {
    public static final int EVENT_DATA = 1;
    public static final int EVENT_SUBSCRIBE_RES = 2;
    public static final int EVENT_STATE = 4;
    public static final int EVENT_OPERATE_RES = 5;

    /** Data from service svcType. */
    public static class DataEvent extends SignalMessage {
        public int svcType;
        public long sid;
        public long ssid;
        public byte[] payload;

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            // Fields are popped one after another, so this order must match the order the frame
            // was written in. Moving one pop misreads every field after it. DataRequest writes the
            // same sequence: type, sid, ssid, payload.
            svcType = popInt();
            sid = popLong();
            ssid = popLong();
            payload = popBlob();
        }
    }

    public static class SubscribeRes extends SignalMessage {
        public int resCode;
        public int[] svcTypes;

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            resCode = popInt();
            // resCode is read first here, while OperateRes reads its string before its code, so
            // the layout differs per message.
            svcTypes = popIntArray();
        }
    }

    /** State of the svc link: 0 init, 1 connecting, 2 ready, 3 reconnecting, 4 error, 5 connected. */
    public static class StateEvent extends SignalMessage {
        public int state;

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            // The value is stored as read and is not checked against the range 0 to 5.
            state = popInt();
        }
    }

    public static class OperateRes extends SignalMessage {
        public String context;
        public int resCode;

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            context = popString();
            resCode = popInt();
        }
    }
}
