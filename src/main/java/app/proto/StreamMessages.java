/*
 * Defines protocol-buffer nano message classes that turn their public fields into wire bytes and
 * back. Every class follows one cycle. reset() sets the defaults and marks the cached size stale.
 * computeSerializedSize() and writeTo() visit the same non-default fields in the same order, so a
 * length prefix always matches the bytes that follow it. mergeFrom() reads tags until the input
 * ends and branches on each tag value. SubscribeInfo, StreamRecord and ChannelRecord nest
 * UserInfo, StreamConfig and ChannelGroup values as repeated sub-messages, and most classes carry
 * an optional extra sub-message at field 100. Several status fields keep only the result codes
 * listed at the top.
 */
package app.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import tv.athena.live.streambase.protocol.nano.ProtocolMessages;

/**
 * Holds the message classes and the shared result-code constants. Nested classes of an interface
 * are implicitly public and static, so each message is created without an outer instance, and
 * every class can use the CODE_ constants unqualified.
 */
public interface StreamMessages {

    // Result codes accepted by the code fields of the messages below
    int RESULT_NONE = 0;
    /**
     * Together with 0, these eight values are the only ones that mergeFrom stores in the int
     * fields of StreamModeInfo, ChannelStatus, RouteInfo and StreamStatus. Any other number read
     * from the wire is dropped there.
     */
    int CODE_BAD_REQUEST = 400;
    int CODE_UNAUTHORIZED = 401;
    int CODE_FORBIDDEN = 403;
    int CODE_NOT_FOUND = 404;
    int CODE_TIMEOUT = 408;
    int CODE_SERVER_ERROR = 500;
    int CODE_UNAVAILABLE = 503;
    int CODE_GATEWAY_TIMEOUT = 504;

    /**
     * Carries a nick string and an avatar string at fields 7 and 8, plus an optional extra
     * sub-message at field 6. It is the element type of SubscribeInfo.users.
     */
    final class UserInfo extends MessageNano {

        /**
         * Holds the one shared zero-length array, created on the first call to emptyArray(). It is
         * volatile so that a thread which sees it non-null also sees the finished array.
         */
        private static volatile UserInfo[] cache;

        /**
         * Uses double-checked locking on the library's lazy-init lock. The outer null test keeps
         * later calls free of locking, and the inner test stops two racing threads from both
         * allocating. A zero-length array has no slots to change, so one instance can be the
         * default for every message.
         */
        public static UserInfo[] emptyArray()

        {
            if (cache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (cache == null) {
                        cache = new UserInfo[0];
                    }
                }
            }
            return cache;
        }

        /**
         * Optional sub-message, null when absent and written as field 6 only when set.
         */
        public ProtocolMessages.ThunderStream extra;

        /**
         * Must be non-null when the message is sized or written, because both paths call equals on
         * it. The empty string counts as absent and is never written.
         */
        public String nick;

        public String avatar;

        public UserInfo()

        {
            // Each constructor here delegates to reset(), so a new message holds the same defaults
            // as a cleared one.
            reset();
        }

        /**
         * Restores the defaults and returns this for chaining. Setting cachedSize to -1 marks the
         * library's cached encoded length as not yet computed, so getCachedSize() recomputes it
         * instead of returning a length for old contents.
         */
        public UserInfo reset() {
            extra = null;
            nick = "";
            avatar = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes only fields that differ from their defaults, in ascending field number. mergeFrom
         * leaves absent fields at the values reset() gave them, so a round trip into a fresh
         * message loses nothing by skipping them.
         */
        @Override

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (extra != null) {
                // writeMessage writes the sub-message's cached size as the length prefix and then
                // its bytes. Changing extra after the sizes were computed but before this call
                // would make the prefix wrong.
                output.writeMessage(6, extra);
            }
            if (!nick.equals("")) {
                output.writeString(7, nick);
            }
            if (!avatar.equals("")) {
                output.writeString(8, avatar);
            }
            super.writeTo(output);
        }

        @Override

        protected int computeSerializedSize() {
            // Must count exactly the fields writeTo writes, under the same conditions. The
            // enclosing message writes this total as the length prefix, so any mismatch would
            // misalign every field a reader sees after this message.
            int size = super.computeSerializedSize();
            if (extra != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, extra);
            }
            if (!nick.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, nick);
            }
            if (!avatar.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, avatar);
            }
            return size;
        }

        /**
         * Reads one tag after another until readTag returns 0, at the end of the input or of the
         * current length limit. Each tag is the field number shifted left three bits, OR'd with
         * the wire type.
         */
        @Override

        public UserInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // 50 = 6 << 3 | 2, field 6 length-delimited. An existing extra is reused, so a
                // second occurrence on the wire merges into the first instead of replacing it.
                if (tag == 50) {
                    if (extra == null) {
                        extra = new ProtocolMessages.ThunderStream();
                    }
                    input.readMessage(extra);
                }
                else if (tag == 58) {
                    // 58 = 7 << 3 | 2. For a single string field the last occurrence wins.
                    nick = input.readString();
                }
                else if (tag == 66) {
                    // 66 = 8 << 3 | 2, the avatar.
                    avatar = input.readString();
                }
                else {
                    // Unknown tags are skipped and their bytes discarded, so re-serializing this
                    // message drops them. A false result, which the library gives for an end-group
                    // tag, ends this message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        /**
         * Parses a whole buffer into a fresh message. The library throws
         * InvalidProtocolBufferNanoException when the bytes are malformed.
         */
        public static UserInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UserInfo(), data);
        }

        /**
         * Reads from the stream's current position up to its limit. When this message is embedded
         * in a larger stream, the limit must be set first or the parse runs on into the following
         * fields.
         */
        public static UserInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new UserInfo().mergeFrom(input);
        }
    }

    /**
     * Holds a timestamp, a name, a repeated list of UserInfo entries and an optional extra. They
     * sit at fields 7, 8, 10 and 100.
     */
    final class SubscribeInfo extends MessageNano {

        private static volatile SubscribeInfo[] cache;

        public static SubscribeInfo[] emptyArray()

        {
            if (cache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (cache == null) {
                        cache = new SubscribeInfo[0];
                    }
                }
            }
            return cache;
        }

        /**
         * Optional sub-message at field 100. Its tag 802 needs two varint bytes because it is at
         * least 128, and it is written last.
         */
        public ProtocolMessages.StatsReport extra;

        /**
         * Read and written as unsigned 64-bit. A wire value at or above 2^63 lands here as a
         * negative long, and zero is never written.
         */
        public long timestamp;

        public String name;

        /**
         * Null elements are skipped both by writeTo and by the size count, so they vanish on a
         * round trip.
         */
        public UserInfo[] users;

        public SubscribeInfo()

        {
            reset();
        }

        public SubscribeInfo reset() {
            extra = null;
            timestamp = 0L;
            name = "";
            // Starts as the shared empty array rather than null. mergeFrom then copies from it,
            // with a length of 0, when the first run of field 10 arrives.
            users = UserInfo.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields go out in the order 7, 8, 10, 100. The reader accepts any order, but keeping
            // writeTo and computeSerializedSize in step is what matters.
            if (timestamp != 0L) {
                output.writeUInt64(7, timestamp);
            }
            if (!name.equals("")) {
                output.writeString(8, name);
            }
            // Each non-null element becomes a separate field-10 entry, and the array order is kept
            // on the wire.
            if (users != null && users.length > 0) {
                for (int i = 0; i < users.length; i++) {
                    UserInfo element = users[i];
                    if (element != null) {
                        output.writeMessage(10, element);
                    }
                }
            }
            if (extra != null) {
                output.writeMessage(100, extra);
            }
            super.writeTo(output);
        }

        @Override

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(7, timestamp);
            }
            if (!name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, name);
            }
            // Each counted element adds its tag, its length varint and its body, matching one
            // writeMessage call in writeTo.
            if (users != null && users.length > 0) {
                for (int i = 0; i < users.length; i++) {
                    UserInfo element = users[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(10, element);
                    }
                }
            }
            if (extra != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(100, extra);
            }
            return size;
        }

        @Override

        public SubscribeInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // 56 = 7 << 3 | 0, field 7 as a varint.
                if (tag == 56) {
                    timestamp = input.readUInt64();
                }
                else if (tag == 66) {
                    name = input.readString();
                }
                else if (tag == 82) {
                    // append the run of repeated entries to the existing array
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
                    // i starts at the current length, so entries from this run are placed after
                    // those from earlier runs. getRepeatedFieldArrayLength has already counted the
                    // consecutive field-10 tags ahead and rewound to the first entry.
                    int i = users == null ? 0 : users.length;
                    // Example: with 2 users already held and a run of 3 on the wire, arrayLength
                    // is 3. The new array then has 5 slots, and the first 2 are copied from the
                    // old array.
                    UserInfo[] newArray = new UserInfo[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(users, 0, newArray, 0, i);
                    }
                    // Reads every entry but the last, each followed by readTag to consume the next
                    // field-10 tag. In the example this fills slots 2 and 3.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new UserInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // The last entry is read without taking a tag, so the outer loop's readTag
                    // sees whatever follows the run. In the example this fills slot 4, and a run
                    // of 1 skips the loop and comes straight here.
                    newArray[i] = new UserInfo();
                    input.readMessage(newArray[i]);
                    users = newArray;
                }
                else if (tag == 802) {
                    // 802 = 100 << 3 | 2. An existing extra is merged into rather than replaced.
                    if (extra == null) {
                        extra = new ProtocolMessages.StatsReport();
                    }
                    input.readMessage(extra);
                }
                else {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        public static SubscribeInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SubscribeInfo(), data);
        }

        public static SubscribeInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SubscribeInfo().mergeFrom(input);
        }

        public static final int MODE_NONE = 0;

        /**
         * This value is the same in every class here that declares CMD_CODE, while TAG_ID differs
         * from class to class.
         */
        public static final int CMD_CODE = 9700;

        public static final int TAG_ID = 55;
    }

    /**
     * Carries one int at field 2 plus an optional extra at field 100. mergeFrom keeps that int
     * only when it is 0 or one of the listed result codes.
     */
    final class StreamModeInfo extends MessageNano {

        private static volatile StreamModeInfo[] cache;

        public static StreamModeInfo[] emptyArray()

        {
            if (cache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (cache == null) {
                        cache = new StreamModeInfo[0];
                    }
                }
            }
            return cache;
        }

        public ProtocolMessages.StatsReport extra;

        /**
         * mergeFrom accepts only 0 or a CODE_ constant here. Code that assigns this field directly
         * can set any int, and writeTo sends it unchanged.
         */
        public int mode;

        public static final int MODE_NONE = 0;

        public StreamModeInfo()

        {
            reset();
        }

        public StreamModeInfo reset() {
            extra = null;
            // MODE_NONE is 0, so a reset message writes nothing for this field.
            mode = MODE_NONE;
            cachedSize = -1;
            return this;
        }

        @Override

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // writeInt32 sign-extends a negative value and sends it as a ten-byte varint.
            if (mode != MODE_NONE) {
                output.writeInt32(2, mode);
            }
            if (extra != null) {
                output.writeMessage(100, extra);
            }
            super.writeTo(output);
        }

        @Override

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (mode != MODE_NONE) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, mode);
            }
            if (extra != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(100, extra);
            }
            return size;
        }

        @Override

        public StreamModeInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                int value;
                // 16 = 2 << 3 | 0, field 2 as a varint.
                if (tag == 16) {
                    value = input.readInt32();
                    // only known result codes are stored
                    switch (value) {
                        // Example: 404 is stored. 418 matches no case, so mode keeps whatever it
                        // held before, which is 0 after reset.
                        case MODE_NONE:
                        case CODE_SERVER_ERROR:
                        case CODE_UNAVAILABLE:
                        case CODE_GATEWAY_TIMEOUT:
                        case CODE_BAD_REQUEST:
                        case CODE_UNAUTHORIZED:
                        case CODE_FORBIDDEN:
                        case CODE_NOT_FOUND:
                        case CODE_TIMEOUT:
                            mode = value;
                            break;
                    }
                }
                else if (tag == 802) {
                    if (extra == null) {
                        extra = new ProtocolMessages.StatsReport();
                    }
                    input.readMessage(extra);
                }
                else {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        public static StreamModeInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StreamModeInfo(), data);
        }

        public static StreamModeInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new StreamModeInfo().mergeFrom(input);
        }

        public static final int CMD_CODE = 9700;

        /**
         * TAG_ID for this class; the eight TAG_ID values in this interface are all different.
         */
        public static final int TAG_ID = 58;
    }

    /**
     * Describes a record by timestamp, name, description, repeated StreamConfig items, repeated
     * ChannelGroup groups and an optional extra. Its field numbers and types match ChannelRecord
     * exactly, so the bytes of one parse as the other.
     */
    final class StreamRecord extends MessageNano {

        private static volatile StreamRecord[] cache;

        public static StreamRecord[] emptyArray()

        {
            if (cache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (cache == null) {
                        cache = new StreamRecord[0];
                    }
                }
            }
            return cache;
        }

        public ProtocolMessages.StatsReport extra;

        public long timestamp;

        public String name;

        public String description;

        /**
         * StreamConfig entries written at field 11; null elements are left out.
         */
        public StreamConfig[] items;

        /**
         * ChannelGroup entries written at field 12; null elements are left out.
         */
        public ChannelGroup[] groups;

        public StreamRecord()

        {
            reset();
        }

        public StreamRecord reset() {
            extra = null;
            timestamp = 0L;
            name = "";
            description = "";
            // Both arrays start as their class's shared empty array, never null. writeTo and the
            // size count still test for null, in case code sets them to null directly.
            items = StreamConfig.emptyArray();
            groups = ChannelGroup.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields go out in the order 7, 8, 10, 11, 12, 100.
            if (timestamp != 0L) {
                output.writeUInt64(7, timestamp);
            }
            if (!name.equals("")) {
                output.writeString(8, name);
            }
            if (!description.equals("")) {
                output.writeString(10, description);
            }
            if (items != null && items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    StreamConfig element = items[i];
                    if (element != null) {
                        output.writeMessage(11, element);
                    }
                }
            }
            if (groups != null && groups.length > 0) {
                for (int i = 0; i < groups.length; i++) {
                    ChannelGroup element = groups[i];
                    if (element != null) {
                        output.writeMessage(12, element);
                    }
                }
            }
            if (extra != null) {
                output.writeMessage(100, extra);
            }
            super.writeTo(output);
        }

        @Override

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(7, timestamp);
            }
            if (!name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, name);
            }
            if (!description.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, description);
            }
            // Each non-null item adds its tag, length varint and body, one per writeMessage call
            // in writeTo.
            if (items != null && items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    StreamConfig element = items[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(11, element);
                    }
                }
            }
            if (groups != null && groups.length > 0) {
                for (int i = 0; i < groups.length; i++) {
                    ChannelGroup element = groups[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(12, element);
                    }
                }
            }
            if (extra != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(100, extra);
            }
            return size;
        }

        @Override

        public StreamRecord mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 56) {
                    timestamp = input.readUInt64();
                }
                else if (tag == 66) {
                    name = input.readString();
                }
                else if (tag == 82) {
                    // 82 = 10 << 3 | 2, the description. The same tag value means the users list
                    // in SubscribeInfo, so a tag value only has meaning within its own class.
                    description = input.readString();
                }
                else if (tag == 90) {
                    // append the run of repeated entries to the existing array
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 90);
                    // 90 = 11 << 3 | 2. Runs of items that are split by other fields on the wire
                    // are joined into one array in the order they arrive.
                    int i = items == null ? 0 : items.length;
                    StreamConfig[] newArray = new StreamConfig[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(items, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new StreamConfig();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new StreamConfig();
                    input.readMessage(newArray[i]);
                    items = newArray;
                }
                else if (tag == 98) {
                    // 98 = 12 << 3 | 2. groups uses the same look-ahead count, copy and
                    // read-then-tag loop as items.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 98);
                    int i = groups == null ? 0 : groups.length;
                    ChannelGroup[] newArray = new ChannelGroup[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(groups, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ChannelGroup();
                        input.readMessage(newArray[i]);
                        // This tag is known to be field 12, because the look-ahead counted exactly
                        // this many consecutive field-12 tags.
                        input.readTag();
                    }
                    newArray[i] = new ChannelGroup();
                    input.readMessage(newArray[i]);
                    groups = newArray;
                }
                else if (tag == 802) {
                    // 802 = 100 << 3 | 2. A repeated extra merges into the existing one.
                    if (extra == null) {
                        extra = new ProtocolMessages.StatsReport();
                    }
                    input.readMessage(extra);
                }
                else {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        public static StreamRecord parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StreamRecord(), data);
        }

        public static StreamRecord parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new StreamRecord().mergeFrom(input);
        }

        public static final int MODE_NONE = 0;

        public static final int CMD_CODE = 9700;

        /**
         * TAG_ID for this class, one of eight distinct values in this interface.
         */
        public static final int TAG_ID = 57;

    }

    /**
     * Has the same fields, tags and code paths as StreamRecord, and differs only in its TAG_ID.
     */
    final class ChannelRecord extends MessageNano {

        private static volatile ChannelRecord[] cache;

        public static ChannelRecord[] emptyArray()

        {
            if (cache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (cache == null) {
                        cache = new ChannelRecord[0];
                    }
                }
            }
            return cache;
        }

        public ProtocolMessages.StatsReport extra;

        public long timestamp;

        public String name;

        public String description;

        public StreamConfig[] items;

        public ChannelGroup[] groups;

        public ChannelRecord()

        {
            reset();
        }

        /**
         * Restores the same defaults as StreamRecord.reset and marks the cached size stale.
         */
        public ChannelRecord reset() {
            extra = null;
            timestamp = 0L;
            name = "";
            description = "";
            items = StreamConfig.emptyArray();
            groups = ChannelGroup.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields go out in the order 7, 8, 10, 11, 12, 100, the same as StreamRecord.
            if (timestamp != 0L) {
                output.writeUInt64(7, timestamp);
            }
            if (!name.equals("")) {
                output.writeString(8, name);
            }
            if (!description.equals("")) {
                output.writeString(10, description);
            }
            // Non-null items only, each as its own field-11 entry.
            if (items != null && items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    StreamConfig element = items[i];
                    if (element != null) {
                        output.writeMessage(11, element);
                    }
                }
            }
            if (groups != null && groups.length > 0) {
                for (int i = 0; i < groups.length; i++) {
                    ChannelGroup element = groups[i];
                    if (element != null) {
                        output.writeMessage(12, element);
                    }
                }
            }
            if (extra != null) {
                output.writeMessage(100, extra);
            }
            super.writeTo(output);
        }

        @Override

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(7, timestamp);
            }
            if (!name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, name);
            }
            if (!description.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, description);
            }
            // Must count the same non-null items that writeTo writes.
            if (items != null && items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    StreamConfig element = items[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(11, element);
                    }
                }
            }
            if (groups != null && groups.length > 0) {
                for (int i = 0; i < groups.length; i++) {
                    ChannelGroup element = groups[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(12, element);
                    }
                }
            }
            if (extra != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(100, extra);
            }
            return size;
        }

        @Override

        public ChannelRecord mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 56) {
                    timestamp = input.readUInt64();
                }
                else if (tag == 66) {
                    name = input.readString();
                }
                else if (tag == 82) {
                    description = input.readString();
                }
                else if (tag == 90) {
                    // append the run of repeated entries to the existing array
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 90);
                    // 90 = 11 << 3 | 2. The count comes from a look-ahead over consecutive
                    // field-11 tags, and new entries go after the existing ones.
                    int i = items == null ? 0 : items.length;
                    StreamConfig[] newArray = new StreamConfig[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(items, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new StreamConfig();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new StreamConfig();
                    input.readMessage(newArray[i]);
                    items = newArray;
                }
                else if (tag == 98) {
                    // 98 = 12 << 3 | 2, using the same append scheme for groups.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 98);
                    int i = groups == null ? 0 : groups.length;
                    ChannelGroup[] newArray = new ChannelGroup[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(groups, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ChannelGroup();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // The final group in the run is read without taking a tag, leaving the next
                    // tag for the outer loop.
                    newArray[i] = new ChannelGroup();
                    input.readMessage(newArray[i]);
                    groups = newArray;
                }
                else if (tag == 802) {
                    if (extra == null) {
                        extra = new ProtocolMessages.StatsReport();
                    }
                    input.readMessage(extra);
                }
                else {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        public static ChannelRecord parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChannelRecord(), data);
        }

        public static ChannelRecord parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ChannelRecord().mergeFrom(input);
        }

        public static final int MODE_NONE = 0;

        public static final int CMD_CODE = 9700;

        /**
         * TAG_ID for this class, one of eight distinct values in this interface.
         */
        public static final int TAG_ID = 53;
    }

    /**
     * A single filtered status int at field 2 plus an optional extra at field 100. It is laid out
     * byte for byte like StreamModeInfo and StreamStatus.
     */
    final class ChannelStatus extends MessageNano {

        private static volatile ChannelStatus[] cache;

        public static ChannelStatus[] emptyArray()

        {
            if (cache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (cache == null) {
                        cache = new ChannelStatus[0];
                    }
                }
            }
            return cache;
        }

        public ProtocolMessages.StatsReport extra;

        /**
         * After mergeFrom this holds 0 or a CODE_ constant. Direct assignment is not filtered.
         */
        public int status;

        public static final int MODE_NONE = 0;

        public ChannelStatus()

        {
            reset();
        }

        public ChannelStatus reset() {
            extra = null;
            status = MODE_NONE;
            cachedSize = -1;
            return this;
        }

        @Override

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A zero status is left out, and the reader then sees 0 from reset.
            if (status != MODE_NONE) {
                output.writeInt32(2, status);
            }
            if (extra != null) {
                output.writeMessage(100, extra);
            }
            super.writeTo(output);
        }

        @Override

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (status != MODE_NONE) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, status);
            }
            if (extra != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(100, extra);
            }
            return size;
        }

        @Override

        public ChannelStatus mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                int value;
                // 16 = 2 << 3 | 0, field 2 as a varint.
                if (tag == 16) {
                    value = input.readInt32();
                    // only known result codes are stored
                    switch (value) {
                        // Example: 503 is stored. 200 matches no case and is dropped, leaving the
                        // previous status.
                        case MODE_NONE:
                        case CODE_SERVER_ERROR:
                        case CODE_UNAVAILABLE:
                        case CODE_GATEWAY_TIMEOUT:
                        case CODE_BAD_REQUEST:
                        case CODE_UNAUTHORIZED:
                        case CODE_FORBIDDEN:
                        case CODE_NOT_FOUND:
                        case CODE_TIMEOUT:
                            status = value;
                            break;
                    }
                }
                else if (tag == 802) {
                    if (extra == null) {
                        extra = new ProtocolMessages.StatsReport();
                    }
                    input.readMessage(extra);
                }
                else {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        public static ChannelStatus parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChannelStatus(), data);
        }

        public static ChannelStatus parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ChannelStatus().mergeFrom(input);
        }

        public static final int CMD_CODE = 9700;

        /**
         * TAG_ID for this class, one of eight distinct values in this interface.
         */
        public static final int TAG_ID = 54;
    }

    /**
     * Carries a repeated string list at field 7, a byte array at field 8 and an optional extra at
     * field 100.
     */
    final class TaggedPayload extends MessageNano {

        private static volatile TaggedPayload[] cache;

        public static TaggedPayload[] emptyArray()

        {
            if (cache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (cache == null) {
                        cache = new TaggedPayload[0];
                    }
                }
            }
            return cache;
        }

        public static final int MODE_NONE = 0;

        public static final int CMD_CODE = 9700;

        public static final int TAG_ID = 51;

        public ProtocolMessages.StatsReport extra;

        /**
         * Null entries are left out when writing and are not counted in the size.
         */
        public String[] tags;

        /**
         * Compared by content with the library's empty array. Any non-empty array is written, and
         * an empty one is not, whatever instance it is.
         */
        public byte[] payload;

        public TaggedPayload()

        {
            reset();
        }

        public TaggedPayload reset() {
            extra = null;
            // Defaults come from the library's shared empty string and byte arrays.
            tags = WireFormatNano.EMPTY_STRING_ARRAY;
            payload = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each non-null string becomes its own field-7 entry. Empty strings inside the array
            // are still written, unlike a single string field.
            if (tags != null && tags.length > 0) {
                for (int i = 0; i < tags.length; i++) {
                    String element = tags[i];
                    if (element != null) {
                        output.writeString(7, element);
                    }
                }
            }
            if (!Arrays.equals(payload, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(8, payload);
            }
            if (extra != null) {
                output.writeMessage(100, extra);
            }
            super.writeTo(output);
        }

        @Override

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (tags != null && tags.length > 0) {
                // dataCount counts only the entries writeTo will write, so the tag bytes added
                // below match.
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < tags.length; i++) {
                    String element = tags[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                // Tag 58 for field 7 is below 128 and so fits in one varint byte. Example: tags
                // {"ab", null, "c"} give a dataSize of 3 + 2 = 5 and a dataCount of 2, which adds
                // 7 bytes.
                size += dataSize;
                // one tag byte per non-null entry
                size += 1 * dataCount;
            }
            if (!Arrays.equals(payload, WireFormatNano.EMPTY_BYTES)) {
                // Counts the tag, the length varint and the raw bytes.
                size += CodedOutputByteBufferNano.computeBytesSize(8, payload);
            }
            if (extra != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(100, extra);
            }
            return size;
        }

        @Override

        public TaggedPayload mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // 58 = 7 << 3 | 2, the string list. The strings are read directly, with no
                // sub-message objects.
                if (tag == 58) {
                    // append the run of repeated entries to the existing array
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                    int i = tags == null ? 0 : tags.length;
                    String[] newArray = new String[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(tags, 0, newArray, 0, i);
                    }
                    // Every string but the last is followed by readTag, which consumes the next
                    // field-7 tag counted by the look-ahead.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    newArray[i] = input.readString();
                    tags = newArray;
                }
                else if (tag == 66) {
                    // 66 = 8 << 3 | 2. A later payload replaces an earlier one.
                    payload = input.readBytes();
                }
                else if (tag == 802) {
                    // 802 = 100 << 3 | 2. A repeated extra merges into the existing one.
                    if (extra == null) {
                        extra = new ProtocolMessages.StatsReport();
                    }
                    input.readMessage(extra);
                }
                else {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        public static TaggedPayload parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TaggedPayload(), data);
        }

        public static TaggedPayload parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new TaggedPayload().mergeFrom(input);
        }
    }

    /**
     * A group record with a type code, three strings and a repeated list of members, at fields 3
     * and 5 to 8. It has no extra field and no CMD_CODE.
     */
    final class ChannelGroup extends MessageNano {

        private static volatile ChannelGroup[] cache;

        public static ChannelGroup[] emptyArray()

        {
            if (cache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (cache == null) {
                        cache = new ChannelGroup[0];
                    }
                }
            }
            return cache;
        }

        /**
         * Unsigned 32-bit on the wire, so values above Integer.MAX_VALUE appear negative here.
         */
        public int type;

        public String id;

        public String title;

        public String url;

        /**
         * Sub-messages written at field 8; null elements are left out.
         */
        public ProtocolMessages.ThunderStream[] members;

        public ChannelGroup()

        {
            reset();
        }

        public ChannelGroup reset() {
            type = 0;
            id = "";
            title = "";
            url = "";
            // Starts as the member type's own shared empty array.
            members = ProtocolMessages.ThunderStream.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (type != 0) {
                // writeUInt32 encodes the int's raw 32 bits, so a negative int takes five varint
                // bytes.
                output.writeUInt32(3, type);
            }
            if (!id.equals("")) {
                output.writeString(5, id);
            }
            if (!title.equals("")) {
                output.writeString(6, title);
            }
            if (!url.equals("")) {
                output.writeString(7, url);
            }
            // Each non-null member becomes its own field-8 entry, in array order.
            if (members != null && members.length > 0) {
                for (int i = 0; i < members.length; i++) {
                    ProtocolMessages.ThunderStream element = members[i];
                    if (element != null) {
                        output.writeMessage(8, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (type != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, type);
            }
            if (!id.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, id);
            }
            if (!title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, title);
            }
            if (!url.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, url);
            }
            // Must count the same non-null members that writeTo writes.
            if (members != null && members.length > 0) {
                for (int i = 0; i < members.length; i++) {
                    ProtocolMessages.ThunderStream element = members[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(8, element);
                    }
                }
            }
            return size;
        }

        @Override

        public ChannelGroup mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // 24 = 3 << 3 | 0, field 3 as a varint.
                if (tag == 24) {
                    type = input.readUInt32();
                }
                else if (tag == 42) {
                    // 42 = 5 << 3 | 2; 50 and 58 below are fields 6 and 7.
                    id = input.readString();
                }
                else if (tag == 50) {
                    title = input.readString();
                }
                else if (tag == 58) {
                    url = input.readString();
                }
                else if (tag == 66) {
                    // append the run of repeated entries to the existing array
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                    // 66 = 8 << 3 | 2 here, the members list. Members from several runs build up
                    // in arrival order.
                    int i = members == null ? 0 : members.length;
                    ProtocolMessages.ThunderStream[] newArray = new ProtocolMessages.ThunderStream[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(members, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ProtocolMessages.ThunderStream();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // The final member is read without taking a tag, so the outer loop sees what
                    // follows.
                    newArray[i] = new ProtocolMessages.ThunderStream();
                    input.readMessage(newArray[i]);
                    members = newArray;
                }
                else {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        public static ChannelGroup parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChannelGroup(), data);
        }

        public static ChannelGroup parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ChannelGroup().mergeFrom(input);
        }
    }

    /**
     * Carries a filtered status int at field 2, a string-to-string map at field 3 and an optional
     * extra at field 100.
     */
    final class RouteInfo extends MessageNano {

        private static volatile RouteInfo[] cache;

        public static RouteInfo[] emptyArray()

        {
            if (cache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (cache == null) {
                        cache = new RouteInfo[0];
                    }
                }
            }
            return cache;
        }

        public ProtocolMessages.StatsReport extra;

        public int status;

        public static final int MODE_NONE = 0;

        /**
         * Null until the first map entry is read or a caller assigns a map. While it is null, no
         * entries are written.
         */
        public Map<String, String> attributes;

        public RouteInfo()

        {
            reset();
        }

        public RouteInfo reset() {
            extra = null;
            status = MODE_NONE;
            // reset drops the reference instead of clearing the map, so a map that a caller still
            // holds keeps its entries.
            attributes = null;
            cachedSize = -1;
            return this;
        }

        @Override

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (status != MODE_NONE) {
                output.writeInt32(2, status);
            }
            if (this.attributes != null) {
                // Field 3, with the library's type code 9, string, for both key and value. Each
                // map entry is written as its own length-delimited field-3 record.
                InternalNano.serializeMapField(output, this.attributes, 3, 9, 9);
            }
            if (extra != null) {
                output.writeMessage(100, extra);
            }
            super.writeTo(output);
        }

        @Override

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (status != MODE_NONE) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, status);
            }
            if (this.attributes != null) {
                // Uses the same field number and type codes as writeTo, so the length prefix
                // matches.
                size += InternalNano.computeMapFieldSize(this.attributes, 3, 9, 9);
            }
            if (extra != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(100, extra);
            }
            return size;
        }

        @Override

        public RouteInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // The factory is used by mergeMapEntry to create the map when it is still null at the
            // first entry.
            MapFactories.MapFactory attributes__map_entry = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                int value;
                if (tag == 16) {
                    // 16 = 2 << 3 | 0, field 2 as a varint.
                    value = input.readInt32();
                    // only known result codes are stored
                    switch (value) {
                        // Example: 401 is stored. 302 matches no case, so status stays unchanged.
                        case MODE_NONE:
                        case CODE_SERVER_ERROR:
                        case CODE_UNAVAILABLE:
                        case CODE_GATEWAY_TIMEOUT:
                        case CODE_BAD_REQUEST:
                        case CODE_UNAUTHORIZED:
                        case CODE_FORBIDDEN:
                        case CODE_NOT_FOUND:
                        case CODE_TIMEOUT:
                            status = value;
                            break;
                    }
                }
                else if (tag == 26) {
                    // 26 = 3 << 3 | 2. Inside each entry, key tag 10 is field 1 and value tag 18
                    // is field 2, both length-delimited. A key that appears again replaces the
                    // earlier value, as with Map.put.
                    this.attributes = InternalNano.mergeMapEntry(input, this.attributes, attributes__map_entry, 9, 9, null, 10, 18);
                }
                else if (tag == 802) {
                    if (extra == null) {
                        extra = new ProtocolMessages.StatsReport();
                    }
                    input.readMessage(extra);
                }
                else {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        public static RouteInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RouteInfo(), data);
        }

        public static RouteInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new RouteInfo().mergeFrom(input);
        }

        public static final int CMD_CODE = 9700;

        /**
         * TAG_ID for this class, one of eight distinct values in this interface.
         */
        public static final int TAG_ID = 52;
    }

    /**
     * A single filtered status int at field 2 plus an optional extra at field 100, laid out like
     * ChannelStatus.
     */
    final class StreamStatus extends MessageNano {

        private static volatile StreamStatus[] cache;

        public static StreamStatus[] emptyArray()

        {
            if (cache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (cache == null) {
                        cache = new StreamStatus[0];
                    }
                }
            }
            return cache;
        }

        public ProtocolMessages.StatsReport extra;

        /**
         * After mergeFrom this holds 0 or a CODE_ constant. Direct assignment is not filtered.
         */
        public int status;

        public static final int MODE_NONE = 0;

        public StreamStatus()

        {
            reset();
        }

        public StreamStatus reset() {
            extra = null;
            status = MODE_NONE;
            cachedSize = -1;
            return this;
        }

        @Override

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A zero status is not written. Any other int is sent as-is, sign-extended if
            // negative.
            if (status != MODE_NONE) {
                output.writeInt32(2, status);
            }
            if (extra != null) {
                output.writeMessage(100, extra);
            }
            super.writeTo(output);
        }

        @Override

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (status != MODE_NONE) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, status);
            }
            if (extra != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(100, extra);
            }
            return size;
        }

        @Override

        public StreamStatus mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                int value;
                // 16 = 2 << 3 | 0, field 2 as a varint.
                if (tag == 16) {
                    value = input.readInt32();
                    // only known result codes are stored
                    switch (value) {
                        // Example: 408 is stored. Any value outside these nine cases is read and
                        // then discarded.
                        case MODE_NONE:
                        case CODE_SERVER_ERROR:
                        case CODE_UNAVAILABLE:
                        case CODE_GATEWAY_TIMEOUT:
                        case CODE_BAD_REQUEST:
                        case CODE_UNAUTHORIZED:
                        case CODE_FORBIDDEN:
                        case CODE_NOT_FOUND:
                        case CODE_TIMEOUT:
                            status = value;
                            break;
                    }
                }
                else if (tag == 802) {
                    if (extra == null) {
                        extra = new ProtocolMessages.StatsReport();
                    }
                    input.readMessage(extra);
                }
                else {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        public static StreamStatus parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StreamStatus(), data);
        }

        public static StreamStatus parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new StreamStatus().mergeFrom(input);
        }

        public static final int CMD_CODE = 9700;

        /**
         * TAG_ID for this class, one of eight distinct values in this interface.
         */
        public static final int TAG_ID = 56;
    }

    /**
     * Holds five unsigned ints, two strings, an optional sub-message and a label, at fields 4 to
     * 10, 12 and 13. It is the element type of the items arrays in StreamRecord and ChannelRecord.
     */
    final class StreamConfig extends MessageNano {

        private static volatile StreamConfig[] cache;

        public static StreamConfig[] emptyArray()

        {
            if (cache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (cache == null) {
                        cache = new StreamConfig[0];
                    }
                }
            }
            return cache;
        }

        /**
         * This and the next four ints are unsigned 32-bit on the wire. Zero counts as absent, and
         * values above Integer.MAX_VALUE appear negative.
         */
        public int widthValue;

        public int heightValue;

        public int bitrate;

        public int frameRate;

        public int codecType;

        public String codecName;

        public String profile;

        /**
         * Unlike the field-100 extras elsewhere, this one is a ThunderStream at field 12. Field 11
         * is unused by this class.
         */
        public ProtocolMessages.ThunderStream extra;

        public String label;

        public StreamConfig()

        {
            reset();
        }

        public StreamConfig reset() {
            widthValue = 0;
            heightValue = 0;
            bitrate = 0;
            frameRate = 0;
            codecType = 0;
            codecName = "";
            profile = "";
            extra = null;
            label = "";
            cachedSize = -1;
            return this;
        }

        @Override

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields go out in the order 4 to 10, 12, 13, each only when it differs from its
            // default.
            if (widthValue != 0) {
                output.writeUInt32(4, widthValue);
            }
            if (heightValue != 0) {
                output.writeUInt32(5, heightValue);
            }
            if (bitrate != 0) {
                output.writeUInt32(6, bitrate);
            }
            if (frameRate != 0) {
                output.writeUInt32(7, frameRate);
            }
            if (codecType != 0) {
                output.writeUInt32(8, codecType);
            }
            if (!codecName.equals("")) {
                output.writeString(9, codecName);
            }
            if (!profile.equals("")) {
                output.writeString(10, profile);
            }
            // Written with the sub-message's cached size, so it must not change between sizing and
            // writing.
            if (extra != null) {
                output.writeMessage(12, extra);
            }
            if (!label.equals("")) {
                output.writeString(13, label);
            }
            super.writeTo(output);
        }

        @Override

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Each uint32 adds one tag byte plus a varint of one to five bytes.
            if (widthValue != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(4, widthValue);
            }
            if (heightValue != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(5, heightValue);
            }
            if (bitrate != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(6, bitrate);
            }
            if (frameRate != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(7, frameRate);
            }
            if (codecType != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(8, codecType);
            }
            if (!codecName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, codecName);
            }
            if (!profile.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, profile);
            }
            if (extra != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, extra);
            }
            if (!label.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, label);
            }
            return size;
        }

        @Override

        public StreamConfig mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // 32 = 4 << 3 | 0. Tags 40, 48, 56 and 64 follow the same pattern for fields 5 to
                // 8.
                if (tag == 32) {
                    widthValue = input.readUInt32();
                }
                else if (tag == 40) {
                    heightValue = input.readUInt32();
                }
                else if (tag == 48) {
                    bitrate = input.readUInt32();
                }
                else if (tag == 56) {
                    frameRate = input.readUInt32();
                }
                else if (tag == 64) {
                    codecType = input.readUInt32();
                }
                else if (tag == 74) {
                    // 74 = 9 << 3 | 2; 82 below is field 10.
                    codecName = input.readString();
                }
                else if (tag == 82) {
                    profile = input.readString();
                }
                else if (tag == 98) {
                    // 98 = 12 << 3 | 2. An existing extra is merged into.
                    if (extra == null) {
                        extra = new ProtocolMessages.ThunderStream();
                    }
                    input.readMessage(extra);
                }
                else if (tag == 106) {
                    // 106 = 13 << 3 | 2, the label. The last occurrence wins.
                    label = input.readString();
                }
                else {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        /**
         * Parses a whole buffer into a fresh config. The library throws on malformed bytes.
         */
        public static StreamConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StreamConfig(), data);
        }

        /**
         * Reads up to the stream's current limit. The items loops in StreamRecord and
         * ChannelRecord call readMessage instead, which sets that limit from the length prefix.
         */
        public static StreamConfig parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new StreamConfig().mergeFrom(input);
        }
    }
}
