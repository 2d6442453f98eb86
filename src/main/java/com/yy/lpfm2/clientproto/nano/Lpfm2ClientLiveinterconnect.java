/*
 * Defines protobuf-nano wire messages for a live interconnect feature, plus the int codes that go
 * with them. Every message class works the same way. The constructor calls clear() to set
 * defaults. writeTo emits, in ascending field order, only the fields that differ from those
 * defaults. computeSerializedSize adds up the same terms under the same tests. mergeFrom reads
 * tags until it gets 0, fills known fields and skips all other tags. Messages nest:
 * LiveInterconnectingInfo wraps LiveInterconnectInfo entries and rides inside several responses
 * and broadcasts, while ApplyInfo and LiveInterconnectUpdateInfo appear as repeated elements. Some
 * int fields are filtered while parsing, so only values that match one of the interface's constant
 * groups are stored.
 */
package com.yy.lpfm2.clientproto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Serves as a namespace. Its int fields are implicitly public static final and its member classes
 * implicitly static, so each message class can be created and used without any instance of this
 * interface.
 */
public interface Lpfm2ClientLiveinterconnect {
    /**
     * AOT_APPLY and AOT_CANCEL are 0 and 1, the only opType values ApplyInterconnectReq.mergeFrom
     * keeps. Because 0 is also the default, a request built with AOT_APPLY writes no opType field
     * at all, and a reader sees the same 0.
     */
    public static final int AOT_APPLY = 0;
    public static final int AOT_CANCEL = 1;
    /**
     * The nonzero result codes fall into bands by prefix: APPLY_RET 14100 to 14102, CLOSE_CONN
     * 14040, CONNECT_HEARTBEAT_RET 14061, INVITE_RET 14001 to 14009, RECONNECT 14080 and REPLY_RET
     * 14021 to 14027. Each prefix also has a NONE entry equal to 0.
     */
    public static final int APPLY_RET_COUNT_LIMIT = 14101;
    public static final int APPLY_RET_NONE = 0;
    public static final int APPLY_RET_OP_DUPLICATE = 14102;
    public static final int APPLY_RET_REFUSE = 14100;
    public static final int CLOSE_CONN_NO_PERMISSION = 14040;
    public static final int CLOSE_CONN_RET_NONE = 0;
    public static final int CONNECT_HEARTBEAT_RET_CONNECT_NOT_EXIST = 14061;
    public static final int CONNECT_HEARTBEAT_RET_NONE = 0;
    /**
     * CT_ values run from 0 to 3 with no gaps. That is exactly the set of cancelType values
     * InviteLiveInterconnectUnicast and InviteLiveInterconnectReq keep when parsing; 4 or more is
     * discarded there.
     */
    public static final int CT_LIVE_END = 2;
    public static final int CT_MANUAL = 0;
    public static final int CT_SERVER = 3;
    public static final int CT_TIMEOUT = 1;
    /**
     * The INVITE_RET block has one constant for each value from 14001 to 14009, with no gaps and
     * no repeats.
     */
    public static final int INVITE_RET_CANCEL_FAIL_FOR_CONNECT_ESTABLISH = 14005;
    public static final int INVITE_RET_CANCEL_FAIL_FOR_NOT_EXIST_INVITE = 14006;
    public static final int INVITE_RET_DUPLICATE = 14009;
    public static final int INVITE_RET_INVITEE_IS_CONNECTING = 14002;
    public static final int INVITE_RET_INVITEE_IS_INVITED = 14001;
    public static final int INVITE_RET_INVITEE_NO_LIVING = 14007;
    public static final int INVITE_RET_INVITER_IS_CONNECTING = 14004;
    public static final int INVITE_RET_INVITER_IS_INVITED = 14003;
    public static final int INVITE_RET_INVITER_NO_LIVING = 14008;
    public static final int INVITE_RET_NONE = 0;
    /**
     * IT_ values 0 to 2 are the inviteType values kept by the three mergeFrom methods that read an
     * inviteType. A 3 or higher read from the wire is consumed but not stored.
     */
    public static final int IT_ASSIGN_INVITE = 1;
    public static final int IT_NONE_INVITE = 0;
    public static final int IT_REVERSE_INVITE_APPLY = 2;
    /**
     * LIET_ values are 0, 1, 6, 8, 9 and 10. That is exactly the endType set
     * CloseLiveInterconnectReq and LiveInterconnectUpdateInfo accept on read, so an incoming 2 to
     * 5 or 7 is thrown away there.
     */
    public static final int LIET_HEARTBEAT_TIMEOUT = 1;
    public static final int LIET_LIVE_END = 6;
    public static final int LIET_MANUAL = 0;
    public static final int LIET_MANUAL_BY_PEER = 10;
    public static final int LIET_PARENT_END = 9;
    public static final int LIET_SERVER_END = 8;
    /**
     * RECONNECT_CONNECT_NOT_EXIST sits alone in the 14080 band, beside its zero-valued NONE
     * partner.
     */
    public static final int RECONNECT_CONNECT_NOT_EXIST = 14080;
    public static final int RECONNECT_RET_NONE = 0;
    /**
     * The REPLY_RET block has one constant for each value from 14021 to 14027.
     */
    public static final int REPLY_RET_CONNECT_FULL = 14027;
    public static final int REPLY_RET_CONNECT_HAVE_ESTABLISH = 14026;
    public static final int REPLY_RET_DUPLICATE_REPLY = 14025;
    public static final int REPLY_RET_HAVE_CANCEL = 14021;
    public static final int REPLY_RET_INVITEE_IS_CONNECTING = 14023;
    public static final int REPLY_RET_INVITER_IS_CONNECTING = 14022;
    public static final int REPLY_RET_INVITE_NOT_EXIST = 14024;
    public static final int REPLY_RET_NONE = 0;
    /**
     * RT_ values 0 to 3 are the refuseType values kept on read by
     * InviteLiveInterconnectResultUnicast and ReplyInviteLiveInterconnectReq. Any other number is
     * dropped and the field keeps its prior value.
     */
    public static final int RT_CLIENT_AUTO_REFUSE = 3;
    public static final int RT_END_LIVE_REFUSE = 2;
    public static final int RT_MANUAL_REFUSE = 0;
    public static final int RT_TIMEOUT_REFUSE = 1;

    /**
     * Holds one repeated field, applyInfoList, as field number 1. A message whose list is empty,
     * or holds only null slots, serializes to zero bytes.
     */
    public static final class ApplyInterconnectUpdateUnicast extends MessageNano {
        /**
         * volatile lets the unsynchronized first null test in emptyArray() see the array only once
         * the thread that built it has fully published it.
         */
        private static volatile ApplyInterconnectUpdateUnicast[] _emptyArray;
        /**
         * max, min and none are plain constants on this class. Across the message classes here
         * each min is different, while max is 1019 and none is 0 in all of them.
         */
        public static final int max = 1019;
        public static final int min = 23;
        public static final int none = 0;
        /**
         * clear() sets this to the shared empty array. mergeFrom swaps in a new, longer array for
         * each run of field-1 entries, so entries parsed in several runs accumulate instead of
         * replacing one another.
         */
        public ApplyInfo[] applyInfoList;

        /**
         * Lazily creates one zero-length array per class. It tests for null again inside the lock,
         * so two threads racing past the outer test still build only one. The array has no slots,
         * so handing the same instance to every caller is harmless.
         */
        public static ApplyInterconnectUpdateUnicast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ApplyInterconnectUpdateUnicast[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Calling clear() here is what gives every field its default. Without it applyInfoList
         * would start null rather than empty.
         */
        public ApplyInterconnectUpdateUnicast() {
            clear();
        }

        /**
         * Sets each field to the value writeTo skips, so a cleared message writes none of its own
         * fields.
         */
        public ApplyInterconnectUpdateUnicast clear() {
            // Uses a shared zero-length array instead of null, so a length check right after
            // clear() works without a null test.
            this.applyInfoList = ApplyInfo.emptyArray();
            // -1 marks the serialized size as not yet computed for the current contents. clear()
            // resets it because it has just changed every field.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes each non-null element as field 1, in array order. Null slots are skipped, and a
         * null or empty list writes nothing. computeSerializedSize counts exactly the same elements, so any condition
         * changed here must change there as well.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // The null and length test runs on this snapshot, so a list a caller set to null
            // writes nothing, the same as an empty list.
            ApplyInfo[] applyInfoArr = this.applyInfoList;
            if (applyInfoArr != null && applyInfoArr.length > 0) {
                int i = 0;
                while (true) {
                    ApplyInfo[] applyInfoArr2 = this.applyInfoList;
                    if (i >= applyInfoArr2.length) {
                        break;
                    }
                    ApplyInfo element = applyInfoArr2[i];
                    if (element != null) {
                        // writeMessage emits tag 10, then the element's byte size as a varint,
                        // then the element body. The length prefix is what lets a reader bound the
                        // nested parse.
                        output.writeMessage(1, element);
                    }
                    i++;
                }
            }
            // MessageNano's own writeTo writes nothing, so the output consists only of the
            // elements written above.
            super.writeTo(output);
        }

        /**
         * Adds one term per element that writeTo writes, under the same null checks. Keep the two
         * methods in step.
         */
        @Override
        protected int computeSerializedSize() {
            // The base class contributes 0, so the result is just the sum of the element terms
            // below.
            int size = super.computeSerializedSize();
            ApplyInfo[] applyInfoArr = this.applyInfoList;
            if (applyInfoArr != null && applyInfoArr.length > 0) {
                int i = 0;
                while (true) {
                    ApplyInfo[] applyInfoArr2 = this.applyInfoList;
                    if (i >= applyInfoArr2.length) {
                        break;
                    }
                    ApplyInfo element = applyInfoArr2[i];
                    if (element != null) {
                        // Each term is tag, length varint and body. An element of 5 bytes adds 1 +
                        // 1 + 5 = 7, and one of 200 bytes adds 1 + 2 + 200 = 203, because 200 is
                        // above 127 and needs two varint bytes.
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                    i++;
                }
            }
            return size;
        }

        /**
         * Reads tags until a tag of 0 and returns this. Tag 10 is field 1 with wire type 2 (1 << 3
         * | 2 = 10). Any other tag goes to WireFormatNano.parseUnknownField; when that returns false, parsing stops and keeps
         * what was read so far.
         */
        public ApplyInterconnectUpdateUnicast mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag returns 0 once the input, or the byte limit set for an enclosing nested
                // message, has been used up. That is how a nested ApplyInterconnectUpdateUnicast
                // parse stops at its own length.
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 10) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // Counts this tag-10 entry plus any that follow it directly, then restores the
                    // read position, so the new array can be sized once for the whole run.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    ApplyInfo[] applyInfoArr = this.applyInfoList;
                    int i = applyInfoArr == null ? 0 : applyInfoArr.length;
                    // Example: with 2 entries already held and a run of 3 on the wire, arrayLength
                    // is 3 and newArraySize is 5. Slots 0 and 1 are copied, and slots 2 to 4 are
                    // parsed.
                    int newArraySize = arrayLength + i;
                    ApplyInfo[] newArray = new ApplyInfo[newArraySize];
                    if (i != 0) {
                        // Copying the old entries is what makes a later run append rather than
                        // overwrite. Entries from separate runs end up in wire order.
                        System.arraycopy(this.applyInfoList, 0, newArray, 0, i);
                    }
                    // every element but the last is followed by its repeated tag, consumed here
                    for (; i < newArraySize - 1; i++) {
                        // Each slot gets a fresh ApplyInfo. readMessage reads the length prefix
                        // and confines the element's parse to that many bytes.
                        newArray[i] = new ApplyInfo();
                        input.readMessage(newArray[i]);
                        // Consumes the tag 10 that the earlier count showed sits before the next
                        // element. Its value is not checked again here.
                        input.readTag();
                    }
                    // The final slot is read without a trailing readTag, which leaves whatever tag
                    // comes next for the outer loop to dispatch.
                    newArray[i] = new ApplyInfo();
                    input.readMessage(newArray[i]);
                    // The field is replaced only after every element in the run has parsed. An
                    // IOException partway through therefore leaves the previous list in place.
                    this.applyInfoList = newArray;
                }
            }
        }

        /**
         * Returns the base class's text, or the simple class name when that text is null or empty.
         */
        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "ApplyInterconnectUpdateUnicast" : parent;
        }
    }

    /**
     * Field 1 is a nested baseResp, field 2 a repeated ApplyInfo list and field 3 the extend
     * string, written in that order.
     */
    public static final class ApplyInterconnectResp extends MessageNano {
        private static volatile ApplyInterconnectResp[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 22;
        public static final int none = 0;
        public ApplyInfo[] applyInfoList;
        /**
         * null means the field is absent. A non-null baseResp is always written, even when all of
         * its own fields are defaults.
         */
        public Lpfm2ClientBaseCommon.BaseResp baseResp;
        public String extend;

        /**
         * Same lazy, double-checked creation of a per-class shared empty array as in the other
         * message classes.
         */
        public static ApplyInterconnectResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ApplyInterconnectResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * clear() sets extend to "" before any use; writeTo and computeSerializedSize call equals on it and would throw if
         * it were null.
         */
        public ApplyInterconnectResp() {
            clear();
        }

        public ApplyInterconnectResp clear() {
            // Only drops the reference. A BaseResp object that a caller still holds keeps its
            // contents, since it is not cleared in place.
            this.baseResp = null;
            // All cleared messages share ApplyInfo's single empty array, which has no slots that
            // anyone could change.
            this.applyInfoList = ApplyInfo.emptyArray();
            this.extend = "";
            // Resetting the cached size forces the next size query to add up the fields again.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            if (baseResp != null) {
                // A non-null baseResp whose fields are all defaults still costs two bytes: tag 10
                // and a length of 0.
                output.writeMessage(1, baseResp);
            }
            ApplyInfo[] applyInfoArr = this.applyInfoList;
            if (applyInfoArr != null && applyInfoArr.length > 0) {
                int i = 0;
                while (true) {
                    ApplyInfo[] applyInfoArr2 = this.applyInfoList;
                    if (i >= applyInfoArr2.length) {
                        break;
                    }
                    ApplyInfo element = applyInfoArr2[i];
                    if (element != null) {
                        // Each element is preceded by tag 18, which is (2 << 3) | 2, and then by
                        // its own length prefix.
                        output.writeMessage(2, element);
                    }
                    i++;
                }
            }
            // extend must never be set to null: equals is called on it directly here and in computeSerializedSize.
            if (!this.extend.equals("")) {
                // writeString sends tag 26, the UTF-8 byte count as a varint, then the bytes. So
                // the encoded byte count, not the number of chars, sets the size.
                output.writeString(3, this.extend);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo term for term; a field skipped there adds nothing here.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            if (baseResp != null) {
                // Uses the same test as writeTo: a non-null baseResp adds its tag, length and
                // body.
                size += CodedOutputByteBufferNano.computeMessageSize(1, baseResp);
            }
            ApplyInfo[] applyInfoArr = this.applyInfoList;
            if (applyInfoArr != null && applyInfoArr.length > 0) {
                int i = 0;
                while (true) {
                    ApplyInfo[] applyInfoArr2 = this.applyInfoList;
                    if (i >= applyInfoArr2.length) {
                        break;
                    }
                    ApplyInfo element = applyInfoArr2[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                    i++;
                }
            }
            if (!this.extend.equals("")) {
                // Example: extend "ok" adds 1 tag byte + 1 length byte + 2 data bytes = 4 to the
                // total.
                return size + CodedOutputByteBufferNano.computeStringSize(3, this.extend);
            }
            return size;
        }

        /**
         * Tags 10, 18 and 26 are fields 1, 2 and 3, each with wire type 2. The value (field << 3)
         * | type must match what writeTo emits for that field.
         */
        public ApplyInterconnectResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Reuses an existing baseResp, so repeated tag-10 entries merge into one
                    // object. Fields set by an earlier entry survive unless a later one overwrites
                    // them.
                    if (this.baseResp == null) {
                        this.baseResp = new Lpfm2ClientBaseCommon.BaseResp();
                    }
                    input.readMessage(this.baseResp);
                } else if (tag == 18) {
                    // Runs of tag 18 are appended to applyInfoList. Two separate runs of 2 and 1
                    // entries leave a list of 3.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    ApplyInfo[] applyInfoArr = this.applyInfoList;
                    int i = applyInfoArr == null ? 0 : applyInfoArr.length;
                    int newArraySize = arrayLength + i;
                    ApplyInfo[] newArray = new ApplyInfo[newArraySize];
                    if (i != 0) {
                        System.arraycopy(this.applyInfoList, 0, newArray, 0, i);
                    }
                    // every element but the last is followed by its repeated tag, consumed here
                    for (; i < newArraySize - 1; i++) {
                        // Each parsed element goes into a new ApplyInfo, never into one that was
                        // already in the list.
                        newArray[i] = new ApplyInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new ApplyInfo();
                    input.readMessage(newArray[i]);
                    // Swapped in only after the whole run has parsed.
                    this.applyInfoList = newArray;
                } else if (tag == 26) {
                    // A repeated tag 26 overwrites extend, so the last value on the wire wins.
                    this.extend = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Same fallback to the class name as in the other message classes.
         */
        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "ApplyInterconnectResp" : parent;
        }
    }

    /**
     * Five scalar fields: sid and ssid as strings 1 and 2, appliedUid as int64 field 3, and
     * interconnectBzType and opType as int32 fields 4 and 5.
     */
    public static final class ApplyInterconnectReq extends MessageNano {
        private static volatile ApplyInterconnectReq[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 21;
        public static final int none = 0;
        /**
         * Written as int64, and 0 is never sent. On read, any value is stored without a check.
         */
        public long appliedUid;
        public int interconnectBzType;
        /**
         * mergeFrom stores only 0 or 1 here. writeTo sends whatever value the field holds.
         */
        public int opType;
        public String sid;
        public String ssid;

        /**
         * Returns this class's one shared zero-length array, created under
         * InternalNano.LAZY_INIT_LOCK on first use.
         */
        public static ApplyInterconnectReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ApplyInterconnectReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * clear() runs first so sid and ssid are "" rather than null, which writeTo and computeSerializedSize depend on.
         */
        public ApplyInterconnectReq() {
            clear();
        }

        public ApplyInterconnectReq clear() {
            this.sid = "";
            this.ssid = "";
            this.appliedUid = 0L;
            this.interconnectBzType = 0;
            // 0 equals AOT_APPLY, so a cleared request and one explicitly set to AOT_APPLY produce
            // identical bytes.
            this.opType = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Strings are compared to "" with equals. An empty string counts as unset and costs
            // nothing on the wire.
            if (!this.sid.equals("")) {
                output.writeString(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                output.writeString(2, this.ssid);
            }
            long appliedUid = this.appliedUid;
            if (appliedUid != 0) {
                // writeInt64 uses a plain varint: 1,000,000 takes 3 bytes and any negative uid
                // takes 10.
                output.writeInt64(3, appliedUid);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                // Sent only when nonzero; a reader then gets 0 either way.
                output.writeInt32(4, interconnectBzType);
            }
            int opType = this.opType;
            if (opType != 0) {
                // opType 1 costs 2 bytes: tag 40 and the value 1.
                output.writeInt32(5, opType);
            }
            super.writeTo(output);
        }

        /**
         * Same conditions as writeTo, summed in the same field order.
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
            long appliedUid = this.appliedUid;
            if (appliedUid != 0) {
                // computeInt64Size applies the same varint length rule as writeInt64, so 1,000,000
                // adds 1 tag byte + 3 value bytes = 4.
                size += CodedOutputByteBufferNano.computeInt64Size(3, appliedUid);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, interconnectBzType);
            }
            int opType = this.opType;
            if (opType != 0) {
                // Example: computeInt32Size(5, 1) is 1 tag byte + 1 value byte = 2.
                return size + CodedOutputByteBufferNano.computeInt32Size(5, opType);
            }
            return size;
        }

        /**
         * Handles tags 10, 18, 24, 32 and 40. 24, 32 and 40 are fields 3 to 5 with wire type 0,
         * and the rest are length-delimited strings.
         */
        public ApplyInterconnectReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.sid = input.readString();
                } else if (tag == 18) {
                    this.ssid = input.readString();
                } else if (tag == 24) {
                    // Later occurrences overwrite earlier ones; nothing is summed.
                    this.appliedUid = input.readInt64();
                } else if (tag != 32) {
                    if (tag != 40) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        // The value is always consumed, so the stream stays aligned even when the
                        // value is then rejected.
                        int opType = input.readInt32();
                        // An out-of-range opType is dropped silently. The field keeps what it held
                        // (0 after clear()) and parsing carries on with the next tag.
                        if (opType == 0 || opType == 1) {
                            this.opType = opType;
                        }
                    }
                } else {
                    // Reached for tag 32 through the inequality branches. interconnectBzType is
                    // stored without any range check.
                    this.interconnectBzType = input.readInt32();
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "ApplyInterconnectReq" : parent;
        }
    }

    /**
     * Same layout as ApplyInterconnectResp minus extend: baseResp as field 1 and a repeated
     * ApplyInfo list as field 2.
     */
    public static final class GetApplyConnectListResp extends MessageNano {
        private static volatile GetApplyConnectListResp[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 20;
        public static final int none = 0;
        public ApplyInfo[] applyInfoList;
        /**
         * null until set or parsed; only a non-null value is written.
         */
        public Lpfm2ClientBaseCommon.BaseResp baseResp;

        /**
         * Builds the shared empty array once and hands it out to every later caller.
         */
        public static GetApplyConnectListResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetApplyConnectListResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * clear() leaves applyInfoList as the empty array rather than null.
         */
        public GetApplyConnectListResp() {
            clear();
        }

        public GetApplyConnectListResp clear() {
            // The nested object is released, not cleared, so outside references to it are
            // unaffected.
            this.baseResp = null;
            this.applyInfoList = ApplyInfo.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            if (baseResp != null) {
                // Tag 10 and a length prefix come before the nested body.
                output.writeMessage(1, baseResp);
            }
            ApplyInfo[] applyInfoArr = this.applyInfoList;
            if (applyInfoArr != null && applyInfoArr.length > 0) {
                int i = 0;
                while (true) {
                    ApplyInfo[] applyInfoArr2 = this.applyInfoList;
                    if (i >= applyInfoArr2.length) {
                        break;
                    }
                    ApplyInfo element = applyInfoArr2[i];
                    if (element != null) {
                        // Each element is written under tag 18 with its own length. Null slots are
                        // left out, so a list read back can be shorter than the list that was
                        // written.
                        output.writeMessage(2, element);
                    }
                    i++;
                }
            }
            // The base class adds no bytes.
            super.writeTo(output);
        }

        /**
         * Counts the same items writeTo writes: baseResp when non-null and each non-null list element.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            if (baseResp != null) {
                // Counted only when non-null, matching writeTo.
                size += CodedOutputByteBufferNano.computeMessageSize(1, baseResp);
            }
            ApplyInfo[] applyInfoArr = this.applyInfoList;
            if (applyInfoArr != null && applyInfoArr.length > 0) {
                int i = 0;
                while (true) {
                    ApplyInfo[] applyInfoArr2 = this.applyInfoList;
                    if (i >= applyInfoArr2.length) {
                        break;
                    }
                    ApplyInfo element = applyInfoArr2[i];
                    if (element != null) {
                        // One term per non-null element, each including its tag and length varint.
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                    i++;
                }
            }
            return size;
        }

        /**
         * Tag 10 is baseResp and tag 18 is the repeated field 2. Anything else goes to WireFormatNano.parseUnknownField, and a
         * false result ends parsing.
         */
        public GetApplyConnectListResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    if (this.baseResp == null) {
                        this.baseResp = new Lpfm2ClientBaseCommon.BaseResp();
                    }
                    input.readMessage(this.baseResp);
                } else if (tag == 18) {
                    // The run length includes the tag just read: three tag-18 entries in a row
                    // give 3, and a lone entry gives 1.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    ApplyInfo[] applyInfoArr = this.applyInfoList;
                    int i = applyInfoArr == null ? 0 : applyInfoArr.length;
                    int newArraySize = arrayLength + i;
                    // Sized for old plus new entries, so no further resizing happens during this
                    // run.
                    ApplyInfo[] newArray = new ApplyInfo[newArraySize];
                    if (i != 0) {
                        System.arraycopy(this.applyInfoList, 0, newArray, 0, i);
                    }
                    // every element but the last is followed by its repeated tag, consumed here
                    for (; i < newArraySize - 1; i++) {
                        // Every new slot gets its own ApplyInfo before readMessage fills it.
                        newArray[i] = new ApplyInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Reads the final element of the run; the outer loop reads the tag that
                    // follows it.
                    newArray[i] = new ApplyInfo();
                    input.readMessage(newArray[i]);
                    // Published only after the run has fully parsed.
                    this.applyInfoList = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "GetApplyConnectListResp" : parent;
        }
    }

    /**
     * A request with sid (1), ssid (2) and interconnectBzType (3). A freshly cleared one
     * serializes to zero bytes.
     */
    public static final class GetApplyConnectListReq extends MessageNano {
        private static volatile GetApplyConnectListReq[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 19;
        public static final int none = 0;
        public int interconnectBzType;
        public String sid;
        public String ssid;

        public static GetApplyConnectListReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetApplyConnectListReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Calls clear(), so sid and ssid start as "" and never null.
         */
        public GetApplyConnectListReq() {
            clear();
        }

        /**
         * Strings become "" and interconnectBzType 0, which are the values writeTo skips.
         */
        public GetApplyConnectListReq clear() {
            this.sid = "";
            this.ssid = "";
            this.interconnectBzType = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.sid.equals("")) {
                // Sent as tag 10 with its UTF-8 length. An empty sid is treated as unset.
                output.writeString(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                output.writeString(2, this.ssid);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                // Written as a signed int32 varint. Negative values take 10 bytes on the wire,
                // small positive ones 1 or 2.
                output.writeInt32(3, interconnectBzType);
            }
            super.writeTo(output);
        }

        /**
         * Kept in step with writeTo: the same three conditions, in the same order.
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
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                // Example: interconnectBzType 2 adds 1 tag byte + 1 value byte = 2.
                return size + CodedOutputByteBufferNano.computeInt32Size(3, interconnectBzType);
            }
            return size;
        }

        /**
         * Tags 10 and 18 are the two strings and 24 is field 3 as a varint.
         */
        public GetApplyConnectListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // For sid and ssid the last occurrence on the wire wins.
                    this.sid = input.readString();
                } else if (tag == 18) {
                    this.ssid = input.readString();
                } else if (tag != 24) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // Tag 24 lands here; the value is stored as read.
                    this.interconnectBzType = input.readInt32();
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "GetApplyConnectListReq" : parent;
        }
    }

    /**
     * Element type of the apply lists: user as nested field 1 and extend as string field 2. Unlike
     * the top-level messages it declares no max, min or none constants.
     */
    public static final class ApplyInfo extends MessageNano {
        private static volatile ApplyInfo[] _emptyArray;
        /**
         * "" means absent and is not written. This field must not be null, because writeTo calls
         * equals on it.
         */
        public String extend;
        /**
         * Nested user record; null means absent.
         */
        public Lpfm2ClientUser.UserInfo user;

        /**
         * Its result is what ApplyInterconnectUpdateUnicast, ApplyInterconnectResp and
         * GetApplyConnectListResp install in clear().
         */
        public static ApplyInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ApplyInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * clear() runs first so extend is "" before writeTo or computeSerializedSize call equals on it.
         */
        public ApplyInfo() {
            clear();
        }

        public ApplyInfo clear() {
            // The nested UserInfo is released rather than cleared.
            this.user = null;
            this.extend = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            Lpfm2ClientUser.UserInfo userInfo = this.user;
            if (userInfo != null) {
                // Whenever the reference is set, the nested user is written whole: tag 10, its
                // size, then its body.
                output.writeMessage(1, userInfo);
            }
            if (!this.extend.equals("")) {
                // Sent as tag 18 only when non-empty.
                output.writeString(2, this.extend);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            Lpfm2ClientUser.UserInfo userInfo = this.user;
            if (userInfo != null) {
                // Adds tag, length varint and the nested size.
                size += CodedOutputByteBufferNano.computeMessageSize(1, userInfo);
            }
            if (!this.extend.equals("")) {
                // Example: with user absent and extend "abc", the size is 0 + (1 + 1 + 3) = 5.
                return size + CodedOutputByteBufferNano.computeStringSize(2, this.extend);
            }
            return size;
        }

        /**
         * Tag 10 fills user and tag 18 fills extend; any other tag is skipped.
         */
        public ApplyInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Created the first time tag 10 appears. Later tag-10 entries merge into the
                    // same UserInfo.
                    if (this.user == null) {
                        this.user = new Lpfm2ClientUser.UserInfo();
                    }
                    input.readMessage(this.user);
                } else if (tag != 18) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // Reached for tag 18; a later one overwrites this value.
                    this.extend = input.readString();
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "ApplyInfo" : parent;
        }
    }

    /**
     * baseResp (1) and connectingInfo (2) are nested messages, and liveAuthToken (3) is a string.
     */
    public static final class ReconnectResp extends MessageNano {
        private static volatile ReconnectResp[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 28;
        public static final int none = 0;
        public Lpfm2ClientBaseCommon.BaseResp baseResp;
        /**
         * Nested LiveInterconnectingInfo; null means absent.
         */
        public LiveInterconnectingInfo connectingInfo;
        /**
         * "" means no token, and nothing is sent for it.
         */
        public String liveAuthToken;

        /**
         * Double-checked lazy creation of this class's shared empty array.
         */
        public static ReconnectResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReconnectResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ReconnectResp() {
            clear();
        }

        public ReconnectResp clear() {
            // Both nested references are dropped, not cleared in place.
            this.baseResp = null;
            this.connectingInfo = null;
            this.liveAuthToken = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            if (baseResp != null) {
                output.writeMessage(1, baseResp);
            }
            LiveInterconnectingInfo liveInterconnectingInfo = this.connectingInfo;
            if (liveInterconnectingInfo != null) {
                // Written under tag 18 whenever non-null. An empty connectInfos list still yields
                // the tag plus a length of 0.
                output.writeMessage(2, liveInterconnectingInfo);
            }
            if (!this.liveAuthToken.equals("")) {
                // Tag 26 with the token's UTF-8 byte length and bytes.
                output.writeString(3, this.liveAuthToken);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            if (baseResp != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, baseResp);
            }
            LiveInterconnectingInfo liveInterconnectingInfo = this.connectingInfo;
            if (liveInterconnectingInfo != null) {
                // Adds the nested size plus tag and length prefix.
                size += CodedOutputByteBufferNano.computeMessageSize(2, liveInterconnectingInfo);
            }
            if (!this.liveAuthToken.equals("")) {
                // The token is the last field, so its term is added in the return.
                return size + CodedOutputByteBufferNano.computeStringSize(3, this.liveAuthToken);
            }
            return size;
        }

        /**
         * Tags 10 and 18 are the nested messages and 26 is the token string.
         */
        public ReconnectResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    if (this.baseResp == null) {
                        this.baseResp = new Lpfm2ClientBaseCommon.BaseResp();
                    }
                    input.readMessage(this.baseResp);
                } else if (tag == 18) {
                    // Merges into an existing connectingInfo, whose connectInfos array then grows
                    // by appending.
                    if (this.connectingInfo == null) {
                        this.connectingInfo = new LiveInterconnectingInfo();
                    }
                    input.readMessage(this.connectingInfo);
                } else if (tag != 26) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // Tag 26 ends up here; the last token on the wire wins.
                    this.liveAuthToken = input.readString();
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "ReconnectResp" : parent;
        }
    }

    /**
     * Same field layout as GetApplyConnectListReq (sid, ssid and interconnectBzType as fields 1 to
     * 3), so either class can parse the other's bytes.
     */
    public static final class ReconnectReq extends MessageNano {
        private static volatile ReconnectReq[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 27;
        public static final int none = 0;
        public int interconnectBzType;
        public String sid;
        public String ssid;

        public static ReconnectReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReconnectReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * clear() runs first so that neither string field starts null.
         */
        public ReconnectReq() {
            clear();
        }

        /**
         * Defaults are the values writeTo skips, so a fresh request writes nothing.
         */
        public ReconnectReq clear() {
            this.sid = "";
            this.ssid = "";
            this.interconnectBzType = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.sid.equals("")) {
                // A non-empty sid goes out as tag 10.
                output.writeString(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                output.writeString(2, this.ssid);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                // Nonzero values only; negatives take 10 bytes.
                output.writeInt32(3, interconnectBzType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.sid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.ssid);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                // Example: interconnectBzType 2 adds 2 bytes, 1 tag plus 1 value.
                return size + CodedOutputByteBufferNano.computeInt32Size(3, interconnectBzType);
            }
            return size;
        }

        /**
         * Tags 10, 18 and 24; 24 is handled in the final else.
         */
        public ReconnectReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.sid = input.readString();
                } else if (tag == 18) {
                    this.ssid = input.readString();
                } else if (tag != 24) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // Stored without any range check.
                    this.interconnectBzType = input.readInt32();
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "ReconnectReq" : parent;
        }
    }

    /**
     * baseResp (1), connectStatus (2), interconnectBzType (3) and connectingInfo (4). The two ints
     * are read back with no range filter.
     */
    public static final class LiveInterconnectHeartbeatResp extends MessageNano {
        private static volatile LiveInterconnectHeartbeatResp[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 18;
        public static final int none = 0;
        public Lpfm2ClientBaseCommon.BaseResp baseResp;
        /**
         * Plain int32; any value read is stored, and 0 is never written.
         */
        public int connectStatus;
        /**
         * Nested message; null when absent.
         */
        public LiveInterconnectingInfo connectingInfo;
        public int interconnectBzType;

        public static LiveInterconnectHeartbeatResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInterconnectHeartbeatResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Calls clear() so the ints are 0 and both nested references are null.
         */
        public LiveInterconnectHeartbeatResp() {
            clear();
        }

        /**
         * connectStatus and interconnectBzType start at 0, the value writeTo skips; the nested messages
         * start null.
         */
        public LiveInterconnectHeartbeatResp clear() {
            this.baseResp = null;
            this.connectStatus = 0;
            this.interconnectBzType = 0;
            this.connectingInfo = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            if (baseResp != null) {
                output.writeMessage(1, baseResp);
            }
            int connectStatus = this.connectStatus;
            if (connectStatus != 0) {
                // Tag 16, that is field 2 as a varint, then the value.
                output.writeInt32(2, connectStatus);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                output.writeInt32(3, interconnectBzType);
            }
            LiveInterconnectingInfo liveInterconnectingInfo = this.connectingInfo;
            if (liveInterconnectingInfo != null) {
                // Field 4 is written after the two ints, keeping ascending field order.
                output.writeMessage(4, liveInterconnectingInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            if (baseResp != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, baseResp);
            }
            int connectStatus = this.connectStatus;
            if (connectStatus != 0) {
                // Example: connectStatus 1 adds 2 bytes.
                size += CodedOutputByteBufferNano.computeInt32Size(2, connectStatus);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, interconnectBzType);
            }
            LiveInterconnectingInfo liveInterconnectingInfo = this.connectingInfo;
            if (liveInterconnectingInfo != null) {
                // connectingInfo is the last field, so its term is returned directly.
                return size + CodedOutputByteBufferNano.computeMessageSize(4, liveInterconnectingInfo);
            }
            return size;
        }

        /**
         * Tags 16 and 24 are varint fields 2 and 3, and 34 is field 4 length-delimited.
         */
        public LiveInterconnectHeartbeatResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    if (this.baseResp == null) {
                        this.baseResp = new Lpfm2ClientBaseCommon.BaseResp();
                    }
                    input.readMessage(this.baseResp);
                } else if (tag == 16) {
                    // Unlike the filtered fields elsewhere, connectStatus takes any int32.
                    this.connectStatus = input.readInt32();
                } else if (tag == 24) {
                    this.interconnectBzType = input.readInt32();
                } else if (tag != 34) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // Reuses connectingInfo if present and appends any further connectInfos
                    // entries to it.
                    if (this.connectingInfo == null) {
                        this.connectingInfo = new LiveInterconnectingInfo();
                    }
                    input.readMessage(this.connectingInfo);
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "LiveInterconnectHeartbeatResp" : parent;
        }
    }

    /**
     * sid, ssid, interconnectBzType and connectId as fields 1 to 4.
     */
    public static final class LiveInterconnectHeartbeatReq extends MessageNano {
        private static volatile LiveInterconnectHeartbeatReq[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 17;
        public static final int none = 0;
        /**
         * "" means unset. It must stay non-null because writeTo calls equals on it.
         */
        public String connectId;
        public int interconnectBzType;
        public String sid;
        public String ssid;

        public static LiveInterconnectHeartbeatReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInterconnectHeartbeatReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Defaults come from clear(), which sets every string to "".
         */
        public LiveInterconnectHeartbeatReq() {
            clear();
        }

        /**
         * All three strings start as "", which writeTo and computeSerializedSize rely on because they call equals on each.
         */
        public LiveInterconnectHeartbeatReq clear() {
            this.sid = "";
            this.ssid = "";
            this.interconnectBzType = 0;
            this.connectId = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.sid.equals("")) {
                output.writeString(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                output.writeString(2, this.ssid);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                // Tag 24 and then the int32 varint, only when nonzero.
                output.writeInt32(3, interconnectBzType);
            }
            if (!this.connectId.equals("")) {
                // Field 4 as a string under tag 34.
                output.writeString(4, this.connectId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.sid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.ssid);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, interconnectBzType);
            }
            if (!this.connectId.equals("")) {
                // Example: connectId "c1" adds 1 + 1 + 2 = 4 bytes.
                return size + CodedOutputByteBufferNano.computeStringSize(4, this.connectId);
            }
            return size;
        }

        /**
         * Tags 10, 18 and 34 are strings, and 24 is the varint field 3.
         */
        public LiveInterconnectHeartbeatReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.sid = input.readString();
                } else if (tag == 18) {
                    this.ssid = input.readString();
                } else if (tag == 24) {
                    this.interconnectBzType = input.readInt32();
                } else if (tag != 34) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // Tag 34 is field 4 with wire type 2.
                    this.connectId = input.readString();
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "LiveInterconnectHeartbeatReq" : parent;
        }
    }

    /**
     * Carries only baseResp, as field 1. With baseResp null it serializes to nothing.
     */
    public static final class CloseLiveInterconnectResp extends MessageNano {
        private static volatile CloseLiveInterconnectResp[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 16;
        public static final int none = 0;
        public Lpfm2ClientBaseCommon.BaseResp baseResp;

        /**
         * Shared zero-length array of this type, built on first request.
         */
        public static CloseLiveInterconnectResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloseLiveInterconnectResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Calls clear(), so baseResp starts as null.
         */
        public CloseLiveInterconnectResp() {
            clear();
        }

        public CloseLiveInterconnectResp clear() {
            // Releases the nested reference.
            this.baseResp = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            if (baseResp != null) {
                // Written whenever non-null, even if it is empty.
                output.writeMessage(1, baseResp);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            // Ternary form of the same rule: only a non-null baseResp adds bytes.
            return baseResp != null ? size + CodedOutputByteBufferNano.computeMessageSize(1, baseResp) : size;
        }

        /**
         * Only tag 10 is read here; every other tag goes to WireFormatNano.parseUnknownField.
         */
        public CloseLiveInterconnectResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 10) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // A second tag 10 merges into the existing baseResp instead of starting a
                    // fresh one.
                    if (this.baseResp == null) {
                        this.baseResp = new Lpfm2ClientBaseCommon.BaseResp();
                    }
                    input.readMessage(this.baseResp);
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "CloseLiveInterconnectResp" : parent;
        }
    }

    /**
     * Seven fields: sid, ssid, interconnectBzType, closeUid, extend, endType and connectId as
     * fields 1 to 7.
     */
    public static final class CloseLiveInterconnectReq extends MessageNano {
        private static volatile CloseLiveInterconnectReq[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 15;
        public static final int none = 0;
        /**
         * int64 field 4; 0 means unset.
         */
        public long closeUid;
        public String connectId;
        /**
         * Parsed values other than 0, 1, 6, 8, 9 and 10 are dropped. writeTo sends any nonzero
         * value the field holds.
         */
        public int endType;
        public String extend;
        public int interconnectBzType;
        public String sid;
        public String ssid;

        public static CloseLiveInterconnectReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloseLiveInterconnectReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * clear() sets all strings to "" and all numbers to 0.
         */
        public CloseLiveInterconnectReq() {
            clear();
        }

        /**
         * endType starts at 0 (LIET_MANUAL), which writeTo leaves out of the output.
         */
        public CloseLiveInterconnectReq clear() {
            this.sid = "";
            this.ssid = "";
            this.interconnectBzType = 0;
            // 0L is the unset value for the uid.
            this.closeUid = 0L;
            this.extend = "";
            this.endType = 0;
            this.connectId = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.sid.equals("")) {
                output.writeString(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                output.writeString(2, this.ssid);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                output.writeInt32(3, interconnectBzType);
            }
            long closeUid = this.closeUid;
            if (closeUid != 0) {
                // int64 varint. Example: closeUid 1,000,000 takes 3 value bytes after tag 32.
                output.writeInt64(4, closeUid);
            }
            if (!this.extend.equals("")) {
                output.writeString(5, this.extend);
            }
            int endType = this.endType;
            if (endType != 0) {
                // endType 0 is never sent, so a reader cannot tell it apart from an absent field;
                // both leave 0.
                output.writeInt32(6, endType);
            }
            if (!this.connectId.equals("")) {
                // Tag 58, field 7 length-delimited.
                output.writeString(7, this.connectId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.sid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.ssid);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, interconnectBzType);
            }
            long closeUid = this.closeUid;
            if (closeUid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, closeUid);
            }
            if (!this.extend.equals("")) {
                // Same non-empty test as writeTo.
                size += CodedOutputByteBufferNano.computeStringSize(5, this.extend);
            }
            int endType = this.endType;
            if (endType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, endType);
            }
            if (!this.connectId.equals("")) {
                // connectId is the last field, so its term goes straight into the return.
                return size + CodedOutputByteBufferNano.computeStringSize(7, this.connectId);
            }
            return size;
        }

        /**
         * Tag layout: 10 and 18 are strings, 24 and 32 varints, 42 a string, 48 a varint and 58 a
         * string. The branches test 24 and 58 by inequality, so those two fields are handled in
         * the else arms.
         */
        public CloseLiveInterconnectReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.sid = input.readString();
                } else if (tag == 18) {
                    this.ssid = input.readString();
                } else if (tag != 24) {
                    if (tag == 32) {
                        // Tag 32 is field 4 as a varint; stored unchecked.
                        this.closeUid = input.readInt64();
                    } else if (tag == 42) {
                        // Tag 42 is field 5 length-delimited.
                        this.extend = input.readString();
                    } else if (tag == 48) {
                        // Read first so the varint is consumed whether or not it is kept.
                        int endType = input.readInt32();
                        // The accepted values are exactly the LIET_ constants. For example, 7 is
                        // read and discarded, and endType keeps its earlier value.
                        if (endType == 0 || endType == 1 || endType == 6 || endType == 8 || endType == 9 || endType == 10) {
                            this.endType = endType;
                        }
                    } else if (tag != 58) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        // Tag 58 is field 7 with wire type 2.
                        this.connectId = input.readString();
                    }
                } else {
                    // Tag 24 ends up here; any int32 is stored.
                    this.interconnectBzType = input.readInt32();
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "CloseLiveInterconnectReq" : parent;
        }
    }

    /**
     * timestamp (1), connectingInfo (2), repeated updateInfos (3), connectId (4),
     * interconnectBzType (5) and operateUid (6).
     */
    public static final class LiveInterconnectUpdateBroadcast extends MessageNano {
        private static volatile LiveInterconnectUpdateBroadcast[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 13;
        public static final int none = 0;
        public String connectId;
        public LiveInterconnectingInfo connectingInfo;
        public int interconnectBzType;
        public long operateUid;
        /**
         * int64 field 1; 0 is never written.
         */
        public long timestamp;
        /**
         * Array of LiveInterconnectUpdateInfo. It is empty after clear() and grows with each
         * parsed run of tag 26.
         */
        public LiveInterconnectUpdateInfo[] updateInfos;

        public static LiveInterconnectUpdateBroadcast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInterconnectUpdateBroadcast[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Defaults come from clear(): 0 numbers, "" strings, null nested message and the empty
         * array.
         */
        public LiveInterconnectUpdateBroadcast() {
            clear();
        }

        public LiveInterconnectUpdateBroadcast clear() {
            this.timestamp = 0L;
            this.connectingInfo = null;
            // Uses the element type's shared empty array, not null.
            this.updateInfos = LiveInterconnectUpdateInfo.emptyArray();
            this.connectId = "";
            this.interconnectBzType = 0;
            this.operateUid = 0L;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            long timestamp = this.timestamp;
            if (timestamp != 0) {
                // Field 1 as int64; a timestamp of 0 is left out.
                output.writeInt64(1, timestamp);
            }
            LiveInterconnectingInfo liveInterconnectingInfo = this.connectingInfo;
            if (liveInterconnectingInfo != null) {
                output.writeMessage(2, liveInterconnectingInfo);
            }
            LiveInterconnectUpdateInfo[] liveInterconnectUpdateInfoArr = this.updateInfos;
            if (liveInterconnectUpdateInfoArr != null && liveInterconnectUpdateInfoArr.length > 0) {
                int i = 0;
                while (true) {
                    LiveInterconnectUpdateInfo[] liveInterconnectUpdateInfoArr2 = this.updateInfos;
                    if (i >= liveInterconnectUpdateInfoArr2.length) {
                        break;
                    }
                    LiveInterconnectUpdateInfo element = liveInterconnectUpdateInfoArr2[i];
                    if (element != null) {
                        // Each non-null element goes out under tag 26 with its own length prefix,
                        // in array order.
                        output.writeMessage(3, element);
                    }
                    i++;
                }
            }
            if (!this.connectId.equals("")) {
                // Field 4 follows the repeated field, keeping field order ascending.
                output.writeString(4, this.connectId);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                output.writeInt32(5, interconnectBzType);
            }
            long operateUid = this.operateUid;
            if (operateUid != 0) {
                // Field 6 as int64.
                output.writeInt64(6, operateUid);
            }
            super.writeTo(output);
        }

        /**
         * Counts each non-null updateInfos element separately, as writeTo writes them.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            long timestamp = this.timestamp;
            if (timestamp != 0) {
                // Same test as writeTo for field 1.
                size += CodedOutputByteBufferNano.computeInt64Size(1, timestamp);
            }
            LiveInterconnectingInfo liveInterconnectingInfo = this.connectingInfo;
            if (liveInterconnectingInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, liveInterconnectingInfo);
            }
            LiveInterconnectUpdateInfo[] liveInterconnectUpdateInfoArr = this.updateInfos;
            if (liveInterconnectUpdateInfoArr != null && liveInterconnectUpdateInfoArr.length > 0) {
                int i = 0;
                while (true) {
                    LiveInterconnectUpdateInfo[] liveInterconnectUpdateInfoArr2 = this.updateInfos;
                    if (i >= liveInterconnectUpdateInfoArr2.length) {
                        break;
                    }
                    LiveInterconnectUpdateInfo element = liveInterconnectUpdateInfoArr2[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                    i++;
                }
            }
            if (!this.connectId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.connectId);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, interconnectBzType);
            }
            long operateUid = this.operateUid;
            if (operateUid != 0) {
                // operateUid is the last field, so its term is added in the return.
                return size + CodedOutputByteBufferNano.computeInt64Size(6, operateUid);
            }
            return size;
        }

        /**
         * 8 is field 1 as a varint, 18 and 26 are fields 2 and 3 length-delimited, and 34, 40 and
         * 48 are fields 4 to 6.
         */
        public LiveInterconnectUpdateBroadcast mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    // The last timestamp on the wire wins.
                    this.timestamp = input.readInt64();
                } else if (tag == 18) {
                    // Created on first use; later tag-18 entries merge into it.
                    if (this.connectingInfo == null) {
                        this.connectingInfo = new LiveInterconnectingInfo();
                    }
                    input.readMessage(this.connectingInfo);
                } else if (tag == 26) {
                    // The count covers this tag and any tag-26 entries right after it. One run of
                    // 4 entries on an empty list gives newArraySize 4: slots 0 to 2 are filled in
                    // the loop and slot 3 after it.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    LiveInterconnectUpdateInfo[] liveInterconnectUpdateInfoArr = this.updateInfos;
                    int i = liveInterconnectUpdateInfoArr == null ? 0 : liveInterconnectUpdateInfoArr.length;
                    int newArraySize = arrayLength + i;
                    LiveInterconnectUpdateInfo[] newArray = new LiveInterconnectUpdateInfo[newArraySize];
                    if (i != 0) {
                        System.arraycopy(this.updateInfos, 0, newArray, 0, i);
                    }
                    // every element but the last is followed by its repeated tag, consumed here
                    for (; i < newArraySize - 1; i++) {
                        // A new element per slot, parsed within its length prefix.
                        newArray[i] = new LiveInterconnectUpdateInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new LiveInterconnectUpdateInfo();
                    input.readMessage(newArray[i]);
                    // Published after the whole run has parsed.
                    this.updateInfos = newArray;
                } else if (tag == 34) {
                    this.connectId = input.readString();
                } else if (tag == 40) {
                    this.interconnectBzType = input.readInt32();
                } else if (tag != 48) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // Tag 48 ends up here.
                    this.operateUid = input.readInt64();
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "LiveInterconnectUpdateBroadcast" : parent;
        }
    }

    /**
     * Same six fields, field numbers and encodings as LiveInterconnectUpdateBroadcast, so the same
     * bytes parse as either class.
     */
    public static final class LiveInterconnectUpdateUnicast extends MessageNano {
        private static volatile LiveInterconnectUpdateUnicast[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 11;
        public static final int none = 0;
        public String connectId;
        public LiveInterconnectingInfo connectingInfo;
        public int interconnectBzType;
        public long operateUid;
        /**
         * int64 field 1; unset at 0.
         */
        public long timestamp;
        /**
         * Empty after clear(); each parsed run of tag 26 appends to it.
         */
        public LiveInterconnectUpdateInfo[] updateInfos;

        public static LiveInterconnectUpdateUnicast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInterconnectUpdateUnicast[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * clear() provides all defaults.
         */
        public LiveInterconnectUpdateUnicast() {
            clear();
        }

        public LiveInterconnectUpdateUnicast clear() {
            this.timestamp = 0L;
            this.connectingInfo = null;
            // Shared empty array rather than null.
            this.updateInfos = LiveInterconnectUpdateInfo.emptyArray();
            this.connectId = "";
            this.interconnectBzType = 0;
            this.operateUid = 0L;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            long timestamp = this.timestamp;
            if (timestamp != 0) {
                // Field 1 under tag 8.
                output.writeInt64(1, timestamp);
            }
            LiveInterconnectingInfo liveInterconnectingInfo = this.connectingInfo;
            if (liveInterconnectingInfo != null) {
                // Tag 18, then the nested size and body, whenever non-null.
                output.writeMessage(2, liveInterconnectingInfo);
            }
            LiveInterconnectUpdateInfo[] liveInterconnectUpdateInfoArr = this.updateInfos;
            if (liveInterconnectUpdateInfoArr != null && liveInterconnectUpdateInfoArr.length > 0) {
                int i = 0;
                while (true) {
                    LiveInterconnectUpdateInfo[] liveInterconnectUpdateInfoArr2 = this.updateInfos;
                    if (i >= liveInterconnectUpdateInfoArr2.length) {
                        break;
                    }
                    LiveInterconnectUpdateInfo element = liveInterconnectUpdateInfoArr2[i];
                    if (element != null) {
                        // Elements go out one by one under tag 26; null slots are skipped.
                        output.writeMessage(3, element);
                    }
                    i++;
                }
            }
            if (!this.connectId.equals("")) {
                // Field 4 string, tag 34.
                output.writeString(4, this.connectId);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                output.writeInt32(5, interconnectBzType);
            }
            long operateUid = this.operateUid;
            if (operateUid != 0) {
                // Field 6 int64, tag 48.
                output.writeInt64(6, operateUid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Base size 0, then one term per field written.
            int size = super.computeSerializedSize();
            long timestamp = this.timestamp;
            if (timestamp != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, timestamp);
            }
            LiveInterconnectingInfo liveInterconnectingInfo = this.connectingInfo;
            if (liveInterconnectingInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, liveInterconnectingInfo);
            }
            LiveInterconnectUpdateInfo[] liveInterconnectUpdateInfoArr = this.updateInfos;
            if (liveInterconnectUpdateInfoArr != null && liveInterconnectUpdateInfoArr.length > 0) {
                int i = 0;
                while (true) {
                    LiveInterconnectUpdateInfo[] liveInterconnectUpdateInfoArr2 = this.updateInfos;
                    if (i >= liveInterconnectUpdateInfoArr2.length) {
                        break;
                    }
                    LiveInterconnectUpdateInfo element = liveInterconnectUpdateInfoArr2[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                    i++;
                }
            }
            if (!this.connectId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.connectId);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, interconnectBzType);
            }
            long operateUid = this.operateUid;
            if (operateUid != 0) {
                // Last field, returned directly.
                return size + CodedOutputByteBufferNano.computeInt64Size(6, operateUid);
            }
            return size;
        }

        /**
         * Same tag dispatch as LiveInterconnectUpdateBroadcast.mergeFrom.
         */
        public LiveInterconnectUpdateUnicast mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    // Tag 8: field 1 varint.
                    this.timestamp = input.readInt64();
                } else if (tag == 18) {
                    if (this.connectingInfo == null) {
                        this.connectingInfo = new LiveInterconnectingInfo();
                    }
                    input.readMessage(this.connectingInfo);
                } else if (tag == 26) {
                    // Counts the run of tag 26 so the array grows once per run.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    LiveInterconnectUpdateInfo[] liveInterconnectUpdateInfoArr = this.updateInfos;
                    int i = liveInterconnectUpdateInfoArr == null ? 0 : liveInterconnectUpdateInfoArr.length;
                    int newArraySize = arrayLength + i;
                    LiveInterconnectUpdateInfo[] newArray = new LiveInterconnectUpdateInfo[newArraySize];
                    if (i != 0) {
                        System.arraycopy(this.updateInfos, 0, newArray, 0, i);
                    }
                    // every element but the last is followed by its repeated tag, consumed here
                    for (; i < newArraySize - 1; i++) {
                        // Each element gets its own new object.
                        newArray[i] = new LiveInterconnectUpdateInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new LiveInterconnectUpdateInfo();
                    input.readMessage(newArray[i]);
                    // Assigned only once the run is complete.
                    this.updateInfos = newArray;
                } else if (tag == 34) {
                    this.connectId = input.readString();
                } else if (tag == 40) {
                    this.interconnectBzType = input.readInt32();
                } else if (tag != 48) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.operateUid = input.readInt64();
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "LiveInterconnectUpdateUnicast" : parent;
        }
    }

    /**
     * Wraps one repeated field, connectInfos (field 1, LiveInterconnectInfo). It is nested in
     * several responses and broadcasts in this file.
     */
    public static final class LiveInterconnectingInfo extends MessageNano {
        private static volatile LiveInterconnectingInfo[] _emptyArray;
        /**
         * Empty after clear(); each parsed run of tag 10 appends to it.
         */
        public LiveInterconnectInfo[] connectInfos;

        public static LiveInterconnectingInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInterconnectingInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so connectInfos starts as the empty array.
         */
        public LiveInterconnectingInfo() {
            clear();
        }

        public LiveInterconnectingInfo clear() {
            // All cleared instances share LiveInterconnectInfo's one empty array.
            this.connectInfos = LiveInterconnectInfo.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            LiveInterconnectInfo[] liveInterconnectInfoArr = this.connectInfos;
            if (liveInterconnectInfoArr != null && liveInterconnectInfoArr.length > 0) {
                int i = 0;
                while (true) {
                    LiveInterconnectInfo[] liveInterconnectInfoArr2 = this.connectInfos;
                    if (i >= liveInterconnectInfoArr2.length) {
                        break;
                    }
                    LiveInterconnectInfo element = liveInterconnectInfoArr2[i];
                    if (element != null) {
                        // Tag 10 plus length per non-null element.
                        output.writeMessage(1, element);
                    }
                    i++;
                }
            }
            // The base class adds nothing, so an empty list yields zero bytes.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            LiveInterconnectInfo[] liveInterconnectInfoArr = this.connectInfos;
            if (liveInterconnectInfoArr != null && liveInterconnectInfoArr.length > 0) {
                int i = 0;
                while (true) {
                    LiveInterconnectInfo[] liveInterconnectInfoArr2 = this.connectInfos;
                    if (i >= liveInterconnectInfoArr2.length) {
                        break;
                    }
                    LiveInterconnectInfo element = liveInterconnectInfoArr2[i];
                    if (element != null) {
                        // Example: two elements of 10 bytes each add 2 × (1 + 1 + 10) = 24.
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                    i++;
                }
            }
            return size;
        }

        /**
         * Only tag 10 is a known field here; every other tag goes to parseUnknownField.
         */
        public LiveInterconnectingInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 10) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // Run length for this and any directly following tag-10 entries.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    LiveInterconnectInfo[] liveInterconnectInfoArr = this.connectInfos;
                    int i = liveInterconnectInfoArr == null ? 0 : liveInterconnectInfoArr.length;
                    int newArraySize = arrayLength + i;
                    LiveInterconnectInfo[] newArray = new LiveInterconnectInfo[newArraySize];
                    if (i != 0) {
                        System.arraycopy(this.connectInfos, 0, newArray, 0, i);
                    }
                    // every element but the last is followed by its repeated tag, consumed here
                    for (; i < newArraySize - 1; i++) {
                        // A fresh LiveInterconnectInfo per slot.
                        newArray[i] = new LiveInterconnectInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new LiveInterconnectInfo();
                    input.readMessage(newArray[i]);
                    // Replaces the field with the grown array after the run completes.
                    this.connectInfos = newArray;
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "LiveInterconnectingInfo" : parent;
        }
    }

    /**
     * Six scalar fields: sid, ssid, uid, interconnectBzType, connectStatus and endType as fields 1
     * to 6. Only endType is filtered on read.
     */
    public static final class LiveInterconnectUpdateInfo extends MessageNano {
        private static volatile LiveInterconnectUpdateInfo[] _emptyArray;
        public int connectStatus;
        /**
         * Kept on read only if it is one of the LIET_ values.
         */
        public int endType;
        public int interconnectBzType;
        public String sid;
        public String ssid;
        public long uid;

        public static LiveInterconnectUpdateInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInterconnectUpdateInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * clear() runs first so the strings are "" and the numbers 0.
         */
        public LiveInterconnectUpdateInfo() {
            clear();
        }

        public LiveInterconnectUpdateInfo clear() {
            // Both strings start at "", which writeTo treats as unset.
            this.sid = "";
            this.ssid = "";
            this.uid = 0L;
            this.interconnectBzType = 0;
            this.connectStatus = 0;
            this.endType = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.sid.equals("")) {
                output.writeString(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                output.writeString(2, this.ssid);
            }
            long uid = this.uid;
            if (uid != 0) {
                // Field 3 as int64, tag 24.
                output.writeInt64(3, uid);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                output.writeInt32(4, interconnectBzType);
            }
            int connectStatus = this.connectStatus;
            if (connectStatus != 0) {
                // Field 5, tag 40; no range check on read.
                output.writeInt32(5, connectStatus);
            }
            int endType = this.endType;
            if (endType != 0) {
                // Field 6, tag 48.
                output.writeInt32(6, endType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.sid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.ssid);
            }
            long uid = this.uid;
            if (uid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, uid);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, interconnectBzType);
            }
            int connectStatus = this.connectStatus;
            if (connectStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, connectStatus);
            }
            int endType = this.endType;
            if (endType != 0) {
                // endType is the last field, so its term is returned directly.
                return size + CodedOutputByteBufferNano.computeInt32Size(6, endType);
            }
            return size;
        }

        /**
         * Tags 10 and 18 are strings, and 24, 32, 40 and 48 are varint fields 3 to 6.
         */
        public LiveInterconnectUpdateInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.sid = input.readString();
                } else if (tag == 18) {
                    this.ssid = input.readString();
                } else if (tag == 24) {
                    this.uid = input.readInt64();
                } else if (tag == 32) {
                    this.interconnectBzType = input.readInt32();
                } else if (tag == 40) {
                    // connectStatus takes any int32.
                    this.connectStatus = input.readInt32();
                } else if (tag != 48) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // Read before the check, so the stream stays aligned.
                    int endType = input.readInt32();
                    // Exactly the LIET_ values pass. A 2 is consumed but discarded, and endType
                    // keeps its earlier value.
                    if (endType == 0 || endType == 1 || endType == 6 || endType == 8 || endType == 9 || endType == 10) {
                        this.endType = endType;
                    }
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "LiveInterconnectUpdateInfo" : parent;
        }
    }

    /**
     * Twelve fields from timestamp (1) to inviteType (12): one bool, two nested messages, five
     * strings, three int32s and one int64. refuseType and inviteType are range-checked on read.
     */
    public static final class InviteLiveInterconnectResultUnicast extends MessageNano {
        private static volatile InviteLiveInterconnectResultUnicast[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 9;
        public static final int none = 0;
        public String connectId;
        public LiveInterconnectingInfo connectingInfo;
        public String extend;
        public int interconnectBzType;
        /**
         * Only 0 to 2, the IT_ values, survive parsing.
         */
        public int inviteType;
        public String inviteeSid;
        public String inviteeSsid;
        public Lpfm2ClientUser.UserInfo inviteeUserInfo;
        /**
         * false is the default and is never written; only true reaches the wire.
         */
        public boolean isAccept;
        public String liveAuthToken;
        /**
         * Only 0 to 3, the RT_ values, survive parsing.
         */
        public int refuseType;
        public long timestamp;

        public static InviteLiveInterconnectResultUnicast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InviteLiveInterconnectResultUnicast[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * clear() gives every field its default.
         */
        public InviteLiveInterconnectResultUnicast() {
            clear();
        }

        public InviteLiveInterconnectResultUnicast clear() {
            this.timestamp = 0L;
            // false matches what a reader sees when field 2 is absent.
            this.isAccept = false;
            this.inviteeUserInfo = null;
            this.inviteeSid = "";
            this.inviteeSsid = "";
            this.interconnectBzType = 0;
            this.extend = "";
            this.connectingInfo = null;
            this.connectId = "";
            this.liveAuthToken = "";
            this.refuseType = 0;
            this.inviteType = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            long timestamp = this.timestamp;
            if (timestamp != 0) {
                output.writeInt64(1, timestamp);
            }
            boolean isAccept = this.isAccept;
            if (isAccept) {
                // A true bool costs 2 bytes: tag 16 and the value 1.
                output.writeBool(2, isAccept);
            }
            Lpfm2ClientUser.UserInfo userInfo = this.inviteeUserInfo;
            if (userInfo != null) {
                // Field 3, nested, whenever non-null.
                output.writeMessage(3, userInfo);
            }
            if (!this.inviteeSid.equals("")) {
                output.writeString(4, this.inviteeSid);
            }
            if (!this.inviteeSsid.equals("")) {
                output.writeString(5, this.inviteeSsid);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                output.writeInt32(6, interconnectBzType);
            }
            if (!this.extend.equals("")) {
                output.writeString(7, this.extend);
            }
            LiveInterconnectingInfo liveInterconnectingInfo = this.connectingInfo;
            if (liveInterconnectingInfo != null) {
                // connectingInfo goes out as field 8, between extend and connectId.
                output.writeMessage(8, liveInterconnectingInfo);
            }
            if (!this.connectId.equals("")) {
                output.writeString(9, this.connectId);
            }
            if (!this.liveAuthToken.equals("")) {
                // Field 10, tag 82, still a single tag byte.
                output.writeString(10, this.liveAuthToken);
            }
            int refuseType = this.refuseType;
            if (refuseType != 0) {
                // Field 11, tag 88; 0 is left out.
                output.writeInt32(11, refuseType);
            }
            int inviteType = this.inviteType;
            if (inviteType != 0) {
                // Field 12, tag 96.
                output.writeInt32(12, inviteType);
            }
            super.writeTo(output);
        }

        /**
         * Each term here matches a write in writeTo under the same condition.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            long timestamp = this.timestamp;
            if (timestamp != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, timestamp);
            }
            boolean isAccept = this.isAccept;
            if (isAccept) {
                // Example: computeBoolSize(2, true) is 2.
                size += CodedOutputByteBufferNano.computeBoolSize(2, isAccept);
            }
            Lpfm2ClientUser.UserInfo userInfo = this.inviteeUserInfo;
            if (userInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, userInfo);
            }
            if (!this.inviteeSid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.inviteeSid);
            }
            if (!this.inviteeSsid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.inviteeSsid);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, interconnectBzType);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.extend);
            }
            LiveInterconnectingInfo liveInterconnectingInfo = this.connectingInfo;
            if (liveInterconnectingInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, liveInterconnectingInfo);
            }
            if (!this.connectId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.connectId);
            }
            if (!this.liveAuthToken.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.liveAuthToken);
            }
            int refuseType = this.refuseType;
            if (refuseType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, refuseType);
            }
            int inviteType = this.inviteType;
            if (inviteType != 0) {
                // inviteType is the last field, so its term is added in the return.
                return size + CodedOutputByteBufferNano.computeInt32Size(12, inviteType);
            }
            return size;
        }

        /**
         * A switch over the exact tag value; each handled case ends with continue, which goes on
         * to read the next tag.
         */
        public InviteLiveInterconnectResultUnicast mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.timestamp = input.readInt64();
                        continue;
                    case 16:
                        // readBool treats any nonzero varint as true.
                        this.isAccept = input.readBool();
                        continue;
                    case 26:
                        // Created on first tag 26; later ones merge into the same UserInfo.
                        if (this.inviteeUserInfo == null) {
                            this.inviteeUserInfo = new Lpfm2ClientUser.UserInfo();
                        }
                        input.readMessage(this.inviteeUserInfo);
                        continue;
                    case 34:
                        this.inviteeSid = input.readString();
                        continue;
                    case 42:
                        this.inviteeSsid = input.readString();
                        continue;
                    case 48:
                        this.interconnectBzType = input.readInt32();
                        continue;
                    case 58:
                        this.extend = input.readString();
                        continue;
                    case 66:
                        // Same reuse rule for the field-8 nested message.
                        if (this.connectingInfo == null) {
                            this.connectingInfo = new LiveInterconnectingInfo();
                        }
                        input.readMessage(this.connectingInfo);
                        continue;
                    case 74:
                        this.connectId = input.readString();
                        continue;
                    case 82:
                        this.liveAuthToken = input.readString();
                        continue;
                    case 88:
                        // The int is read before the check, keeping the stream in step.
                        int refuseType = input.readInt32();
                        if (!(refuseType == 0 || refuseType == 1 || refuseType == 2 || refuseType == 3)) {
                            // This break leaves only the switch, and the enclosing while loop goes
                            // on. So an out-of-range refuseType such as 4 is dropped and parsing
                            // continues.
                            break;
                        } else {
                            this.refuseType = refuseType;
                            continue;
                        }
                    case 96:
                        int inviteType = input.readInt32();
                        // Accepts exactly the IT_ values 0, 1 and 2; anything else reaches the
                        // same break.
                        if (!(inviteType == 0 || inviteType == 1 || inviteType == 2)) {
                            break;
                        } else {
                            this.inviteType = inviteType;
                            continue;
                        }
                    default:
                        // Unknown tags are skipped; a false result ends parsing with what has been
                        // read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "InviteLiveInterconnectResultUnicast" : parent;
        }
    }

    /**
     * baseResp (1), extend (2), repeated liveInterconnectInfos (3) and liveAuthToken (4). The list
     * here is flat rather than wrapped in LiveInterconnectingInfo.
     */
    public static final class ReplyInviteLiveInterconnectResp extends MessageNano {
        private static volatile ReplyInviteLiveInterconnectResp[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 8;
        public static final int none = 0;
        public Lpfm2ClientBaseCommon.BaseResp baseResp;
        public String extend;
        public String liveAuthToken;
        /**
         * Empty after clear(); appended to by each parsed run of tag 26.
         */
        public LiveInterconnectInfo[] liveInterconnectInfos;

        public static ReplyInviteLiveInterconnectResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReplyInviteLiveInterconnectResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Defaults come from clear().
         */
        public ReplyInviteLiveInterconnectResp() {
            clear();
        }

        public ReplyInviteLiveInterconnectResp clear() {
            this.baseResp = null;
            this.extend = "";
            // Shared empty array of the element type.
            this.liveInterconnectInfos = LiveInterconnectInfo.emptyArray();
            this.liveAuthToken = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            if (baseResp != null) {
                output.writeMessage(1, baseResp);
            }
            if (!this.extend.equals("")) {
                output.writeString(2, this.extend);
            }
            LiveInterconnectInfo[] liveInterconnectInfoArr = this.liveInterconnectInfos;
            if (liveInterconnectInfoArr != null && liveInterconnectInfoArr.length > 0) {
                int i = 0;
                while (true) {
                    LiveInterconnectInfo[] liveInterconnectInfoArr2 = this.liveInterconnectInfos;
                    if (i >= liveInterconnectInfoArr2.length) {
                        break;
                    }
                    LiveInterconnectInfo element = liveInterconnectInfoArr2[i];
                    if (element != null) {
                        // Tag 26 and a length prefix for each non-null element.
                        output.writeMessage(3, element);
                    }
                    i++;
                }
            }
            if (!this.liveAuthToken.equals("")) {
                // Field 4 is written after the list.
                output.writeString(4, this.liveAuthToken);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            if (baseResp != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, baseResp);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.extend);
            }
            LiveInterconnectInfo[] liveInterconnectInfoArr = this.liveInterconnectInfos;
            if (liveInterconnectInfoArr != null && liveInterconnectInfoArr.length > 0) {
                int i = 0;
                while (true) {
                    LiveInterconnectInfo[] liveInterconnectInfoArr2 = this.liveInterconnectInfos;
                    if (i >= liveInterconnectInfoArr2.length) {
                        break;
                    }
                    LiveInterconnectInfo element = liveInterconnectInfoArr2[i];
                    if (element != null) {
                        // One term per non-null element, matching writeTo.
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                    i++;
                }
            }
            if (!this.liveAuthToken.equals("")) {
                // The token is the last term, returned directly.
                return size + CodedOutputByteBufferNano.computeStringSize(4, this.liveAuthToken);
            }
            return size;
        }

        public ReplyInviteLiveInterconnectResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    if (this.baseResp == null) {
                        this.baseResp = new Lpfm2ClientBaseCommon.BaseResp();
                    }
                    input.readMessage(this.baseResp);
                } else if (tag == 18) {
                    this.extend = input.readString();
                } else if (tag == 26) {
                    // Run length of consecutive tag-26 entries, counting this one.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    LiveInterconnectInfo[] liveInterconnectInfoArr = this.liveInterconnectInfos;
                    int i = liveInterconnectInfoArr == null ? 0 : liveInterconnectInfoArr.length;
                    int newArraySize = arrayLength + i;
                    LiveInterconnectInfo[] newArray = new LiveInterconnectInfo[newArraySize];
                    if (i != 0) {
                        System.arraycopy(this.liveInterconnectInfos, 0, newArray, 0, i);
                    }
                    // every element but the last is followed by its repeated tag, consumed here
                    for (; i < newArraySize - 1; i++) {
                        // New element per slot, read within its length prefix.
                        newArray[i] = new LiveInterconnectInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new LiveInterconnectInfo();
                    input.readMessage(newArray[i]);
                    // Assigned after the run has parsed.
                    this.liveInterconnectInfos = newArray;
                } else if (tag != 34) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // Tag 34 is the token; the last one on the wire wins.
                    this.liveAuthToken = input.readString();
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "ReplyInviteLiveInterconnectResp" : parent;
        }
    }

    /**
     * Eleven fields numbered 1 to 11. isAccept is a bool, and refuseType and mediaType are
     * filtered to 0 to 3 on read.
     */
    public static final class ReplyInviteLiveInterconnectReq extends MessageNano {
        private static volatile ReplyInviteLiveInterconnectReq[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 7;
        public static final int none = 0;
        public String connectId;
        public String extend;
        public int interconnectBzType;
        public String inviteeSid;
        public String inviteeSsid;
        public String inviterSid;
        public String inviterSsid;
        public long inviterUid;
        /**
         * Only true is written, as tag 24 with the value 1.
         */
        public boolean isAccept;
        /**
         * Only values 0 to 3 are kept when parsing; no constant group in this interface names
         * those values.
         */
        public int mediaType;
        public int refuseType;

        /**
         * Lazily creates this class's shared empty array.
         */
        public static ReplyInviteLiveInterconnectReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReplyInviteLiveInterconnectReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ReplyInviteLiveInterconnectReq() {
            clear();
        }

        /**
         * isAccept starts false and both enum-like ints start at 0, all values writeTo leaves out.
         */
        public ReplyInviteLiveInterconnectReq clear() {
            // All six strings start at "", so the equals calls in writeTo never meet null.
            this.inviteeSid = "";
            this.inviteeSsid = "";
            this.isAccept = false;
            this.inviterUid = 0L;
            this.inviterSid = "";
            this.inviterSsid = "";
            this.interconnectBzType = 0;
            this.refuseType = 0;
            this.mediaType = 0;
            this.extend = "";
            this.connectId = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.inviteeSid.equals("")) {
                output.writeString(1, this.inviteeSid);
            }
            if (!this.inviteeSsid.equals("")) {
                output.writeString(2, this.inviteeSsid);
            }
            boolean isAccept = this.isAccept;
            if (isAccept) {
                // Field 3, tag 24, 2 bytes when true.
                output.writeBool(3, isAccept);
            }
            long inviterUid = this.inviterUid;
            if (inviterUid != 0) {
                // Field 4 as int64, tag 32.
                output.writeInt64(4, inviterUid);
            }
            if (!this.inviterSid.equals("")) {
                output.writeString(5, this.inviterSid);
            }
            if (!this.inviterSsid.equals("")) {
                output.writeString(6, this.inviterSsid);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                output.writeInt32(7, interconnectBzType);
            }
            int refuseType = this.refuseType;
            if (refuseType != 0) {
                // Field 8, tag 64.
                output.writeInt32(8, refuseType);
            }
            int mediaType = this.mediaType;
            if (mediaType != 0) {
                // Field 9, tag 72.
                output.writeInt32(9, mediaType);
            }
            if (!this.extend.equals("")) {
                output.writeString(10, this.extend);
            }
            if (!this.connectId.equals("")) {
                // Field 11, tag 90.
                output.writeString(11, this.connectId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.inviteeSid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.inviteeSid);
            }
            if (!this.inviteeSsid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.inviteeSsid);
            }
            boolean isAccept = this.isAccept;
            if (isAccept) {
                // computeBoolSize(3, true) adds 2.
                size += CodedOutputByteBufferNano.computeBoolSize(3, isAccept);
            }
            long inviterUid = this.inviterUid;
            if (inviterUid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, inviterUid);
            }
            if (!this.inviterSid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.inviterSid);
            }
            if (!this.inviterSsid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.inviterSsid);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, interconnectBzType);
            }
            int refuseType = this.refuseType;
            if (refuseType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, refuseType);
            }
            int mediaType = this.mediaType;
            if (mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, mediaType);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.extend);
            }
            if (!this.connectId.equals("")) {
                // connectId is the last field, so its term is returned directly.
                return size + CodedOutputByteBufferNano.computeStringSize(11, this.connectId);
            }
            return size;
        }

        /**
         * Tag 24 is the bool (field 3) and 32 the int64 inviterUid. 64 and 72 are the filtered
         * refuseType and mediaType.
         */
        public ReplyInviteLiveInterconnectReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.inviteeSid = input.readString();
                        continue;
                    case 18:
                        this.inviteeSsid = input.readString();
                        continue;
                    case 24:
                        this.isAccept = input.readBool();
                        continue;
                    case 32:
                        this.inviterUid = input.readInt64();
                        continue;
                    case 42:
                        this.inviterSid = input.readString();
                        continue;
                    case 50:
                        this.inviterSsid = input.readString();
                        continue;
                    case 56:
                        this.interconnectBzType = input.readInt32();
                        continue;
                    case 64:
                        // Always consumed before the range test.
                        int refuseType = input.readInt32();
                        if (!(refuseType == 0 || refuseType == 1 || refuseType == 2 || refuseType == 3)) {
                            // Breaks out of the switch only. The loop goes on and refuseType keeps
                            // its previous value.
                            break;
                        } else {
                            this.refuseType = refuseType;
                            continue;
                        }
                    case 72:
                        // Read first, then checked against 0 to 3.
                        int mediaType = input.readInt32();
                        if (!(mediaType == 0 || mediaType == 1 || mediaType == 2 || mediaType == 3)) {
                            // An out-of-range mediaType such as 5 is discarded the same way.
                            break;
                        } else {
                            this.mediaType = mediaType;
                            continue;
                        }
                    case 82:
                        this.extend = input.readString();
                        continue;
                    case 90:
                        this.connectId = input.readString();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "ReplyInviteLiveInterconnectReq" : parent;
        }
    }

    /**
     * Only baseResp, as field 1. It has the same shape as CloseLiveInterconnectResp, so each class
     * can parse the other's bytes.
     */
    public static final class ReportReceiveInviteLiveInterconnectUnicastResp extends MessageNano {
        private static volatile ReportReceiveInviteLiveInterconnectUnicastResp[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 6;
        public static final int none = 0;
        public Lpfm2ClientBaseCommon.BaseResp baseResp;

        /**
         * Shared empty array, built under the library's lazy-init lock.
         */
        public static ReportReceiveInviteLiveInterconnectUnicastResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReportReceiveInviteLiveInterconnectUnicastResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ReportReceiveInviteLiveInterconnectUnicastResp() {
            clear();
        }

        /**
         * Drops the nested reference.
         */
        public ReportReceiveInviteLiveInterconnectUnicastResp clear() {
            this.baseResp = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            if (baseResp != null) {
                // Tag 10 with length prefix whenever non-null.
                output.writeMessage(1, baseResp);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            // Adds the nested term only for a non-null baseResp.
            return baseResp != null ? size + CodedOutputByteBufferNano.computeMessageSize(1, baseResp) : size;
        }

        public ReportReceiveInviteLiveInterconnectUnicastResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 10) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // Reuses the existing nested object, so repeated entries merge.
                    if (this.baseResp == null) {
                        this.baseResp = new Lpfm2ClientBaseCommon.BaseResp();
                    }
                    input.readMessage(this.baseResp);
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "ReportReceiveInviteLiveInterconnectUnicastResp" : parent;
        }
    }

    /**
     * A single int64 inviteId as field 1. A cleared request serializes to zero bytes.
     */
    public static final class ReportReceiveInviteLiveInterconnectUnicastReq extends MessageNano {
        private static volatile ReportReceiveInviteLiveInterconnectUnicastReq[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 5;
        public static final int none = 0;
        /**
         * int64 field; 0 means unset and is not sent.
         */
        public long inviteId;

        public static ReportReceiveInviteLiveInterconnectUnicastReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReportReceiveInviteLiveInterconnectUnicastReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ReportReceiveInviteLiveInterconnectUnicastReq() {
            clear();
        }

        public ReportReceiveInviteLiveInterconnectUnicastReq clear() {
            // 0L is the value writeTo leaves out.
            this.inviteId = 0L;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            long inviteId = this.inviteId;
            if (inviteId != 0) {
                // Example: inviteId 1 is written as tag 8 and one value byte, 2 bytes in all.
                output.writeInt64(1, inviteId);
            }
            super.writeTo(output);
        }

        /**
         * Adds the inviteId term only when writeTo would write it.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            long inviteId = this.inviteId;
            return inviteId != 0 ? size + CodedOutputByteBufferNano.computeInt64Size(1, inviteId) : size;
        }

        /**
         * Tag 8 is field 1 with wire type 0 and sets inviteId. Any other tag goes to WireFormatNano.parseUnknownField.
         */
        public ReportReceiveInviteLiveInterconnectUnicastReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 8) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.inviteId = input.readInt64();
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "ReportReceiveInviteLiveInterconnectUnicastReq" : parent;
        }
    }

    /**
     * Fourteen fields numbered 1 to 14. inviteType, mediaType and cancelType are filtered on read,
     * and the other ints are stored as read.
     */
    public static final class InviteLiveInterconnectUnicast extends MessageNano {
        private static volatile InviteLiveInterconnectUnicast[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 3;
        public static final int none = 0;
        /**
         * Values 0 to 3, those of the CT_ constants, are accepted on read.
         */
        public int cancelType;
        public String connectId;
        public String extend;
        public int interconnectBzType;
        public long inviteId;
        public int inviteType;
        public String inviterSid;
        public String inviterSsid;
        public Lpfm2ClientUser.UserInfo inviterUserInfo;
        public boolean isCancelInvite;
        /**
         * Plain int32, stored unchecked on read.
         */
        public int liveBzType;
        public int mediaType;
        /**
         * Plain int32 with no range check. 30 is written as tag 64 plus one byte, while 300 takes
         * two value bytes because it is above 127.
         */
        public int timeoutSeconds;
        public long timestamp;

        public static InviteLiveInterconnectUnicast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InviteLiveInterconnectUnicast[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * clear() sets every field to the value writeTo skips.
         */
        public InviteLiveInterconnectUnicast() {
            clear();
        }

        public InviteLiveInterconnectUnicast clear() {
            // Numbers 0, strings "", bool false and nested user null.
            this.timestamp = 0L;
            this.inviterUserInfo = null;
            this.inviterSid = "";
            this.inviterSsid = "";
            this.isCancelInvite = false;
            this.interconnectBzType = 0;
            this.inviteType = 0;
            this.timeoutSeconds = 0;
            this.extend = "";
            this.liveBzType = 0;
            this.mediaType = 0;
            this.inviteId = 0L;
            this.cancelType = 0;
            this.connectId = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            long timestamp = this.timestamp;
            if (timestamp != 0) {
                output.writeInt64(1, timestamp);
            }
            Lpfm2ClientUser.UserInfo userInfo = this.inviterUserInfo;
            if (userInfo != null) {
                output.writeMessage(2, userInfo);
            }
            if (!this.inviterSid.equals("")) {
                output.writeString(3, this.inviterSid);
            }
            if (!this.inviterSsid.equals("")) {
                output.writeString(4, this.inviterSsid);
            }
            boolean isCancelInvite = this.isCancelInvite;
            if (isCancelInvite) {
                // Field 5 bool, sent only when true.
                output.writeBool(5, isCancelInvite);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                output.writeInt32(6, interconnectBzType);
            }
            int inviteType = this.inviteType;
            if (inviteType != 0) {
                output.writeInt32(7, inviteType);
            }
            int timeoutSeconds = this.timeoutSeconds;
            if (timeoutSeconds != 0) {
                // Field 8, tag 64.
                output.writeInt32(8, timeoutSeconds);
            }
            if (!this.extend.equals("")) {
                output.writeString(9, this.extend);
            }
            int liveBzType = this.liveBzType;
            if (liveBzType != 0) {
                output.writeInt32(10, liveBzType);
            }
            int mediaType = this.mediaType;
            if (mediaType != 0) {
                output.writeInt32(11, mediaType);
            }
            long inviteId = this.inviteId;
            if (inviteId != 0) {
                output.writeInt64(12, inviteId);
            }
            int cancelType = this.cancelType;
            if (cancelType != 0) {
                // Field 13, tag 104.
                output.writeInt32(13, cancelType);
            }
            if (!this.connectId.equals("")) {
                // The tag for field 14 is (14 << 3) | 2 = 114. It is still under 128, so it fits
                // in one byte like every tag in this file.
                output.writeString(14, this.connectId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            long timestamp = this.timestamp;
            if (timestamp != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, timestamp);
            }
            Lpfm2ClientUser.UserInfo userInfo = this.inviterUserInfo;
            if (userInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, userInfo);
            }
            if (!this.inviterSid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.inviterSid);
            }
            if (!this.inviterSsid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.inviterSsid);
            }
            boolean isCancelInvite = this.isCancelInvite;
            if (isCancelInvite) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, isCancelInvite);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, interconnectBzType);
            }
            int inviteType = this.inviteType;
            if (inviteType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, inviteType);
            }
            int timeoutSeconds = this.timeoutSeconds;
            if (timeoutSeconds != 0) {
                // Example: timeoutSeconds 30 adds 2 bytes, and 300 adds 3.
                size += CodedOutputByteBufferNano.computeInt32Size(8, timeoutSeconds);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.extend);
            }
            int liveBzType = this.liveBzType;
            if (liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, liveBzType);
            }
            int mediaType = this.mediaType;
            if (mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, mediaType);
            }
            long inviteId = this.inviteId;
            if (inviteId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(12, inviteId);
            }
            int cancelType = this.cancelType;
            if (cancelType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(13, cancelType);
            }
            if (!this.connectId.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(14, this.connectId);
            }
            return size;
        }

        /**
         * Handled tags run from 8 to 114. The three filtered cases break out of the switch on an
         * unknown value and fall back to the loop.
         */
        public InviteLiveInterconnectUnicast mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.timestamp = input.readInt64();
                        continue;
                    case 18:
                        // Created on first tag 18; later ones merge into it.
                        if (this.inviterUserInfo == null) {
                            this.inviterUserInfo = new Lpfm2ClientUser.UserInfo();
                        }
                        input.readMessage(this.inviterUserInfo);
                        continue;
                    case 26:
                        this.inviterSid = input.readString();
                        continue;
                    case 34:
                        this.inviterSsid = input.readString();
                        continue;
                    case 40:
                        // Tag 40 is field 5 as a varint bool.
                        this.isCancelInvite = input.readBool();
                        continue;
                    case 48:
                        this.interconnectBzType = input.readInt32();
                        continue;
                    case 56:
                        // Read, then checked against the IT_ values.
                        int inviteType = input.readInt32();
                        if (!(inviteType == 0 || inviteType == 1 || inviteType == 2)) {
                            // Drops the value and keeps parsing, since break exits only the
                            // switch.
                            break;
                        } else {
                            this.inviteType = inviteType;
                            continue;
                        }
                    case 64:
                        // timeoutSeconds takes any int32.
                        this.timeoutSeconds = input.readInt32();
                        continue;
                    case 74:
                        this.extend = input.readString();
                        continue;
                    case 80:
                        // liveBzType is stored without a check.
                        this.liveBzType = input.readInt32();
                        continue;
                    case 88:
                        int mediaType = input.readInt32();
                        if (!(mediaType == 0 || mediaType == 1 || mediaType == 2 || mediaType == 3)) {
                            break;
                        } else {
                            this.mediaType = mediaType;
                            continue;
                        }
                    case 96:
                        this.inviteId = input.readInt64();
                        continue;
                    case 104:
                        // Read, then checked against 0 to 3.
                        int cancelType = input.readInt32();
                        if (!(cancelType == 0 || cancelType == 1 || cancelType == 2 || cancelType == 3)) {
                            // An out-of-range cancelType is discarded and the field keeps its
                            // previous value.
                            break;
                        } else {
                            this.cancelType = cancelType;
                            continue;
                        }
                    case 114:
                        // Tag 114 is field 14, connectId.
                        this.connectId = input.readString();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "InviteLiveInterconnectUnicast" : parent;
        }
    }

    /**
     * baseResp (1), waitSeconds (2), extend (3) and connectId (4).
     */
    public static final class InviteLiveInterconnectResp extends MessageNano {
        private static volatile InviteLiveInterconnectResp[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 2;
        public static final int none = 0;
        public Lpfm2ClientBaseCommon.BaseResp baseResp;
        public String connectId;
        public String extend;
        /**
         * int32 field 2; any value is stored on read.
         */
        public int waitSeconds;

        public static InviteLiveInterconnectResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InviteLiveInterconnectResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public InviteLiveInterconnectResp() {
            clear();
        }

        /**
         * Releases baseResp and zeroes or empties the rest.
         */
        public InviteLiveInterconnectResp clear() {
            this.baseResp = null;
            this.waitSeconds = 0;
            this.extend = "";
            this.connectId = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            if (baseResp != null) {
                output.writeMessage(1, baseResp);
            }
            int waitSeconds = this.waitSeconds;
            if (waitSeconds != 0) {
                // Tag 16 and the value; 0 is left out.
                output.writeInt32(2, waitSeconds);
            }
            if (!this.extend.equals("")) {
                output.writeString(3, this.extend);
            }
            if (!this.connectId.equals("")) {
                output.writeString(4, this.connectId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            if (baseResp != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, baseResp);
            }
            int waitSeconds = this.waitSeconds;
            if (waitSeconds != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, waitSeconds);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.extend);
            }
            if (!this.connectId.equals("")) {
                // connectId is the last field, so its term is returned directly.
                return size + CodedOutputByteBufferNano.computeStringSize(4, this.connectId);
            }
            return size;
        }

        /**
         * Tag 10 is nested, 16 a varint, and 26 and 34 strings.
         */
        public InviteLiveInterconnectResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    if (this.baseResp == null) {
                        this.baseResp = new Lpfm2ClientBaseCommon.BaseResp();
                    }
                    input.readMessage(this.baseResp);
                } else if (tag == 16) {
                    // No range check on waitSeconds.
                    this.waitSeconds = input.readInt32();
                } else if (tag == 26) {
                    this.extend = input.readString();
                } else if (tag != 34) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // Tag 34 ends up here.
                    this.connectId = input.readString();
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "InviteLiveInterconnectResp" : parent;
        }
    }

    /**
     * Eleven fields from inviterSid (1) to mediaType (11). inviteType, cancelType and mediaType
     * are range-checked in mergeFrom.
     */
    public static final class InviteLiveInterconnectReq extends MessageNano {
        private static volatile InviteLiveInterconnectReq[] _emptyArray;
        public static final int max = 1019;
        public static final int min = 1;
        public static final int none = 0;
        public int cancelType;
        public String extend;
        public int interconnectBzType;
        public int inviteType;
        public String inviteeSid;
        public String inviteeSsid;
        /**
         * int64 field 3; 0 is never sent.
         */
        public long inviteeUid;
        public String inviterSid;
        public String inviterSsid;
        /**
         * Field 7 bool; only true is written.
         */
        public boolean isCancelInvite;
        public int mediaType;

        public static InviteLiveInterconnectReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InviteLiveInterconnectReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * clear() puts every field at its skipped default.
         */
        public InviteLiveInterconnectReq() {
            clear();
        }

        /**
         * All strings start as "" because writeTo and computeSerializedSize call equals on them; numbers start at 0 and
         * isCancelInvite at false.
         */
        public InviteLiveInterconnectReq clear() {
            this.inviterSid = "";
            this.inviterSsid = "";
            this.inviteeUid = 0L;
            this.inviteeSid = "";
            this.inviteeSsid = "";
            this.inviteType = 0;
            this.isCancelInvite = false;
            this.cancelType = 0;
            this.interconnectBzType = 0;
            this.extend = "";
            this.mediaType = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.inviterSid.equals("")) {
                output.writeString(1, this.inviterSid);
            }
            if (!this.inviterSsid.equals("")) {
                output.writeString(2, this.inviterSsid);
            }
            long inviteeUid = this.inviteeUid;
            if (inviteeUid != 0) {
                // Tag 24 followed by the int64 varint.
                output.writeInt64(3, inviteeUid);
            }
            if (!this.inviteeSid.equals("")) {
                output.writeString(4, this.inviteeSid);
            }
            if (!this.inviteeSsid.equals("")) {
                output.writeString(5, this.inviteeSsid);
            }
            int inviteType = this.inviteType;
            if (inviteType != 0) {
                output.writeInt32(6, inviteType);
            }
            boolean isCancelInvite = this.isCancelInvite;
            if (isCancelInvite) {
                // 2 bytes when true: tag 56 and the value 1.
                output.writeBool(7, isCancelInvite);
            }
            int cancelType = this.cancelType;
            if (cancelType != 0) {
                // Field 8, tag 64.
                output.writeInt32(8, cancelType);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                output.writeInt32(9, interconnectBzType);
            }
            if (!this.extend.equals("")) {
                output.writeString(10, this.extend);
            }
            int mediaType = this.mediaType;
            if (mediaType != 0) {
                // Field 11, tag 88, the last field written.
                output.writeInt32(11, mediaType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.inviterSid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.inviterSid);
            }
            if (!this.inviterSsid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.inviterSsid);
            }
            long inviteeUid = this.inviteeUid;
            if (inviteeUid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, inviteeUid);
            }
            if (!this.inviteeSid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.inviteeSid);
            }
            if (!this.inviteeSsid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.inviteeSsid);
            }
            int inviteType = this.inviteType;
            if (inviteType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, inviteType);
            }
            boolean isCancelInvite = this.isCancelInvite;
            if (isCancelInvite) {
                size += CodedOutputByteBufferNano.computeBoolSize(7, isCancelInvite);
            }
            int cancelType = this.cancelType;
            if (cancelType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, cancelType);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, interconnectBzType);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.extend);
            }
            int mediaType = this.mediaType;
            if (mediaType != 0) {
                // mediaType is the last term, so it is returned directly.
                return size + CodedOutputByteBufferNano.computeInt32Size(11, mediaType);
            }
            return size;
        }

        /**
         * Tags 10 to 42 cover fields 1 to 5. 48, 64 and 88 are the filtered enum-like ints, 56 the
         * bool, 72 interconnectBzType and 82 extend.
         */
        public InviteLiveInterconnectReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.inviterSid = input.readString();
                        continue;
                    case 18:
                        this.inviterSsid = input.readString();
                        continue;
                    case 24:
                        this.inviteeUid = input.readInt64();
                        continue;
                    case 34:
                        this.inviteeSid = input.readString();
                        continue;
                    case 42:
                        this.inviteeSsid = input.readString();
                        continue;
                    case 48:
                        int inviteType = input.readInt32();
                        // Accepts the IT_ values 0 to 2.
                        if (!(inviteType == 0 || inviteType == 1 || inviteType == 2)) {
                            // Exits the switch only; the loop reads on and inviteType is
                            // unchanged.
                            break;
                        } else {
                            this.inviteType = inviteType;
                            continue;
                        }
                    case 56:
                        this.isCancelInvite = input.readBool();
                        continue;
                    case 64:
                        int cancelType = input.readInt32();
                        // Accepts the CT_ values 0 to 3; anything else is dropped.
                        if (!(cancelType == 0 || cancelType == 1 || cancelType == 2 || cancelType == 3)) {
                            break;
                        } else {
                            this.cancelType = cancelType;
                            continue;
                        }
                    case 72:
                        this.interconnectBzType = input.readInt32();
                        continue;
                    case 82:
                        this.extend = input.readString();
                        continue;
                    case 88:
                        int mediaType = input.readInt32();
                        // Accepts 0 to 3; other values are discarded.
                        if (!(mediaType == 0 || mediaType == 1 || mediaType == 2 || mediaType == 3)) {
                            break;
                        } else {
                            this.mediaType = mediaType;
                            continue;
                        }
                    default:
                        // Unknown tags are skipped; a false result ends parsing.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "InviteLiveInterconnectReq" : parent;
        }
    }

    /**
     * Entry type of LiveInterconnectingInfo.connectInfos and
     * ReplyInviteLiveInterconnectResp.liveInterconnectInfos. It holds sid, ssid, a nested user,
     * interconnectBzType and extend as fields 1 to 5.
     */
    public static final class LiveInterconnectInfo extends MessageNano {
        private static volatile LiveInterconnectInfo[] _emptyArray;
        public String extend;
        public int interconnectBzType;
        public String sid;
        public String ssid;
        /**
         * Nested field 3; null means absent.
         */
        public Lpfm2ClientUser.UserInfo user;

        public static LiveInterconnectInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInterconnectInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so the strings are "" and user is null.
         */
        public LiveInterconnectInfo() {
            clear();
        }

        /**
         * user null means absent; strings start as "" so equals in writeTo and computeSerializedSize never meets null.
         */
        public LiveInterconnectInfo clear() {
            this.sid = "";
            this.ssid = "";
            this.user = null;
            this.interconnectBzType = 0;
            this.extend = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.sid.equals("")) {
                output.writeString(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                output.writeString(2, this.ssid);
            }
            Lpfm2ClientUser.UserInfo userInfo = this.user;
            if (userInfo != null) {
                // Tag 26 and the nested size, whenever user is set.
                output.writeMessage(3, userInfo);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                output.writeInt32(4, interconnectBzType);
            }
            if (!this.extend.equals("")) {
                // Field 5, tag 42.
                output.writeString(5, this.extend);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.sid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.ssid);
            }
            Lpfm2ClientUser.UserInfo userInfo = this.user;
            if (userInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, userInfo);
            }
            int interconnectBzType = this.interconnectBzType;
            if (interconnectBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, interconnectBzType);
            }
            if (!this.extend.equals("")) {
                // Example: extend "x" adds 1 + 1 + 1 = 3 bytes.
                return size + CodedOutputByteBufferNano.computeStringSize(5, this.extend);
            }
            return size;
        }

        /**
         * Tags 10, 18 and 42 are strings, 26 the nested user and 32 the int32.
         */
        public LiveInterconnectInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.sid = input.readString();
                } else if (tag == 18) {
                    this.ssid = input.readString();
                } else if (tag == 26) {
                    // Created on first tag 26; later entries merge into the same UserInfo.
                    if (this.user == null) {
                        this.user = new Lpfm2ClientUser.UserInfo();
                    }
                    input.readMessage(this.user);
                } else if (tag == 32) {
                    this.interconnectBzType = input.readInt32();
                } else if (tag != 42) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // Tag 42 ends up here; the last extend on the wire wins.
                    this.extend = input.readString();
                }
            }
        }

        @Override
        public String toString() {
            String parent = super.toString();
            return parent == null || parent.isEmpty() ? "LiveInterconnectInfo" : parent;
        }
    }
}
