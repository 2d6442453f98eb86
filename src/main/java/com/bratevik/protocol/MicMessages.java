package com.bratevik.protocol;

/**
 * Mic-list events of the session. All carry header event type EVENT_MIC_LIST (message code
 * 20002); the frame cmd tells them apart: EVENT_MIC_LIST for an update, EVENT_MIC_KICK for a kick.
 */
public class MicMessages {
    public static final int EVENT_MIC_LIST = 10002;
    public static final int EVENT_MIC_KICK = 10073;

    /** The queue after a change; a list that did not change is absent. */
    public static class MicListUpdate extends ProtoEvents.MicQueueEvent {
        public int queueVersion;

        public boolean isMicListChanged() {
            return hasMicQueue();
        }

        public java.util.List<Long> getMicList() {
            return micQueue;
        }

        public boolean isLinkingChanged() {
            return hasLinkingMicUids();
        }

        public java.util.List<Long> getLinkingList() {
            return linkingMicUids;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            queueVersion = popInt();
            readLists();
        }
    }

    /** targetUid was moved off the mic into the queue. */
    public static class MicKickNotice extends MicListUpdate {
        public long targetUid;

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            targetUid = popLong();
        }
    }
}
