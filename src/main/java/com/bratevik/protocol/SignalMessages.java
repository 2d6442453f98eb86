/*
 * Decodes the report-channel frames into typed messages. Each message passes its event type to
 * ReportMessage and reports module 3. unmarshall wraps the whole packet little-endian and calls
 * the subclass's readBody, so no header is read and each readBody pops its fields in wire order
 * from the start. toMessageCode maps only types 1, 3, 4, 6 and 7 to message codes, and all others
 * return 0. OnlineStateMessage is built locally and has no body to read.
 */
package com.bratevik.protocol;

import com.bratevik.base.SignalMessage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Frames of the report channel (subsid 3). The frame type travels as the frame's cmd, so these
 * bodies carry no module/event header; each message reports module 3 and its own event type.
 */
public class SignalMessages {

    /** Message code of a report event: 30000 + event type for the dispatched ones, else 0. */
    public static int toMessageCode(int eventType) {
        switch (eventType) {
            // For example, event type 4 gives 30004, while types 2, 5, 10, 11 and 12, used by the
            // report messages below, give 0.
            case 1:
            case 3:
            case 4:
            case 6:
            case 7:
                return 30000 + eventType;
            default:
                return 0;
        }
    }

    public abstract static class ReportMessage extends SignalMessage {
        private final int type;

        ReportMessage(int type) {
            this.type = type;
        }

        @Override
        public int getModuleType() {
            return 3;
        }

        @Override
        public int getEventType() {
            return type;
        }

        public void unmarshall(byte[] packet) {
            // Replaces the inherited buffer with one over the whole packet instead of calling
            // SignalMessage.unmarshal, because these bodies start with their fields, not a
            // module/event header. Little-endian order fixes how every multi-byte value is read.
            buffer = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
            readBody();
        }

        /**
         * Does nothing by default, so a message without fields, such as OnlineStateMessage,
         * decodes an empty body.
         */
        void readBody() {
        }
    }

    /** The core's answer after an access-point login; signal is the link's signal number. */
    public static class LoginAckMessage extends ReportMessage {
        public int signal;

        public LoginAckMessage() {
            super(1);
        }

        public void unmarshallLoginAck(byte[] packet) {
            // Only a named entry point; it decodes exactly as unmarshall does.
            unmarshall(packet);
        }

        @Override
        void readBody() {
            signal = popInt();
        }
    }

    public static class SdkLogMessage extends ReportMessage {
        public String message;

        public SdkLogMessage() {
            super(2);
        }

        @Override
        void readBody() {
            message = popString();
        }
    }

    public static class BoundFrameMessage extends ReportMessage {
        public int status;

        public BoundFrameMessage() {
            super(3);
        }

        public void unmarshallBoundFrame(byte[] packet) {
            unmarshall(packet);
        }

        @Override
        void readBody() {
            status = popInt();
        }
    }

    public static class UriUpdateMessage extends ReportMessage {
        public int[] uris;

        public UriUpdateMessage() {
            super(4);
        }

        @Override
        void readBody() {
            uris = popIntArray();
        }
    }

    public static class ConfigMessage extends ReportMessage {
        public byte[] config;

        public ConfigMessage() {
            super(6);
        }

        @Override
        void readBody() {
            config = popBlob();
        }
    }

    /** An HTTP report to send: GET url?query, or POST of postData when isPost. */
    public static class UrlReportMessage extends ReportMessage {
        public byte[] url;
        public byte[] query;
        public boolean isPost;
        public byte[] postData;

        public UrlReportMessage() {
            super(5);
        }

        @Override
        void readBody() {
            // url is popped with popBytes, while query and postData are popped as blobs; the four
            // fields must be read in this order.
            url = popBytes();
            query = popBlob();
            isPost = popBool();
            postData = popBlob();
        }
    }

    public static class LoginReportMessage extends ReportMessage {
        public int resultCode;
        public String appName;
        public int si;
        public int sts;
        public int rtt;

        public LoginReportMessage() {
            super(11);
        }

        @Override
        void readBody() {
            resultCode = popInt();
            appName = popString();
            si = popInt();
            sts = popInt();
            rtt = popInt();
        }
    }

    public static class PingReportMessage extends ReportMessage {
        public String myIp;
        public String appName;
        public String apIp;
        public int si;
        public long uid;
        public long[] rttList;
        public int rtt;

        public PingReportMessage() {
            super(12);
        }

        @Override
        void readBody() {
            // Pops three strings, an int, a 64-bit uid, a long array of round-trip times and a
            // final int, in that order.
            myIp = popString();
            appName = popString();
            apIp = popString();
            si = popInt();
            uid = popInt64();
            rttList = popLongArray();
            rtt = popInt();
        }
    }

    /**
     * Plain holder for one uplink entry; it is not a ReportMessage and is filled only by
     * BroadcastStatsMessage.
     */
    public static class UplinkStatMessage {
        public String uri;
        public int rtt;
        public int serviceType;
    }

    public static class BroadcastStatsMessage extends ReportMessage {
        public int missCount;
        public int disorderCount;
        public int broadcastCrcErrorCount;
        public int broadcastCrcSuccCount;
        public int crcErrorCount;
        public int crcSuccCount;
        public long uid;
        public String serviceAp;
        public UplinkStatMessage[] uplinkStats;

        public BroadcastStatsMessage() {
            super(10);
        }

        @Override
        void readBody() {
            missCount = popInt();
            disorderCount = popInt();
            broadcastCrcErrorCount = popInt();
            broadcastCrcSuccCount = popInt();
            crcErrorCount = popInt();
            crcSuccCount = popInt();
            uid = popInt64();
            serviceAp = popString();
            int n = popInt();
            // Rejects a negative count, or one larger than the bytes left, before allocating. For
            // example, a count of 1,000,000 with 40 bytes remaining throws
            // BufferUnderflowException instead of creating a million-slot array, since each entry
            // needs more than one byte.
            if (n < 0 || n > buffer.remaining()) {
                throw new java.nio.BufferUnderflowException();
            }
            uplinkStats = new UplinkStatMessage[n];
            for (int i = 0; i < n; i++) {
                UplinkStatMessage s = new UplinkStatMessage();
                // Each entry is read as a string, then rtt, then service type, matching the field
                // order of UplinkStatMessage.
                s.uri = popString();
                s.rtt = popInt();
                s.serviceType = popInt();
                uplinkStats[i] = s;
            }
        }
    }

    /** Raised by the app itself when its network goes on- or offline. */
    public static class OnlineStateMessage extends ReportMessage {
        public final boolean online;

        public OnlineStateMessage(boolean online) {
            super(7);
            this.online = online;
        }
    }
}
