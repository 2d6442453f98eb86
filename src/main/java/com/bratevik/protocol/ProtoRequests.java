/*
 * Builds the session-module requests for joining and leaving a channel, the mic queue, sub-channel
 * subscription, channel-tree and user-info queries, and entering a room. Plain requests report
 * MOD_SESSION themselves. The query and change requests extend SessionRequest.OperRequest, which
 * supplies the module and the session key they write first. Every marshal pushes its fields into
 * the PackBuffer in wire order and then calls SendRequest.marshal for the bytes, so the field
 * order here is the format the core reads.
 */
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
            // sid and subSid go first as longs. Then come a property count and that many int key /
            // bytes value pairs, in ascending key order as SparseArray iterates them.
            buffer.pushLong(sid).pushLong(subSid);
            // A null props map is sent as a count of 0 rather than failing, so a join with no
            // properties needs no empty map.
            int n = props == null ? 0 : props.size();
            buffer.pushInt(n);
            for (int i = 0; i < n; i++) {
                buffer.pushInt(props.keyAt(i)).pushBytes(props.valueAt(i));
            }
            // The join type and app context follow the property pairs; moving them would shift
            // every field the core reads after the count.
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
        /**
         * If left unset, action stays 0 and the request joins the queue; set it to 1 to leave.
         */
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

    /** Subscribes (or unsubscribes) the given sub channels of rootSid. */
    public static class UpdateSubChannelsReq extends SendRequest {
        public final long rootSid;
        public final long[] subSids;
        public final boolean subscribe;

        public UpdateSubChannelsReq(long rootSid, long[] subSids, boolean subscribe) {
            this.rootSid = rootSid;
            this.subSids = subSids;
            this.subscribe = subscribe;
        }

        @Override
        public int getModType() {
            return MOD_SESSION;
        }

        @Override
        public int getReqType() {
            return 52;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            // The subscribe flag is written after the sid array, so one body shape serves both
            // subscribing and unsubscribing.
            buffer.pushLong(rootSid).pushLongArray(subSids).pushBool(subscribe);
            return super.marshal(buffer);
        }
    }

    /** Asks for one page of the channel tree of sid; answered by ProtoMessages.TagInfoListRes. */
    public static class QueryChannelTreeReq extends SessionRequest.OperRequest {
        public final long sid;
        public final int page;
        public final java.util.Map<String, String> props;

        public QueryChannelTreeReq(long sid, int page, java.util.Map<String, String> props) {
            this.sid = sid;
            this.page = page;
            this.props = props;
        }

        @Override
        public int getReqType() {
            return 53;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            // The session key from OperRequest leads the body. The count written here is 0 for a
            // null map, and the string pairs follow in whatever order the map iterates them.
            buffer.pushString(getSessionKey()).pushLong(sid).pushInt(page).pushInt(props == null ? 0 : props.size());
            if (props != null) {
                for (java.util.Map.Entry<String, String> e : props.entrySet()) {
                    buffer.pushString(e.getKey()).pushString(e.getValue());
                }
            }
            return super.marshal(buffer);
        }
    }

    /** Moves into sub channel subSid of sid; answered by ProtoMessages.FolderChangeRes. */
    public static class ChangeSubChannelReq extends SessionRequest.OperRequest {
        public final long sid;
        public final long subSid;
        public final byte[] name;

        public ChangeSubChannelReq(long sid, long subSid, byte[] name) {
            this.sid = sid;
            this.subSid = subSid;
            this.name = name;
        }

        @Override
        public int getReqType() {
            return 54;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            buffer.pushString(getSessionKey()).pushLong(sid).pushLong(subSid).pushBytes(name);
            return super.marshal(buffer);
        }
    }

    /** Asks for the user info of uids sids in a channel; answered by ProtoMessages.NodeListRes. */
    public static class QueryUserInfoReq extends SessionRequest.OperRequest {
        /**
         * Private and set only through setChannelSid; if it is never set, it is sent as 0.
         */
        private long channelSid;
        public long[] sids;

        public void setChannelSid(long channelSid) {
            this.channelSid = channelSid;
        }

        @Override
        public int getReqType() {
            return 55;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            // Written as session key, then channel sid, then the uid array.
            buffer.pushString(getSessionKey()).pushLong(channelSid).pushLongArray(sids);
            return super.marshal(buffer);
        }
    }

    /** Announces uid in the room of roomUid; answered by ProtoMessages.UserPrivilegeRes. */
    public static class EnterChannelReq extends SendRequest {
        public final long roomUid;
        public final long sid;
        public final long uid;

        public EnterChannelReq(long roomUid, long sid, long uid) {
            this.roomUid = roomUid;
            this.sid = sid;
            this.uid = uid;
        }

        /**
         * Extends SendRequest directly rather than OperRequest, so it names its module here and
         * its body carries no session key.
         */
        @Override
        public int getModType() {
            return MOD_SESSION;
        }

        @Override
        public int getReqType() {
            return 56;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            buffer.pushLong(roomUid).pushLong(sid).pushLong(uid);
            return super.marshal(buffer);
        }
    }
}
