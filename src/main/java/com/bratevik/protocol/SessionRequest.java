/*
 * Builds session-module requests for broadcast groups, broadcast registration by app id, channel
 * properties, and moving a user to the head of the mic queue. OperRequest holds the session key
 * shared by the operation requests, which push it first in their bodies. Paired requests such as
 * subscribe and unsubscribe reuse one class and override only the request type, so their bodies
 * are identical. pushGroups is the shared writer of a group list.
 */
package com.bratevik.protocol;

import com.bratevik.base.PackBuffer;
import com.bratevik.base.SendRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/** Broadcast-group, channel-info and mic requests of the session (module 1). */
public class SessionRequest {

    /**
     * Session requests whose reply header echoes their session key; operations are answered by
     * ProtoMessages.ClientConfigRes.
     */
    public abstract static class OperRequest extends SendRequest {
        private String sessionKey = "";

        public void setSessionKey(String sessionKey) {
            // A null key is stored as the empty string, so getSessionKey never returns null and
            // pushString always has a value to write.
            this.sessionKey = sessionKey == null ? "" : sessionKey;
        }

        public String getSessionKey() {
            return sessionKey;
        }

        @Override
        public int getModType() {
            return ProtoRequests.MOD_SESSION;
        }
    }

    /** A broadcast group: type, group id (e.g. the channel sid) and the app ids to receive. */
    public static class BroadcastGroup {
        public long type;
        public long groupId;
        public int[] appIds;
    }

    private static void pushGroups(PackBuffer buffer, BroadcastGroup[] groups) {
        // A null group array is sent as a count of 0 with nothing after it. Otherwise each group
        // is written as two 64-bit values followed by its app-id array; for example, two groups
        // give a count of 2 and then two such triples.
        buffer.pushInt(groups == null ? 0 : groups.length);
        if (groups != null) {
            for (BroadcastGroup g : groups) {
                buffer.pushInt64(g.type).pushInt64(g.groupId).pushIntArray(g.appIds);
            }
        }
    }

    public static class SubscribeGroups extends SendRequest {
        public final BroadcastGroup[] groups;

        public SubscribeGroups(BroadcastGroup[] groups) {
            this.groups = groups;
        }

        @Override
        public int getModType() {
            return ProtoRequests.MOD_SESSION;
        }

        @Override
        public int getReqType() {
            return 40;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            pushGroups(buffer, groups);
            return super.marshal(buffer);
        }
    }

    public static class UnsubscribeGroups extends SubscribeGroups {
        public UnsubscribeGroups(BroadcastGroup[] groups) {
            super(groups);
        }

        @Override
        public int getReqType() {
            return 41;
        }
    }

    /** Sets channel properties of sid/subSid. */
    public static class UpdateChannelInfoReq extends OperRequest {
        public final long sid;
        public final long subSid;
        /**
         * A LinkedHashMap keeps properties in the order they were first put, which is the order
         * marshal sends them. Putting an existing key again replaces its value but keeps its
         * place.
         */
        public final Map<Short, byte[]> properties = new LinkedHashMap<>();

        public UpdateChannelInfoReq(long sid, long subSid) {
            this.sid = sid;
            this.subSid = subSid;
        }

        /** A null value sends an empty property. */
        public void putProperty(short key, byte[] value) {
            properties.put(key, value);
        }

        @Override
        public int getReqType() {
            return 42;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            // The count comes from the map's size, so it always matches the number of short key /
            // bytes pairs written after it.
            buffer.pushString(getSessionKey()).pushLong(sid).pushLong(subSid).pushInt(properties.size());
            for (Map.Entry<Short, byte[]> e : properties.entrySet()) {
                buffer.pushShort(e.getKey()).pushBytes(e.getValue());
            }
            return super.marshal(buffer);
        }
    }

    /** Moves uid to the head of the mic queue of sid/subSid. */
    public static class MicAddToTopFirstReq extends OperRequest {
        public long sid;
        public long subSid;
        public long uid;

        @Override
        public int getReqType() {
            return 43;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            buffer.pushString(getSessionKey()).pushLong(sid).pushLong(subSid).pushLong(uid);
            return super.marshal(buffer);
        }
    }

    /** Receives the broadcasts of the given app ids. */
    public static class RegisterBroadcastByAppId extends SendRequest {
        public final int[] appIds;

        public RegisterBroadcastByAppId(int[] appIds) {
            this.appIds = appIds;
        }

        @Override
        public int getModType() {
            return ProtoRequests.MOD_SESSION;
        }

        @Override
        public int getReqType() {
            return 44;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            // Unlike the group requests, this sends only a flat int array of app ids, with no
            // group type or id.
            buffer.pushIntArray(appIds);
            return super.marshal(buffer);
        }
    }

    /**
     * Same body as RegisterBroadcastByAppId; only the request type differs, 45 instead of 44.
     */
    public static class UnregisterBroadcastByAppId extends RegisterBroadcastByAppId {
        public UnregisterBroadcastByAppId(int[] appIds) {
            super(appIds);
        }

        @Override
        public int getReqType() {
            return 45;
        }
    }
}
