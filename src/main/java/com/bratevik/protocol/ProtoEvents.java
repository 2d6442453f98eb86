package com.bratevik.protocol;

import com.bratevik.base.PackBuffer;
import com.bratevik.base.SendRequest;
import com.bratevik.base.SignalMessage;

import java.util.ArrayList;
import java.util.List;

/** The app's foreground request and the mic-queue events of the session. */
public class ProtoEvents {
    /** Frame cmds of the mic status events; their header event type is MicMessages.EVENT_MIC_LIST. */
    public static final int EVENT_MIC_STATUS = 10071;
    public static final int EVENT_ERROR_STATUS = 10072;

    /** Tells the core whether the app is in the foreground. */
    public static class Foreground extends SendRequest {
        public final boolean foreground;

        public Foreground(boolean foreground) {
            this.foreground = foreground;
        }

        @Override
        public int getModType() {
            return ProtoReq.MOD_SIGNAL;
        }

        @Override
        public int getReqType() {
            return 20;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            buffer.pushBool(foreground);
            return super.marshal(buffer);
        }
    }

    /**
     * Mic queue (waiting uids) and the uids linked on mic; either list may be absent. Read after
     * the queue version of MicMessages.MicListUpdate.
     */
    public static class MicQueueEvent extends SignalMessage {
        public List<Long> micQueue;
        public List<Long> linkingMicUids;

        public boolean hasMicQueue() {
            return micQueue != null;
        }

        public boolean hasLinkingMicUids() {
            return linkingMicUids != null;
        }

        private List<Long> popOptionalList() {
            if (!popBool()) {
                return null;
            }
            List<Long> out = new ArrayList<>();
            for (long uid : popLongArray()) {
                out.add(uid);
            }
            return out;
        }

        void readLists() {
            micQueue = popOptionalList();
            linkingMicUids = popOptionalList();
        }
    }

    public static class MicStatusEvent extends MicMessages.MicListUpdate {
        public boolean micStatus;

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            micStatus = popBool();
        }
    }

    public static class ErrorStatusEvent extends MicMessages.MicListUpdate {
        public boolean errorStatus;

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            errorStatus = popBool();
        }
    }
}
