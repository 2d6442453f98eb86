package com.bratevik.protocol;

import com.bratevik.base.PackBuffer;
import com.bratevik.base.SendRequest;

/** Requests of the session module (module 1). */
public class ProtoRequests {
    public static final int MOD_SESSION = 1;

    public static class JoinReq extends SendRequest {
        public long sid;
        public long subSid;
        public android.util.SparseArray<byte[]> props;
        public int appJoinType;
        public byte[] appContext;

        @Override
        public int getModType() {
            return MOD_SESSION;
        }

        @Override
        public int getReqType() {
            return 1;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            buffer.pushLong(sid).pushLong(subSid);
            int n = props == null ? 0 : props.size();
            buffer.pushInt(n);
            for (int i = 0; i < n; i++) {
                buffer.pushInt(props.keyAt(i)).pushBytes(props.valueAt(i));
            }
            buffer.pushInt(appJoinType).pushBytes(appContext);
            return super.marshal(buffer);
        }
    }

    public static class LeaveReq extends SendRequest {
        public long sid;

        @Override
        public int getModType() {
            return MOD_SESSION;
        }

        @Override
        public int getReqType() {
            return 2;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            buffer.pushLong(sid);
            return super.marshal(buffer);
        }
    }

    /** Joins (action 0) or leaves (action 1) the mic queue of channel sid. */
    public static class MicQueueRequest extends SendRequest {
        public final long sid;
        public int action;

        public MicQueueRequest(long sid) {
            this.sid = sid;
        }

        @Override
        public int getModType() {
            return MOD_SESSION;
        }

        @Override
        public int getReqType() {
            return 30;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            buffer.pushLong(sid).pushInt(action);
            return super.marshal(buffer);
        }
    }
}
