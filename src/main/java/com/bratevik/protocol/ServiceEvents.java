package com.bratevik.protocol;

import com.bratevik.base.SignalMessage;

/** Service events of module 0 and their message codes. */
public class ServiceEvents {
    public static final int EVENT_RESULT = 7;
    public static final int EVENT_DATA = 1100;

    /** Maps a module-0 event type to its message code; 0 means it is not dispatched. */
    public static int toMessageCode(int eventType) {
        switch (eventType) {
            case ProtoLoginEvent.EVENT_AUTH_RES:
                return 110004;
            case ProtoLoginEvent.EVENT_KICK_OFF:
                return 10019;
            case EVENT_RESULT:
                return 10007;
            case EVENT_DATA:
                return 11000;
            default:
                return 0;
        }
    }

    /** Data pushed by a subscribed service. */
    public static class DataEvent extends SignalMessage {
        public int serviceType;
        public byte[] data;

        @Override
        public void unmarshal(byte[] bytes) {
            super.unmarshal(bytes);
            serviceType = popInt();
            data = popBlob();
        }
    }

    /** Result of a service request. */
    public static class ResultEvent extends SignalMessage {
        public int result;

        @Override
        public void unmarshal(byte[] bytes) {
            super.unmarshal(bytes);
            result = popInt();
        }
    }
}
