/*
 * Defines the wire messages for a live room and how each is encoded and decoded with the nano
 * protobuf runtime. Three leaf messages describe a room: channel-level live data, one entry per
 * stream publisher, and one entry per interconnect participant. LiveRoomInfo combines these into a
 * snapshot. Two request messages ask for a snapshot, one by sid and ssid strings and one by a uid.
 * Two responses pair a BaseResp with that snapshot, and a broadcast carries it with a timestamp.
 * Every class uses the same cycle: the constructor calls clear() to set defaults, writeTo and
 * computeSerializedSize both emit only non-default fields under identical conditions, and
 * mergeFrom reads tags until the input ends. Nested messages make encoding and decoding recurse
 * from the responses and broadcast down to the leaf messages.
 */
package com.yy.lpfm2.clientproto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Holds only nested static message classes and declares no methods of its own, so it acts purely
 * as a namespace for them.
 */
public interface Lpfm2ClientLiveroom {

    /**
     * @messageName Lpfm2ClientLiveroom_ChannelLiveInfo
     *
     * 直播间-频道内数据
     */
    public final static class ChannelLiveInfo extends com.google.protobuf.nano.MessageNano {

        /**
         * Holds the one zero-length array that emptyArray() hands out. It is volatile so that,
         * under the double-checked locking below, a thread that sees a non-null reference also
         * sees the finished array.
         */
        private static volatile ChannelLiveInfo[] _emptyArray;

        /**
         * Creates the array on the first call and returns the same instance afterwards. A
         * zero-length array has no slots that could be changed, so every caller can share it.
         */
        public static ChannelLiveInfo[] emptyArray() {
            if (_emptyArray == null) {
                // Locks on the runtime's shared lazy-init lock and checks again inside. Another
                // thread may have created the array between the first check and taking the lock,
                // and the second check keeps a second instance from replacing it.
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ChannelLiveInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional UserInfo owUser = 1;
        public Lpfm2ClientUser.UserInfo owUser;
        // optional string sid = 2;
        public String sid;
        // optional string ssid = 3;
        public String ssid;
        // optional string title = 4;
        public String title;
        // optional string uploadCoverUrl = 5;
        public String uploadCoverUrl;
        // optional liveStartTime = 6;
        public long liveStartTime;
        // optional liveEndTime = 7;
        public long liveEndTime;
        // optional liveStatus = 8;
        public int liveStatus;
        // optional liveBzType = 10;
        public int liveBzType;
        // optional string channelExtend = 11;
        public String channelExtend;
        // optional string liveInfoExtend = 12;
        public String liveInfoExtend;

        /**
         * Calling clear() here means every string field starts as "" and never as null. writeTo
         * and computeSerializedSize call equals on those strings and depend on this.
         */
        public ChannelLiveInfo() {
            clear();
        }

        /**
         * Sets every field to the value that writeTo treats as absent: null for nested messages,
         * "" for strings and 0 for numbers. A cleared object therefore encodes to zero bytes. It
         * returns this so a reused object can be reset and filled in one expression.
         */
        public ChannelLiveInfo clear() {
            owUser = null;
            sid = "";
            ssid = "";
            title = "";
            uploadCoverUrl = "";
            liveStartTime = 0L;
            liveEndTime = 0L;
            liveStatus = 0;
            liveBzType = 0;
            channelExtend = "";
            liveInfoExtend = "";
            // -1 marks the cached serialized size as unknown, so the next size query recomputes it
            // instead of returning a length measured before the reset.
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in ascending field-number order and skips every default value. There is no
         * member for field 9, so the numbers jump from 8 to 10. Any change here must be mirrored
         * in computeSerializedSize, because callers size the buffer from that method before
         * calling this one.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // A non-null owUser is always written as a length-delimited nested message. Even if it
            // encodes to nothing, it still costs its tag byte and a zero length byte.
            if (owUser != null) {
                output.writeMessage(1, owUser);
            }
            // Strings are compared with equals("") and not checked for null. Assigning null to any
            // string field therefore makes writeTo throw NullPointerException, so use "" to mean
            // absent.
            if (!this.sid.equals("")) {
                output.writeString(2, this.sid);
            }
            if (!this.ssid.equals("")) {
                output.writeString(3, this.ssid);
            }
            if (!this.title.equals("")) {
                output.writeString(4, this.title);
            }
            if (!this.uploadCoverUrl.equals("")) {
                output.writeString(5, this.uploadCoverUrl);
            }
            // Int64 values are written as varints. A start time of 1 costs 1 tag byte plus 1 value
            // byte, while any negative value takes the full 10 value bytes.
            if (this.liveStartTime != 0L) {
                output.writeInt64(6, this.liveStartTime);
            }
            if (this.liveEndTime != 0L) {
                output.writeInt64(7, this.liveEndTime);
            }
            // mergeFrom accepts only 0 and 1 for this field, so any other value written here is
            // not restored when the bytes are decoded.
            if (this.liveStatus != 0) {
                output.writeInt32(8, this.liveStatus);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(10, this.liveBzType);
            }
            if (!this.channelExtend.equals("")) {
                output.writeString(11, this.channelExtend);
            }
            if (!this.liveInfoExtend.equals("")) {
                output.writeString(12, this.liveInfoExtend);
            }
            // The base-class output goes after the known fields. computeSerializedSize starts from
            // the base size, so the two methods agree on it.
            super.writeTo(output);
        }

        /**
         * Returns the exact number of bytes writeTo will produce. It adds tag size plus payload
         * size for each field under the same non-default checks. For example, if only sid = "ab"
         * is set, the result is 1 tag byte + 1 length byte + 2 data bytes = 4. The runtime caches
         * this value in cachedSize, which clear() resets.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (owUser != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, owUser);
            }
            if (!this.sid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.sid);
            }
            if (!this.ssid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.ssid);
            }
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.title);
            }
            if (!this.uploadCoverUrl.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(5, this.uploadCoverUrl);
            }
            if (this.liveStartTime != 0L) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(6, this.liveStartTime);
            }
            if (this.liveEndTime != 0L) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(7, this.liveEndTime);
            }
            if (this.liveStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.liveStatus);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.liveBzType);
            }
            if (!this.channelExtend.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(11, this.channelExtend);
            }
            if (!this.liveInfoExtend.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(12, this.liveInfoExtend);
            }
            return size;
        }

        /**
         * Reads fields until the input returns tag 0, merging into this object instead of
         * replacing it. Scalars and strings take the last value seen, nested messages are reused
         * and merged into, and fields missing from the input keep their current values. To decode
         * into a reused object from scratch, call clear() first.
         */
        @Override
        public ChannelLiveInfo mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                // Each tag packs the field number and wire type as (number << 3) | type. Field 1
                // as a length-delimited message is 1<<3|2 = 10, and field 6 as a varint is 6<<3|0
                // = 48. The cases below match these combined values.
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 when the buffer or the current nested-message limit is
                    // used up, which ends this message.
                    case 0:
                        return this;
                    // Skips any tag not matched below, including a known field number that arrives
                    // with an unexpected wire type. parseUnknownField returns false on an
                    // end-group tag, and that also ends this message. Skipped fields are not
                    // stored, so re-encoding this object drops them.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // Reuses an existing owUser, so a field 1 that appears more than once
                        // merges into the same object, as protobuf's rule for singular messages
                        // requires.
                        if (owUser == null) {
                            owUser = new Lpfm2ClientUser.UserInfo();
                        }
                        // readMessage reads a length prefix and limits the input to that many
                        // bytes. It then runs UserInfo's own mergeFrom, so the nested loop's tag 0
                        // marks the end of the sub-message, not the end of the whole buffer.
                        input.readMessage(owUser);
                        break;
                    }
                    case 18: {
                        this.sid = input.readString();
                        break;
                    }
                    case 26: {
                        this.ssid = input.readString();
                        break;
                    }
                    case 34: {
                        this.title = input.readString();
                        break;
                    }
                    case 42: {
                        this.uploadCoverUrl = input.readString();
                        break;
                    }
                    case 48: {
                        this.liveStartTime = input.readInt64();
                        break;
                    }
                    case 56: {
                        this.liveEndTime = input.readInt64();
                        break;
                    }
                    // Reads the value first and stores it only if it is 0 or 1. For example, a
                    // decoded 2 is consumed and ignored: liveStatus keeps its previous value and
                    // parsing continues without an error.
                    case 64: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                                this.liveStatus = value;
                                break;
                        }
                        break;
                    }
                    // Unlike liveStatus, liveBzType has no range filter and accepts any int32.
                    case 80: {
                        this.liveBzType = input.readInt32();
                        break;
                    }
                    case 90: {
                        this.channelExtend = input.readString();
                        break;
                    }
                    case 98: {
                        this.liveInfoExtend = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Falls back to the bare class name when the base printer returns null or an empty string,
         * so log output never shows a blank value.
         */
        @Override
        public String toString() {
            String result = super.toString();
            if (result == null || result.isEmpty()) {
                return "ChannelLiveInfo";
            }
            return result;
        }

    }

    /**
     * @messageName LivePublishInfo
     *
     * 直播间-推流对象信息
     */
    public final static class LivePublishInfo extends com.google.protobuf.nano.MessageNano {

        private static volatile LivePublishInfo[] _emptyArray;

        /**
         * Works the same way as ChannelLiveInfo.emptyArray(). LiveRoomInfo.clear() uses this
         * shared array as the default for livePublishInfos.
         */
        public static LivePublishInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LivePublishInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional string sid = 1;
        public String sid;
        // optional string ssid = 2;
        public String ssid;
        // optional UserInfo user = 3;
        public Lpfm2ClientUser.UserInfo user;
        // optional mediaType = 4;
        public int mediaType;
        // optional liveBzType = 5;
        public int liveBzType;
        // optional string livePublishExtend = 6;
        public String livePublishExtend;
        // optional platform = 7;
        public int platform;
        // optional streamAuthStatus = 8;
        public int streamAuthStatus;
        // optional publishType = 9;
        public int publishType;

        public LivePublishInfo() {
            clear();
        }

        /**
         * The nested user stays null until it is assigned or decoded. mediaType and the other int
         * fields reset to 0, which writeTo omits.
         */
        public LivePublishInfo clear() {
            sid = "";
            ssid = "";
            user = null;
            mediaType = 0;
            liveBzType = 0;
            livePublishExtend = "";
            platform = 0;
            streamAuthStatus = 0;
            publishType = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Here sid and ssid are fields 1 and 2 and user is field 3, unlike ChannelLiveInfo, where
         * the user is field 1. Tags must follow this class's own numbering.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.sid.equals("")) {
                output.writeString(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                output.writeString(2, this.ssid);
            }
            // Even an empty but non-null user is written, costing its tag and length bytes. Leave
            // it null to omit it.
            if (user != null) {
                output.writeMessage(3, user);
            }
            // mediaType is written as-is, but mergeFrom keeps only values 0 through 3, so any
            // other value is lost on decode.
            if (this.mediaType != 0) {
                output.writeInt32(4, this.mediaType);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(5, this.liveBzType);
            }
            if (!this.livePublishExtend.equals("")) {
                output.writeString(6, this.livePublishExtend);
            }
            // platform, streamAuthStatus and publishType are plain int32 varints with no range
            // check on either the write or the read side. A negative value costs 10 value bytes.
            if (this.platform != 0) {
                output.writeInt32(7, this.platform);
            }
            if (this.streamAuthStatus != 0) {
                output.writeInt32(8, this.streamAuthStatus);
            }
            if (this.publishType != 0) {
                output.writeInt32(9, this.publishType);
            }
            super.writeTo(output);
        }

        /**
         * Uses the same non-default conditions as writeTo. For example, mediaType = 2 alone gives
         * 1 tag byte + 1 value byte = 2.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.sid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.ssid);
            }
            if (user != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(3, user);
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.mediaType);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.liveBzType);
            }
            if (!this.livePublishExtend.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(6, this.livePublishExtend);
            }
            if (this.platform != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.platform);
            }
            if (this.streamAuthStatus != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(8, this.streamAuthStatus);
            }
            if (this.publishType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.publishType);
            }
            return size;
        }

        /**
         * Follows the same merge rules as ChannelLiveInfo.mergeFrom. Tags 10 and 18 are the string
         * fields 1 and 2, and tag 26 is the nested user, field 3.
         */
        @Override
        public LivePublishInfo mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.sid = input.readString();
                        break;
                    }
                    case 18: {
                        this.ssid = input.readString();
                        break;
                    }
                    // Merges into an existing user if one is already present, so a second field 3
                    // updates that object instead of replacing it.
                    case 26: {
                        if (user == null) {
                            user = new Lpfm2ClientUser.UserInfo();
                        }
                        input.readMessage(user);
                        break;
                    }
                    // Accepts only 0 through 3. For example, a decoded 4 is consumed and dropped,
                    // and mediaType keeps its prior value.
                    case 32: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                this.mediaType = value;
                                break;
                        }
                        break;
                    }
                    case 40: {
                        this.liveBzType = input.readInt32();
                        break;
                    }
                    case 50: {
                        this.livePublishExtend = input.readString();
                        break;
                    }
                    // Tags 56, 64 and 72 are the varint fields 7, 8 and 9, read with no filtering.
                    case 56: {
                        this.platform = input.readInt32();
                        break;
                    }
                    case 64: {
                        this.streamAuthStatus = input.readInt32();
                        break;
                    }
                    case 72: {
                        this.publishType = input.readInt32();
                        break;
                    }
                }
            }
        }

        @Override
        public String toString() {
            String result = super.toString();
            if (result == null || result.isEmpty()) {
                return "LivePublishInfo";
            }
            return result;
        }

    }

    /**
     * @messageName InterconnectInfo
     *
     * 直播间-连麦信息
     */
    public final static class InterconnectInfo extends com.google.protobuf.nano.MessageNano {

        private static volatile InterconnectInfo[] _emptyArray;

        /**
         * Works the same way as the other emptyArray() methods. LiveRoomInfo.clear() uses this
         * shared array as the default for interconnectInfos.
         */
        public static InterconnectInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InterconnectInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional string sid = 1;
        public String sid;
        // optional string ssid = 2;
        public String ssid;
        // optional UserInfo user = 3;
        public Lpfm2ClientUser.UserInfo user;
        // optional interconnectBzType = 4;
        public int interconnectBzType;
        // optional string interconnectExtend = 5;
        public String interconnectExtend;

        public InterconnectInfo() {
            clear();
        }

        /**
         * Defaults to empty strings, a null user and a zero interconnectBzType, all of which
         * writeTo omits.
         */
        public InterconnectInfo clear() {
            sid = "";
            ssid = "";
            user = null;
            interconnectBzType = 0;
            interconnectExtend = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 5 in order, using the same non-default checks as
         * computeSerializedSize. A null string field here throws NullPointerException at its
         * equals call.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.sid.equals("")) {
                output.writeString(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                output.writeString(2, this.ssid);
            }
            if (user != null) {
                output.writeMessage(3, user);
            }
            // interconnectBzType is written without a range check, and mergeFrom also accepts any
            // int32 for it.
            if (this.interconnectBzType != 0) {
                output.writeInt32(4, this.interconnectBzType);
            }
            if (!this.interconnectExtend.equals("")) {
                output.writeString(5, this.interconnectExtend);
            }
            super.writeTo(output);
        }

        /**
         * Adds tag and payload sizes under the same conditions writeTo uses, so the predicted
         * length matches the bytes written.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.sid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.ssid);
            }
            if (user != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(3, user);
            }
            if (this.interconnectBzType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(4, this.interconnectBzType);
            }
            if (!this.interconnectExtend.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(5, this.interconnectExtend);
            }
            return size;
        }

        /**
         * Merges into this object using the same rules as the other messages. Tag 32 is field 4 as
         * a varint and tag 42 is field 5 as a string.
         */
        @Override
        public InterconnectInfo mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.sid = input.readString();
                        break;
                    }
                    case 18: {
                        this.ssid = input.readString();
                        break;
                    }
                    // Reuses an existing user so that repeated field 3 entries merge into one
                    // object.
                    case 26: {
                        if (user == null) {
                            user = new Lpfm2ClientUser.UserInfo();
                        }
                        input.readMessage(user);
                        break;
                    }
                    case 32: {
                        this.interconnectBzType = input.readInt32();
                        break;
                    }
                    case 42: {
                        this.interconnectExtend = input.readString();
                        break;
                    }
                }
            }
        }

        @Override
        public String toString() {
            String result = super.toString();
            if (result == null || result.isEmpty()) {
                return "InterconnectInfo";
            }
            return result;
        }

    }

    /**
     * @messageName LiveRoomInfo
     *
     * 直播间所需全量信息
     */
    public final static class LiveRoomInfo extends com.google.protobuf.nano.MessageNano {

        /**
         * Works the same way as the other emptyArray() methods. No code in this document calls it.
         */
        private static volatile LiveRoomInfo[] _emptyArray;

        public static LiveRoomInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveRoomInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional ChannelLiveInfo channelLiveInfo = 1;
        public ChannelLiveInfo channelLiveInfo;
        // repeated LivePublishInfo livePublishInfos = 2;
        public LivePublishInfo[] livePublishInfos;
        // repeated InterconnectInfo interconnectInfos = 3;
        public InterconnectInfo[] interconnectInfos;

        /**
         * Because the constructor runs clear(), both repeated fields start as the shared empty
         * arrays and are never null after construction.
         */
        public LiveRoomInfo() {
            clear();
        }

        /**
         * Resets the repeated fields to the shared empty arrays instead of null. Decoded arrays
         * are new arrays, so later decoding never writes into the shared instance.
         */
        public LiveRoomInfo clear() {
            channelLiveInfo = null;
            livePublishInfos = LivePublishInfo.emptyArray();
            interconnectInfos = InterconnectInfo.emptyArray();
            cachedSize = -1;
            return this;
        }

        /**
         * Writes each array element as its own tagged message, in array order. For example, three
         * publish infos produce three separate field-2 entries, each with its own length prefix.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (channelLiveInfo != null) {
                output.writeMessage(1, channelLiveInfo);
            }
            // Tests for null as well as for length, so an array set to null by hand is treated
            // like an empty one.
            if (livePublishInfos != null && livePublishInfos.length > 0) {
                for (int i = 0; i < livePublishInfos.length; i++) {
                    LivePublishInfo element = livePublishInfos[i];
                    // Skips null slots instead of failing, so a partly filled array encodes only
                    // its filled entries. computeSerializedSize skips the same slots, which keeps
                    // the predicted size exact.
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            if (interconnectInfos != null && interconnectInfos.length > 0) {
                for (int i = 0; i < interconnectInfos.length; i++) {
                    InterconnectInfo element = interconnectInfos[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Sums the full message size of each non-null element. For example, two publish infos
         * whose bodies are 5 and 7 bytes give (1+1+5) + (1+1+7) = 16 bytes for field 2.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (channelLiveInfo != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, channelLiveInfo);
            }
            if (livePublishInfos != null && livePublishInfos.length > 0) {
                for (int i = 0; i < livePublishInfos.length; i++) {
                    LivePublishInfo element = livePublishInfos[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(2, element);
                    }
                }
            }
            if (interconnectInfos != null && interconnectInfos.length > 0) {
                for (int i = 0; i < interconnectInfos.length; i++) {
                    InterconnectInfo element = interconnectInfos[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        /**
         * Decodes channelLiveInfo by merging into it, and appends decoded elements to both
         * repeated arrays instead of replacing them. Decoding the same bytes twice into one object
         * therefore doubles the array contents.
         */
        @Override
        public LiveRoomInfo mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        if (channelLiveInfo == null) {
                            channelLiveInfo = new ChannelLiveInfo();
                        }
                        input.readMessage(channelLiveInfo);
                        break;
                    }
                    case 18: {
                        // Counts how many consecutive field-2 entries start here, including the
                        // current one, and then rewinds the input to just after this first tag.
                        // The first element is still unread when the loop begins.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        // Starts writing after any existing elements, so entries decoded earlier,
                        // or from a separate later run of field 2, are kept in front.
                        int i = this.livePublishInfos == null ? 0 : this.livePublishInfos.length;
                        // For example, 2 existing entries and a run of 3 give a new array of
                        // length 5. Indexes 0 and 1 are copied, and indexes 2 to 4 are decoded.
                        LivePublishInfo[] newArray = new LivePublishInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.livePublishInfos, 0, newArray, 0, i);
                        }
                        // After each element except the last, reads and discards the next tag,
                        // which the count guarantees is another field-2 tag. The last element is
                        // read outside the loop, so the tag after the run is left for the outer
                        // switch.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new LivePublishInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new LivePublishInfo();
                        input.readMessage(newArray[i]);
                        // Assigns the new array only after every element has been read. If a read
                        // throws, livePublishInfos still holds its previous array.
                        this.livePublishInfos = newArray;
                        break;
                    }
                    case 26: {
                        // Uses the same count, copy and tag-skipping steps as field 2, applied to
                        // interconnectInfos and field 3.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.interconnectInfos == null ? 0 : this.interconnectInfos.length;
                        InterconnectInfo[] newArray = new InterconnectInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.interconnectInfos, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new InterconnectInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new InterconnectInfo();
                        input.readMessage(newArray[i]);
                        // As with livePublishInfos, the field changes only once the whole run has
                        // been decoded.
                        this.interconnectInfos = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * Falls back to the class name when the base printer returns nothing.
         */
        @Override
        public String toString() {
            String result = super.toString();
            if (result == null || result.isEmpty()) {
                return "LiveRoomInfo";
            }
            return result;
        }

    }

    /**
     * @messageName GetLiveRoomInfoReq
     *
     * 直播间-获取直播间相关信息
     */
    public final static class GetLiveRoomInfoReq extends com.google.protobuf.nano.MessageNano {

        public static final int min = 1;
        public static final int max = 1020;
        /**
         * @commcmd 无
         */
        public static final int none = 0;

        private static volatile GetLiveRoomInfoReq[] _emptyArray;

        public static GetLiveRoomInfoReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveRoomInfoReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional string sid = 1;
        public String sid;
        // optional string ssid = 2;
        public String ssid;

        /**
         * Both ids start as "", so a new request encodes to zero bytes until sid or ssid is set.
         */
        public GetLiveRoomInfoReq() {
            clear();
        }

        public GetLiveRoomInfoReq clear() {
            sid = "";
            ssid = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Leaves out an empty sid or ssid entirely, so a receiver cannot tell an explicit empty
         * string from an unset one.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.sid.equals("")) {
                output.writeString(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                output.writeString(2, this.ssid);
            }
            super.writeTo(output);
        }

        /**
         * For example, sid = "123" alone gives 1 tag byte + 1 length byte + 3 data bytes = 5.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.sid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.ssid);
            }
            return size;
        }

        /**
         * Tags 10 and 18 are the string fields 1 and 2. A repeated field keeps the last value
         * read.
         */
        @Override
        public GetLiveRoomInfoReq mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.sid = input.readString();
                        break;
                    }
                    case 18: {
                        this.ssid = input.readString();
                        break;
                    }
                }
            }
        }

        @Override
        public String toString() {
            String result = super.toString();
            if (result == null || result.isEmpty()) {
                return "GetLiveRoomInfoReq";
            }
            return result;
        }

    }

    /**
     * @messageName GetLiveRoomInfoResp
     */
    public final static class GetLiveRoomInfoResp extends com.google.protobuf.nano.MessageNano {

        public static final int min = 2;
        public static final int max = 1020;
        /**
         * @commcmd 无
         */
        public static final int none = 0;

        private static volatile GetLiveRoomInfoResp[] _emptyArray;

        public static GetLiveRoomInfoResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveRoomInfoResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional BaseResp baseResp = 1;
        public Lpfm2ClientBaseCommon.BaseResp baseResp;
        // optional LiveRoomInfo liveRoomInfo = 2;
        public LiveRoomInfo liveRoomInfo;

        /**
         * Both nested messages start as null, so an empty response encodes to nothing.
         */
        public GetLiveRoomInfoResp() {
            clear();
        }

        public GetLiveRoomInfoResp clear() {
            baseResp = null;
            liveRoomInfo = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes only the non-null nested messages. For example, a response that carries only
         * baseResp encodes just field 1.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (baseResp != null) {
                output.writeMessage(1, baseResp);
            }
            if (liveRoomInfo != null) {
                output.writeMessage(2, liveRoomInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (baseResp != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, baseResp);
            }
            if (liveRoomInfo != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, liveRoomInfo);
            }
            return size;
        }

        /**
         * Merges both nested messages into existing objects when they are present. A liveRoomInfo
         * that arrives twice therefore has its repeated arrays appended, not replaced.
         */
        @Override
        public GetLiveRoomInfoResp mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Creates baseResp on first sight and merges into it afterwards.
                    case 10: {
                        if (baseResp == null) {
                            baseResp = new Lpfm2ClientBaseCommon.BaseResp();
                        }
                        input.readMessage(baseResp);
                        break;
                    }
                    case 18: {
                        if (liveRoomInfo == null) {
                            liveRoomInfo = new LiveRoomInfo();
                        }
                        input.readMessage(liveRoomInfo);
                        break;
                    }
                }
            }
        }

        @Override
        public String toString() {
            String result = super.toString();
            if (result == null || result.isEmpty()) {
                return "GetLiveRoomInfoResp";
            }
            return result;
        }

    }

    /**
     * @messageName GetUserLivingRoomInfoReq
     *
     * 用户在房间-获取房间相关信息
     */
    public final static class GetUserLivingRoomInfoReq extends com.google.protobuf.nano.MessageNano {

        public static final int min = 3;
        public static final int max = 1020;
        /**
         * @commcmd 无
         */
        public static final int none = 0;

        private static volatile GetUserLivingRoomInfoReq[] _emptyArray;

        public static GetUserLivingRoomInfoReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetUserLivingRoomInfoReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional uid = 1;
        public long uid;

        public GetUserLivingRoomInfoReq() {
            clear();
        }

        /**
         * A uid of 0 counts as unset and is not written.
         */
        public GetUserLivingRoomInfoReq clear() {
            uid = 0L;
            cachedSize = -1;
            return this;
        }

        /**
         * For example, uid = 300 needs a 2-byte varint, so the message is 1 tag byte + 2 bytes =
         * 3. A negative uid takes 10 value bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (uid != 0L) {
                output.writeInt64(1, uid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
            }
            return size;
        }

        @Override
        public GetUserLivingRoomInfoReq mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 with the varint wire type (1<<3|0). The value is read as a
                    // signed 64-bit int.
                    case 8: {
                        this.uid = input.readInt64();
                        break;
                    }
                }
            }
        }

        @Override
        public String toString() {
            String result = super.toString();
            if (result == null || result.isEmpty()) {
                return "GetUserLivingRoomInfoReq";
            }
            return result;
        }

    }

    /**
     * @messageName GetUserLivingRoomInfoResp
     */
    public final static class GetUserLivingRoomInfoResp extends com.google.protobuf.nano.MessageNano {

        public static final int min = 4;
        public static final int max = 1020;
        /**
         * @commcmd 无
         */
        public static final int none = 0;

        private static volatile GetUserLivingRoomInfoResp[] _emptyArray;

        public static GetUserLivingRoomInfoResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetUserLivingRoomInfoResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional BaseResp baseResp = 1;
        public Lpfm2ClientBaseCommon.BaseResp baseResp;
        // optional LiveRoomInfo liveRoomInfo = 2;
        public LiveRoomInfo liveRoomInfo;

        public GetUserLivingRoomInfoResp() {
            clear();
        }

        /**
         * Has the same shape and defaults as GetLiveRoomInfoResp: both nested messages start as
         * null.
         */
        public GetUserLivingRoomInfoResp clear() {
            baseResp = null;
            liveRoomInfo = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes baseResp as field 1 and liveRoomInfo as field 2, each only when non-null, using
         * the same conditions as computeSerializedSize.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (baseResp != null) {
                output.writeMessage(1, baseResp);
            }
            if (liveRoomInfo != null) {
                output.writeMessage(2, liveRoomInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (baseResp != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, baseResp);
            }
            if (liveRoomInfo != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, liveRoomInfo);
            }
            return size;
        }

        /**
         * Follows the same merge rules as GetLiveRoomInfoResp.mergeFrom. Nested objects are reused
         * when they already exist.
         */
        @Override
        public GetUserLivingRoomInfoResp mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        if (baseResp == null) {
                            baseResp = new Lpfm2ClientBaseCommon.BaseResp();
                        }
                        input.readMessage(baseResp);
                        break;
                    }
                    // A second field-2 entry merges into the same LiveRoomInfo, and its arrays
                    // grow.
                    case 18: {
                        if (liveRoomInfo == null) {
                            liveRoomInfo = new LiveRoomInfo();
                        }
                        input.readMessage(liveRoomInfo);
                        break;
                    }
                }
            }
        }

        @Override
        public String toString() {
            String result = super.toString();
            if (result == null || result.isEmpty()) {
                return "GetUserLivingRoomInfoResp";
            }
            return result;
        }

    }

    /**
     * @messageName UpdateLiveRoomInfoBroadcast
     *
     * 直播间-频道信息流
     */
    public final static class UpdateLiveRoomInfoBroadcast extends com.google.protobuf.nano.MessageNano {

        public static final int min = 5;
        public static final int max = 1020;
        /**
         * @commcmd 无
         */
        public static final int none = 0;

        private static volatile UpdateLiveRoomInfoBroadcast[] _emptyArray;

        public static UpdateLiveRoomInfoBroadcast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UpdateLiveRoomInfoBroadcast[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional timestamp = 1;
        public long timestamp;
        // optional LiveRoomInfo liveRoomInfo = 2;
        public LiveRoomInfo liveRoomInfo;

        public UpdateLiveRoomInfoBroadcast() {
            clear();
        }

        /**
         * timestamp resets to 0 and liveRoomInfo to null, and writeTo omits both values.
         */
        public UpdateLiveRoomInfoBroadcast clear() {
            timestamp = 0L;
            liveRoomInfo = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the timestamp as field 1 before the snapshot as field 2. A zero timestamp is
         * omitted, so a receiver cannot tell it apart from a missing one.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.timestamp != 0L) {
                output.writeInt64(1, this.timestamp);
            }
            if (liveRoomInfo != null) {
                output.writeMessage(2, liveRoomInfo);
            }
            super.writeTo(output);
        }

        /**
         * For example, timestamp = 1 with no snapshot gives 1 tag byte + 1 value byte = 2.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.timestamp != 0L) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(1, this.timestamp);
            }
            if (liveRoomInfo != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, liveRoomInfo);
            }
            return size;
        }

        /**
         * Decodes the timestamp with last-value-wins and merges the snapshot into any existing
         * liveRoomInfo.
         */
        @Override
        public UpdateLiveRoomInfoBroadcast mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 as a varint. The value is stored without any range check.
                    case 8: {
                        this.timestamp = input.readInt64();
                        break;
                    }
                    // Reuses an existing liveRoomInfo. When this object is reused across
                    // broadcasts without clear(), publish and interconnect entries build up from
                    // one broadcast to the next.
                    case 18: {
                        if (liveRoomInfo == null) {
                            liveRoomInfo = new LiveRoomInfo();
                        }
                        input.readMessage(liveRoomInfo);
                        break;
                    }
                }
            }
        }

        /**
         * Falls back to the class name when the base printer returns null or an empty string.
         */
        @Override
        public String toString() {
            String result = super.toString();
            if (result == null || result.isEmpty()) {
                return "UpdateLiveRoomInfoBroadcast";
            }
            return result;
        }

    }

}
