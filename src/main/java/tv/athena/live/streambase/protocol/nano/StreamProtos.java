/*
 * Defines the protobuf-nano messages of the stream protocols: requests that carry a
 * ProtocolMessages.StatsReport header with query data, responses that pair that header with an int
 * result and stream or line payloads, and broadcasts that push a stream list, a version bump or
 * backup lines. A channel's streams travel as ChannelStreamInfo, a version plus StreamInfo2
 * entries that may embed a ThunderStream and an AvpProto line list. Visibility rules form a
 * recursive tree: a ConditionInfo holds an integer, string or nested-key check, and the nested
 * check maps JSON keys to further ConditionInfo nodes.
 */
package tv.athena.live.streambase.protocol.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Map;

/**
 * Messages of the viewer stream protocols (9701): stream queries and updates, visibility rules,
 * gear/line queries, the CDN play heartbeat and the stream broadcasts.
 * The field numbers are this project's own (the code fixes none of them). They are part of the
 * wire format: keep each one, and give a new field a new number.
 */
public interface StreamProtos {

    /**
     * The client attributes sent with a stream query. Log code that reads cpu, deviceMemory and
     * graphicsCard means cpuInfo, totalRam and hardware.
     */
    final class DeviceInfo extends MessageNano {

        /**
         * Every string field is empty after clear and sent only when non-empty; sizes such as
         * screenWidth are strings here, so callers turn numbers into text before setting them.
         */
        public String terminal;
        public String model;
        public String os;
        public String osVersion;
        public String extra;
        public String environment;
        public String appVersion;
        public String userId;
        public String screenWidth;
        public String screenHeight;
        /**
         * networkType and deviceFlag are int32 and written only when non-zero.
         */
        public int networkType;
        public int deviceFlag;
        public String hardware;
        public String cpuInfo;
        public String cpuFrequency;
        public String totalRam;
        public String videoQuality;
        /**
         * Integer keys to integer values; clear sets it to null, so code that adds entries must
         * create the map first.
         */
        public Map<Integer, Integer> preferredEncodeMap;
        /**
         * Field 19; its tag 154 needs two varint bytes, as every field number from 16 up does.
         */
        public String h265;

        /**
         * Starts with the map null and every string empty, so a new DeviceInfo serializes to zero
         * bytes.
         */
        public DeviceInfo() {
            clear();
        }

        public DeviceInfo clear() {
            terminal = "";
            model = "";
            os = "";
            osVersion = "";
            extra = "";
            environment = "";
            appVersion = "";
            userId = "";
            screenWidth = "";
            screenHeight = "";
            networkType = 0;
            deviceFlag = 0;
            hardware = "";
            cpuInfo = "";
            cpuFrequency = "";
            totalRam = "";
            videoQuality = "";
            // Set to null, not to an empty map, so reading the map after clear needs a null check.
            preferredEncodeMap = null;
            h265 = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 19 in number order, with the map placed between fields 17 and 19 as
         * its number 18 requires.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.terminal != null && !this.terminal.isEmpty()) {
                output.writeString(1, this.terminal);
            }
            if (this.model != null && !this.model.isEmpty()) {
                output.writeString(2, this.model);
            }
            if (this.os != null && !this.os.isEmpty()) {
                output.writeString(3, this.os);
            }
            if (this.osVersion != null && !this.osVersion.isEmpty()) {
                output.writeString(4, this.osVersion);
            }
            if (this.extra != null && !this.extra.isEmpty()) {
                output.writeString(5, this.extra);
            }
            if (this.environment != null && !this.environment.isEmpty()) {
                output.writeString(6, this.environment);
            }
            if (this.appVersion != null && !this.appVersion.isEmpty()) {
                output.writeString(7, this.appVersion);
            }
            if (this.userId != null && !this.userId.isEmpty()) {
                output.writeString(8, this.userId);
            }
            // Screen sizes go out as strings; "1080" costs 1 tag + 1 length + 4 bytes = 6.
            if (this.screenWidth != null && !this.screenWidth.isEmpty()) {
                output.writeString(9, this.screenWidth);
            }
            if (this.screenHeight != null && !this.screenHeight.isEmpty()) {
                output.writeString(10, this.screenHeight);
            }
            // A zero network type is not sent, so the receiver reads 0 for both unset and a real
            // 0.
            if (this.networkType != 0) {
                output.writeInt32(11, this.networkType);
            }
            if (this.deviceFlag != 0) {
                output.writeInt32(12, this.deviceFlag);
            }
            if (this.hardware != null && !this.hardware.isEmpty()) {
                output.writeString(13, this.hardware);
            }
            if (this.cpuInfo != null && !this.cpuInfo.isEmpty()) {
                output.writeString(14, this.cpuInfo);
            }
            if (this.cpuFrequency != null && !this.cpuFrequency.isEmpty()) {
                output.writeString(15, this.cpuFrequency);
            }
            // totalRam is field 16, the first here with a two-byte tag (16 << 3 | 2 = 130), so its
            // size includes 2 tag bytes.
            if (this.totalRam != null && !this.totalRam.isEmpty()) {
                output.writeString(16, this.totalRam);
            }
            if (this.videoQuality != null && !this.videoQuality.isEmpty()) {
                output.writeString(17, this.videoQuality);
            }
            // A non-null map with no entries writes nothing, the same as a null map.
            if (this.preferredEncodeMap != null) {
                // Writes each entry as its own field-18 message, with types 5 and 5 making key and
                // value int32. Example: entry 1 -> 2 takes 2 tag bytes, 1 length byte and 4 entry
                // bytes (key and value each 1 tag + 1 value byte), 7 in all.
                InternalNano.serializeMapField(output, this.preferredEncodeMap, 18, 5, 5);
            }
            if (this.h265 != null && !this.h265.isEmpty()) {
                output.writeString(19, this.h265);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo guard for guard; computeMapFieldSize counts each map entry the same way
         * serializeMapField writes it.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.terminal != null && !this.terminal.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.terminal);
            }
            if (this.model != null && !this.model.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.model);
            }
            if (this.os != null && !this.os.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.os);
            }
            if (this.osVersion != null && !this.osVersion.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.osVersion);
            }
            if (this.extra != null && !this.extra.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.extra);
            }
            if (this.environment != null && !this.environment.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.environment);
            }
            if (this.appVersion != null && !this.appVersion.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.appVersion);
            }
            if (this.userId != null && !this.userId.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.userId);
            }
            if (this.screenWidth != null && !this.screenWidth.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.screenWidth);
            }
            if (this.screenHeight != null && !this.screenHeight.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.screenHeight);
            }
            if (this.networkType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, this.networkType);
            }
            if (this.deviceFlag != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, this.deviceFlag);
            }
            if (this.hardware != null && !this.hardware.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(13, this.hardware);
            }
            if (this.cpuInfo != null && !this.cpuInfo.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(14, this.cpuInfo);
            }
            if (this.cpuFrequency != null && !this.cpuFrequency.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(15, this.cpuFrequency);
            }
            if (this.totalRam != null && !this.totalRam.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(16, this.totalRam);
            }
            if (this.videoQuality != null && !this.videoQuality.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(17, this.videoQuality);
            }
            if (this.preferredEncodeMap != null) {
                size += InternalNano.computeMapFieldSize(this.preferredEncodeMap, 18, 5, 5);
            }
            if (this.h265 != null && !this.h265.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(19, this.h265);
            }
            return size;
        }

        /**
         * Merges into this instance: scalar fields are replaced, and map entries are added to
         * whatever map is already here.
         */
        @Override
        public DeviceInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Fetched once per call and handed to each mergeMapEntry, which uses it to create or
            // extend the map.
            MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 10 to 122 are fields 1 to 15, each (number << 3) plus wire type 2 for
                    // strings or 0 for the two int32 fields at 88 and 96.
                    case 10:
                        this.terminal = input.readString();
                        break;
                    case 18:
                        this.model = input.readString();
                        break;
                    case 26:
                        this.os = input.readString();
                        break;
                    case 34:
                        this.osVersion = input.readString();
                        break;
                    case 42:
                        this.extra = input.readString();
                        break;
                    case 50:
                        this.environment = input.readString();
                        break;
                    case 58:
                        this.appVersion = input.readString();
                        break;
                    case 66:
                        this.userId = input.readString();
                        break;
                    case 74:
                        this.screenWidth = input.readString();
                        break;
                    case 82:
                        this.screenHeight = input.readString();
                        break;
                    case 88:
                        this.networkType = input.readInt32();
                        break;
                    case 96:
                        this.deviceFlag = input.readInt32();
                        break;
                    case 106:
                        this.hardware = input.readString();
                        break;
                    case 114:
                        this.cpuInfo = input.readString();
                        break;
                    case 122:
                        this.cpuFrequency = input.readString();
                        break;
                    // 130 = (16 << 3) | 2: the first tag of this message that needs two varint
                    // bytes.
                    case 130:
                        this.totalRam = input.readString();
                        break;
                    case 138:
                        this.videoQuality = input.readString();
                        break;
                    // 146 = (18 << 3) | 2: one map entry; every entry arrives as its own field-18
                    // message, so this case runs once per entry.
                    case 146:
                        // Reads one entry into the map, creating the map if null. 5, 5 give int32
                        // key and value, null means no message value, and 8 and 16 are the entry's
                        // inner tags for key field 1 and value field 2, both varints. A key
                        // already present gets the new value.
                        this.preferredEncodeMap = InternalNano.mergeMapEntry(input, this.preferredEncodeMap, mapFactory,
                                5, 5, null, 8, 16);
                        break;
                    // 154 = (19 << 3) | 2: h265.
                    case 154:
                        this.h265 = input.readString();
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Asks the server for the line addresses (AvpProto.AvpInfoRes) with the stream list.
     */
    final class AvpInfoReq extends MessageNano {

        /**
         * Five int32 fields, each sent only when non-zero.
         */
        public int needAvpInfo;
        public int platform;
        /**
         * Held as int32, so its range ends at 2,147,483,647; StatsReport keeps its timestamp as
         * int64.
         */
        public int timestamp;
        public int option;
        public int requestType;
        /**
         * Integer keys to string values; null after clear and written only when non-null.
         */
        public Map<Integer, String> abTestExtendMap;

        public AvpInfoReq() {
            clear();
        }

        /**
         * Leaves the map null rather than empty.
         */
        public AvpInfoReq clear() {
            needAvpInfo = 0;
            platform = 0;
            timestamp = 0;
            option = 0;
            requestType = 0;
            abTestExtendMap = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.needAvpInfo != 0) {
                output.writeInt32(1, this.needAvpInfo);
            }
            if (this.platform != 0) {
                output.writeInt32(2, this.platform);
            }
            if (this.timestamp != 0) {
                output.writeInt32(3, this.timestamp);
            }
            if (this.option != 0) {
                output.writeInt32(4, this.option);
            }
            if (this.requestType != 0) {
                output.writeInt32(5, this.requestType);
            }
            if (this.abTestExtendMap != null) {
                // Types 5 and 9 make int32 keys and string values; each entry goes out as a
                // separate field-6 message.
                InternalNano.serializeMapField(output, this.abTestExtendMap, 6, 5, 9);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.needAvpInfo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.needAvpInfo);
            }
            if (this.platform != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.platform);
            }
            if (this.timestamp != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.timestamp);
            }
            if (this.option != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.option);
            }
            if (this.requestType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.requestType);
            }
            if (this.abTestExtendMap != null) {
                // Example: entry 3 -> "x" counts 1 tag byte, 1 length byte and 5 entry bytes (key
                // 1 + 1, value 1 + 1 + 1), 7 in all.
                size += InternalNano.computeMapFieldSize(this.abTestExtendMap, 6, 5, 9);
            }
            return size;
        }

        /**
         * Scalars are overwritten; map entries accumulate across entries and across calls.
         */
        @Override
        public AvpInfoReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 8 to 40 are fields 1 to 5 as varints.
                    case 8:
                        this.needAvpInfo = input.readInt32();
                        break;
                    case 16:
                        this.platform = input.readInt32();
                        break;
                    case 24:
                        this.timestamp = input.readInt32();
                        break;
                    case 32:
                        this.option = input.readInt32();
                        break;
                    case 40:
                        this.requestType = input.readInt32();
                        break;
                    // 50 = (6 << 3) | 2: one map entry.
                    case 50:
                        // 8 and 18 are the entry's inner tags: key field 1 as a varint, value
                        // field 2 as a length-delimited string.
                        this.abTestExtendMap = InternalNano.mergeMapEntry(input, this.abTestExtendMap, mapFactory,
                                5, 9, null, 8, 18);
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Query of a channel's streams (9701/3).
     */
    final class QueryStreamInfoReq extends MessageNano {

        /**
         * The three parts are null until set; writeTo sends only the non-null ones.
         */
        public ProtocolMessages.StatsReport head;
        public AvpInfoReq avpInfoReq;
        public DeviceInfo clientAttribute;

        public QueryStreamInfoReq() {
            clear();
        }

        /**
         * Drops the nested messages rather than clearing them, so a later parse builds fresh
         * instances.
         */
        public QueryStreamInfoReq clear() {
            head = null;
            avpInfoReq = null;
            clientAttribute = null;
            cachedSize = -1;
            return this;
        }

        /**
         * An empty but non-null nested message is still sent as its tag plus a zero length, 2
         * bytes, so null and empty differ on the wire.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.head != null) {
                output.writeMessage(1, this.head);
            }
            if (this.avpInfoReq != null) {
                output.writeMessage(2, this.avpInfoReq);
            }
            if (this.clientAttribute != null) {
                output.writeMessage(3, this.clientAttribute);
            }
            super.writeTo(output);
        }

        /**
         * computeMessageSize asks each nested message for its full size, which also caches it for
         * the writeMessage call in writeTo.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.head != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.head);
            }
            if (this.avpInfoReq != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.avpInfoReq);
            }
            if (this.clientAttribute != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.clientAttribute);
            }
            return size;
        }

        /**
         * Nested fields are merged, not replaced: a second head in the input is read into the same
         * StatsReport, so its set fields override and the rest stay.
         */
        @Override
        public QueryStreamInfoReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // Created on first sight of the field; later occurrences merge into this
                        // instance.
                        if (this.head == null) {
                            this.head = new ProtocolMessages.StatsReport();
                        }
                        // readMessage reads the length prefix and confines the nested parse to
                        // that many bytes.
                        input.readMessage(this.head);
                        break;
                    case 18:
                        if (this.avpInfoReq == null) {
                            this.avpInfoReq = new AvpInfoReq();
                        }
                        input.readMessage(this.avpInfoReq);
                        break;
                    case 26:
                        if (this.clientAttribute == null) {
                            this.clientAttribute = new DeviceInfo();
                        }
                        input.readMessage(this.clientAttribute);
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Asks for the stream changes from sourceVersion to targetVersion (9701/5).
     */
    final class UpdateStreamInfoReq extends MessageNano {

        public ProtocolMessages.StatsReport head;
        /**
         * The version range of the request; 0 is not sent, so a version of 0 reads as unset.
         */
        public long sourceVersion;
        public long targetVersion;
        /**
         * Field 4 here, while QueryStreamInfoReq carries the same DeviceInfo as field 3.
         */
        public DeviceInfo clientAttribute;

        public UpdateStreamInfoReq() {
            clear();
        }

        /**
         * Nulls head and clientAttribute and zeroes both versions.
         */
        public UpdateStreamInfoReq clear() {
            head = null;
            sourceVersion = 0L;
            targetVersion = 0L;
            clientAttribute = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.head != null) {
                output.writeMessage(1, this.head);
            }
            // Versions are int64 varints: 300 takes 1 tag byte and 2 varint bytes, 3 in all.
            if (this.sourceVersion != 0L) {
                output.writeInt64(2, this.sourceVersion);
            }
            if (this.targetVersion != 0L) {
                output.writeInt64(3, this.targetVersion);
            }
            if (this.clientAttribute != null) {
                output.writeMessage(4, this.clientAttribute);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.head != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.head);
            }
            if (this.sourceVersion != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.sourceVersion);
            }
            if (this.targetVersion != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.targetVersion);
            }
            if (this.clientAttribute != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.clientAttribute);
            }
            return size;
        }

        /**
         * Tags 16 and 24 are the two versions as varints; 10 and 34 are the nested messages,
         * merged into existing instances.
         */
        @Override
        public UpdateStreamInfoReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.head == null) {
                            this.head = new ProtocolMessages.StatsReport();
                        }
                        input.readMessage(this.head);
                        break;
                    case 16:
                        this.sourceVersion = input.readInt64();
                        break;
                    case 24:
                        this.targetVersion = input.readInt64();
                        break;
                    case 34:
                        if (this.clientAttribute == null) {
                            this.clientAttribute = new DeviceInfo();
                        }
                        input.readMessage(this.clientAttribute);
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * One stream of a channel. category is 1 or 2 for anchor streams and 3 for viewer streams;
     * mediaType is 1 audio, 2 video. attributes is a JSON object. Callers that use streamType, type,
     * attribute, json, micNo, streamKey, ver and streamGroup mean category, category, attributes,
     * attributes, micNum, lineKey, timestamp and groupKey.
     */
    final class StreamInfo2 extends MessageNano {

        /**
         * Backs ChannelStreamInfo's empty default, so an unset stream list is a shared zero-length
         * array rather than null.
         */
        private static volatile StreamInfo2[] _emptyArray;

        /**
         * Same double-checked lazy init as the other emptyArray methods, under the shared
         * LAZY_INIT_LOCK.
         */
        public static StreamInfo2[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamInfo2[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * category and mediaType are int32, written only when non-zero.
         */
        public int category;
        public int mediaType;
        public String streamName;
        public String streamAlias;
        /**
         * Carried as a plain string; nothing in this class parses or checks its contents.
         */
        public String attributes;
        public String lineKey;
        /**
         * int64, so it holds uid values beyond the int32 range.
         */
        public long uid64;
        public int primarySource;
        public int fallbackSource;
        public long timestamp;
        /**
         * Nested ThunderStream (field 11) and AvpProto.LineList (field 12), null until set or
         * parsed.
         */
        public ProtocolMessages.ThunderStream thunderStream;
        public AvpProto.LineList lineList;
        /**
         * micNum, mix and mixGroupNo are int32 fields written only when non-zero.
         */
        public int micNum;
        public String groupKey;
        public String appidstr;
        public int mix;
        public String bidstr;
        public String cidstr;
        public String sidstr;
        public String audioVideoGroup;
        public String metadata;
        public int mixGroupNo;

        public StreamInfo2() {
            clear();
        }

        /**
         * Nested messages go to null, numbers to 0 and every string field to empty.
         */
        public StreamInfo2 clear() {
            category = 0;
            mediaType = 0;
            streamName = "";
            streamAlias = "";
            attributes = "";
            lineKey = "";
            uid64 = 0L;
            primarySource = 0;
            fallbackSource = 0;
            timestamp = 0L;
            thunderStream = null;
            lineList = null;
            micNum = 0;
            groupKey = "";
            appidstr = "";
            mix = 0;
            bidstr = "";
            cidstr = "";
            sidstr = "";
            audioVideoGroup = "";
            metadata = "";
            mixGroupNo = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 22 in number order; from mix (16) on, each tag takes two bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.category != 0) {
                output.writeInt32(1, this.category);
            }
            if (this.mediaType != 0) {
                output.writeInt32(2, this.mediaType);
            }
            if (this.streamName != null && !this.streamName.isEmpty()) {
                output.writeString(3, this.streamName);
            }
            if (this.streamAlias != null && !this.streamAlias.isEmpty()) {
                output.writeString(4, this.streamAlias);
            }
            if (this.attributes != null && !this.attributes.isEmpty()) {
                output.writeString(5, this.attributes);
            }
            if (this.lineKey != null && !this.lineKey.isEmpty()) {
                output.writeString(6, this.lineKey);
            }
            // Example: uid64 = 1,000,000,000 needs 30 bits, so 5 varint bytes plus 1 tag byte.
            if (this.uid64 != 0L) {
                output.writeInt64(7, this.uid64);
            }
            if (this.primarySource != 0) {
                output.writeInt32(8, this.primarySource);
            }
            if (this.fallbackSource != 0) {
                output.writeInt32(9, this.fallbackSource);
            }
            if (this.timestamp != 0L) {
                output.writeInt64(10, this.timestamp);
            }
            // A non-null but empty ThunderStream still costs 2 bytes: tag 90 and length 0.
            if (this.thunderStream != null) {
                output.writeMessage(11, this.thunderStream);
            }
            if (this.lineList != null) {
                output.writeMessage(12, this.lineList);
            }
            if (this.micNum != 0) {
                output.writeInt32(13, this.micNum);
            }
            if (this.groupKey != null && !this.groupKey.isEmpty()) {
                output.writeString(14, this.groupKey);
            }
            if (this.appidstr != null && !this.appidstr.isEmpty()) {
                output.writeString(15, this.appidstr);
            }
            // computeInt32Size(16, 1) is 3: two tag bytes because 16 << 3 = 128 exceeds one varint
            // byte, plus one value byte.
            if (this.mix != 0) {
                output.writeInt32(16, this.mix);
            }
            if (this.bidstr != null && !this.bidstr.isEmpty()) {
                output.writeString(17, this.bidstr);
            }
            if (this.cidstr != null && !this.cidstr.isEmpty()) {
                output.writeString(18, this.cidstr);
            }
            if (this.sidstr != null && !this.sidstr.isEmpty()) {
                output.writeString(19, this.sidstr);
            }
            if (this.audioVideoGroup != null && !this.audioVideoGroup.isEmpty()) {
                output.writeString(20, this.audioVideoGroup);
            }
            if (this.metadata != null && !this.metadata.isEmpty()) {
                output.writeString(21, this.metadata);
            }
            if (this.mixGroupNo != 0) {
                output.writeInt32(22, this.mixGroupNo);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo; the nested sizes it asks for are cached and reused when writeTo writes
         * their length prefixes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.category != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.category);
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.mediaType);
            }
            if (this.streamName != null && !this.streamName.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.streamName);
            }
            if (this.streamAlias != null && !this.streamAlias.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.streamAlias);
            }
            if (this.attributes != null && !this.attributes.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.attributes);
            }
            if (this.lineKey != null && !this.lineKey.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.lineKey);
            }
            if (this.uid64 != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.uid64);
            }
            if (this.primarySource != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.primarySource);
            }
            if (this.fallbackSource != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.fallbackSource);
            }
            if (this.timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(10, this.timestamp);
            }
            if (this.thunderStream != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, this.thunderStream);
            }
            if (this.lineList != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, this.lineList);
            }
            if (this.micNum != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(13, this.micNum);
            }
            if (this.groupKey != null && !this.groupKey.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(14, this.groupKey);
            }
            if (this.appidstr != null && !this.appidstr.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(15, this.appidstr);
            }
            if (this.mix != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(16, this.mix);
            }
            if (this.bidstr != null && !this.bidstr.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(17, this.bidstr);
            }
            if (this.cidstr != null && !this.cidstr.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(18, this.cidstr);
            }
            if (this.sidstr != null && !this.sidstr.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(19, this.sidstr);
            }
            if (this.audioVideoGroup != null && !this.audioVideoGroup.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(20, this.audioVideoGroup);
            }
            if (this.metadata != null && !this.metadata.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(21, this.metadata);
            }
            if (this.mixGroupNo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(22, this.mixGroupNo);
            }
            return size;
        }

        /**
         * Merges into this instance; a second thunderStream or lineList occurrence is read into
         * the existing nested object.
         */
        @Override
        public StreamInfo2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 8 and 16 are category and mediaType as varints; 26 to 50 are the strings of
                    // fields 3 to 6.
                    case 8:
                        this.category = input.readInt32();
                        break;
                    case 16:
                        this.mediaType = input.readInt32();
                        break;
                    case 26:
                        this.streamName = input.readString();
                        break;
                    case 34:
                        this.streamAlias = input.readString();
                        break;
                    case 42:
                        this.attributes = input.readString();
                        break;
                    case 50:
                        this.lineKey = input.readString();
                        break;
                    case 56:
                        this.uid64 = input.readInt64();
                        break;
                    case 64:
                        this.primarySource = input.readInt32();
                        break;
                    case 72:
                        this.fallbackSource = input.readInt32();
                        break;
                    case 80:
                        this.timestamp = input.readInt64();
                        break;
                    // 90 = (11 << 3) | 2: the nested ThunderStream.
                    case 90:
                        if (this.thunderStream == null) {
                            this.thunderStream = new ProtocolMessages.ThunderStream();
                        }
                        input.readMessage(this.thunderStream);
                        break;
                    // 98 = (12 << 3) | 2: the nested AvpProto.LineList.
                    case 98:
                        if (this.lineList == null) {
                            this.lineList = new AvpProto.LineList();
                        }
                        input.readMessage(this.lineList);
                        break;
                    case 104:
                        this.micNum = input.readInt32();
                        break;
                    case 114:
                        this.groupKey = input.readString();
                        break;
                    case 122:
                        this.appidstr = input.readString();
                        break;
                    // 128 = (16 << 3) | 0: mix, the first two-byte tag of this message.
                    case 128:
                        this.mix = input.readInt32();
                        break;
                    case 138:
                        this.bidstr = input.readString();
                        break;
                    case 146:
                        this.cidstr = input.readString();
                        break;
                    case 154:
                        this.sidstr = input.readString();
                        break;
                    case 162:
                        this.audioVideoGroup = input.readString();
                        break;
                    case 170:
                        this.metadata = input.readString();
                        break;
                    // 176 = (22 << 3) | 0: mixGroupNo.
                    case 176:
                        this.mixGroupNo = input.readInt32();
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * The streams of a channel at one version. Callers that name it StreamResponse, StreamUpdateData or
     * StreamInfoList, or read its list as streams, mean this message and streamInfos.
     */
    final class ChannelStreamInfo extends MessageNano {

        /**
         * int64 version, not sent when 0.
         */
        public long version;
        /**
         * Set to the shared empty array by clear; parsing appends to it.
         */
        public StreamInfo2[] streamInfos;

        public ChannelStreamInfo() {
            clear();
        }

        /**
         * Uses the shared empty array so loops over streamInfos need no null check after clear.
         */
        public ChannelStreamInfo clear() {
            version = 0L;
            streamInfos = StreamInfo2.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.version != 0L) {
                output.writeInt64(1, this.version);
            }
            // Each non-null entry goes out as its own field-2 message; null entries are skipped,
            // so they vanish on a round trip and the parsed array is shorter.
            if (this.streamInfos != null && this.streamInfos.length > 0) {
                for (StreamInfo2 element : this.streamInfos) {
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.version != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.version);
            }
            if (this.streamInfos != null && this.streamInfos.length > 0) {
                for (StreamInfo2 element : this.streamInfos) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            return size;
        }

        /**
         * Repeated streams are appended to the current array, so parsing twice without clear
         * doubles the list.
         */
        @Override
        public ChannelStreamInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.version = input.readInt64();
                        break;
                    // 18 = (2 << 3) | 2: the start of a run of StreamInfo2 entries.
                    case 18: {
                        // Counts this entry plus those with the same tag that follow it directly,
                        // then rewinds to the current entry.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        // Existing entries are kept: the new array is sized old length plus the
                        // run length.
                        int i = this.streamInfos == null ? 0 : this.streamInfos.length;
                        StreamInfo2[] newArray = new StreamInfo2[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.streamInfos, 0, newArray, 0, i);
                        }
                        // Example: 2 entries held and a run of 3 give an array of 5; this loop
                        // reads slots 2 and 3, consuming the tag before the next entry after each,
                        // and slot 4 is read below without it.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new StreamInfo2();
                            input.readMessage(newArray[i]);
                            // Consumes the next entry's tag, which the count above showed is 18.
                            input.readTag();
                        }
                        // The last entry is read without consuming a tag, so the while loop reads
                        // the next tag itself.
                        newArray[i] = new StreamInfo2();
                        input.readMessage(newArray[i]);
                        // Field-2 entries separated by other fields form separate runs, each
                        // appended in turn.
                        this.streamInfos = newArray;
                        break;
                    }
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Passes when the value is one of values.
     */
    final class StringCondition extends MessageNano {

        /**
         * Set to the shared empty string array by clear; parsing appends to it.
         */
        public String[] values;

        public StringCondition() {
            clear();
        }

        public StringCondition clear() {
            values = WireFormatNano.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Unlike single string fields, an empty element is written: computeStringSize(1, "")
            // is 2, tag and zero length, so an empty string survives a round trip; only null
            // elements are dropped.
            if (this.values != null && this.values.length > 0) {
                for (String element : this.values) {
                    if (element != null) {
                        output.writeString(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.values != null && this.values.length > 0) {
                for (String element : this.values) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(1, element);
                    }
                }
            }
            return size;
        }

        /**
         * Values are appended, so duplicates in the input stay duplicated in the array.
         */
        @Override
        public StringCondition mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 10 = (1 << 3) | 2; a run of consecutive values is counted and read in one
                    // pass, as in ChannelStreamInfo.
                    case 10: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.values == null ? 0 : this.values.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.values, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            // Consumes the tag of the next value in the run.
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        this.values = newArray;
                        break;
                    }
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Passes when the value is one of enumValues.values or, with no such values, lies in range
     * (both ends included). Log code that reads discrete means enumValues.
     */
    final class IntegerCondition extends MessageNano {

        /**
         * A set of allowed values.
         */
        public static final class Discrete extends MessageNano {

            /**
             * Shared empty int array after clear; values accumulate across merges.
             */
            public int[] values;

            public Discrete() {
                clear();
            }

            public Discrete clear() {
                values = WireFormatNano.EMPTY_INT_ARRAY;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes one tag per value (unpacked form), though mergeFrom also reads the packed
             * form.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.values != null && this.values.length > 0) {
                    for (int element : this.values) {
                        // Each value costs its own tag: values 1 and 300 take 2 + 3 = 5 bytes, and
                        // -1 alone takes 11, since a negative int32 is a ten-byte varint.
                        output.writeInt32(1, element);
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.values != null && this.values.length > 0) {
                    for (int element : this.values) {
                        size += CodedOutputByteBufferNano.computeInt32Size(1, element);
                    }
                }
                return size;
            }

            /**
             * Accepts both encodings of the list, separate varints under tag 8 and one packed run
             * under tag 10, and both append to values.
             */
            @Override
            public Discrete mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // 8 = (1 << 3) | 0: one unpacked value, counted together with any that
                        // directly follow.
                        case 8: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
                            int i = this.values == null ? 0 : this.values.length;
                            int[] newArray = new int[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.values, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = input.readInt32();
                                input.readTag();
                            }
                            newArray[i] = input.readInt32();
                            this.values = newArray;
                            break;
                        }
                        // 10 = (1 << 3) | 2: a packed run, a byte length followed by back-to-back
                        // varints.
                        case 10: {
                            // Limits reading to the packed run's length and keeps the old limit to
                            // restore after.
                            int limit = input.pushLimit(input.readRawVarint32());
                            int arrayLength = 0;
                            int startPos = input.getPosition();
                            // First pass only counts the varints. Example: values 1, 2, 300 in 4
                            // bytes (300 needs two) count as 3.
                            while (input.getBytesUntilLimit() > 0) {
                                input.readInt32();
                                arrayLength++;
                            }
                            // Back to the run's start so the second pass can store the values.
                            input.rewindToPosition(startPos);
                            int i = this.values == null ? 0 : this.values.length;
                            int[] newArray = new int[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.values, 0, newArray, 0, i);
                            }
                            // Reads exactly the counted number into the new slots; no tag sits
                            // between packed values.
                            for (; i < newArray.length; i++) {
                                newArray[i] = input.readInt32();
                            }
                            this.values = newArray;
                            // Restores the outer limit so parsing continues past the run.
                            input.popLimit(limit);
                            break;
                        }
                        default:
                            // a field this class does not know is skipped
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }
        }

        /**
         * An inclusive range.
         */
        public static final class Range extends MessageNano {

            /**
             * Both ends default to 0 and are sent only when non-zero, so a range of [0, 0]
             * serializes to no bytes.
             */
            public int min;
            public int max;

            public Range() {
                clear();
            }

            public Range clear() {
                min = 0;
                max = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.min != 0) {
                    output.writeInt32(1, this.min);
                }
                if (this.max != 0) {
                    output.writeInt32(2, this.max);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.min != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.min);
                }
                if (this.max != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.max);
                }
                return size;
            }

            /**
             * Tags 8 and 16 are min and max as varints; a later value replaces an earlier one.
             */
            @Override
            public Range mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.min = input.readInt32();
                            break;
                        case 16:
                            this.max = input.readInt32();
                            break;
                        default:
                            // a field this class does not know is skipped
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }
        }

        /**
         * Both null after clear; each is sent only when set.
         */
        public Discrete enumValues;
        public Range range;

        public IntegerCondition() {
            clear();
        }

        public IntegerCondition clear() {
            enumValues = null;
            range = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes enumValues then range; both may be present, since nothing here makes them
         * exclusive.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.enumValues != null) {
                output.writeMessage(1, this.enumValues);
            }
            if (this.range != null) {
                output.writeMessage(2, this.range);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.enumValues != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.enumValues);
            }
            if (this.range != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.range);
            }
            return size;
        }

        /**
         * 10 and 18 read the nested Discrete and Range, merging into existing instances, so two
         * Discrete blocks join their value lists.
         */
        @Override
        public IntegerCondition mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.enumValues == null) {
                            this.enumValues = new Discrete();
                        }
                        input.readMessage(this.enumValues);
                        break;
                    case 18:
                        if (this.range == null) {
                            this.range = new Range();
                        }
                        input.readMessage(this.range);
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * A condition on one value: type 0 checks attrCondition, type 1 listCondition, type 2 applies
     * nestedCondition to a nested JSON object. Log code that reads integer, str and attr means
     * attrCondition, listCondition and nestedCondition.
     */
    final class ConditionInfo extends MessageNano {

        /**
         * Written only when non-zero, so an unset type and type 0 read back alike.
         */
        public int type;
        public IntegerCondition attrCondition;
        public StringCondition listCondition;
        /**
         * An AttrCondition, whose map holds further ConditionInfo values, so conditions nest to
         * whatever depth the input has.
         */
        public AttrCondition nestedCondition;

        public ConditionInfo() {
            clear();
        }

        /**
         * Clears all three conditions to null, whatever the type was.
         */
        public ConditionInfo clear() {
            type = 0;
            attrCondition = null;
            listCondition = null;
            nestedCondition = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Each condition present is written whatever the type; the type field alone does not drop
         * the others.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (this.attrCondition != null) {
                output.writeMessage(2, this.attrCondition);
            }
            if (this.listCondition != null) {
                output.writeMessage(3, this.listCondition);
            }
            if (this.nestedCondition != null) {
                output.writeMessage(4, this.nestedCondition);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (this.attrCondition != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.attrCondition);
            }
            if (this.listCondition != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.listCondition);
            }
            if (this.nestedCondition != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.nestedCondition);
            }
            return size;
        }

        /**
         * 8 is the type; 18, 26 and 34 are the three nested conditions, each merged into an
         * existing instance when present.
         */
        @Override
        public ConditionInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.type = input.readInt32();
                        break;
                    case 18:
                        if (this.attrCondition == null) {
                            this.attrCondition = new IntegerCondition();
                        }
                        input.readMessage(this.attrCondition);
                        break;
                    case 26:
                        if (this.listCondition == null) {
                            this.listCondition = new StringCondition();
                        }
                        input.readMessage(this.listCondition);
                        break;
                    case 34:
                        if (this.nestedCondition == null) {
                            this.nestedCondition = new AttrCondition();
                        }
                        input.readMessage(this.nestedCondition);
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Conditions on the keys of a JSON object. Log code that reads attrs means conditions.
     */
    final class AttrCondition extends MessageNano {

        /**
         * JSON keys to the condition on each key's value; null after clear and sent only when
         * non-null.
         */
        public Map<String, ConditionInfo> conditions;

        public AttrCondition() {
            clear();
        }

        public AttrCondition clear() {
            conditions = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.conditions != null) {
                // Types 9 and 11 make string keys and message values; each entry goes out as its
                // own field-1 message.
                InternalNano.serializeMapField(output, this.conditions, 1, 9, 11);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.conditions != null) {
                size += InternalNano.computeMapFieldSize(this.conditions, 1, 9, 11);
            }
            return size;
        }

        /**
         * Entries from the input are added to the existing map; a repeated key keeps the last
         * value read.
         */
        @Override
        public AttrCondition mergeFrom(CodedInputByteBufferNano input) throws IOException {
            MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // 10 and 18 are the entry's key (field 1) and value (field 2), both
                        // length-delimited; the new ConditionInfo built on each call receives that
                        // entry's value, so entries never share an instance.
                        this.conditions = InternalNano.mergeMapEntry(input, this.conditions, mapFactory,
                                9, 11, new ConditionInfo(), 10, 18);
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Which streams a viewer may see. Log code that reads json means attributesCondition.
     */
    final class StreamVisibilityRule extends MessageNano {

        /**
         * Backs the empty default of QueryInfoRules.rules.
         */
        private static volatile StreamVisibilityRule[] _emptyArray;

        public static StreamVisibilityRule[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamVisibilityRule[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Conditions on a stream's mediaType, category and streamName, plus one on the keys of its
         * attributes JSON; each is null when not set.
         */
        public ConditionInfo mediaTypeCondition;
        public ConditionInfo categoryCondition;
        public ConditionInfo streamNameCondition;
        public AttrCondition attributesCondition;

        public StreamVisibilityRule() {
            clear();
        }

        /**
         * All four conditions go to null.
         */
        public StreamVisibilityRule clear() {
            mediaTypeCondition = null;
            categoryCondition = null;
            streamNameCondition = null;
            attributesCondition = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.mediaTypeCondition != null) {
                output.writeMessage(1, this.mediaTypeCondition);
            }
            if (this.categoryCondition != null) {
                output.writeMessage(2, this.categoryCondition);
            }
            if (this.streamNameCondition != null) {
                output.writeMessage(3, this.streamNameCondition);
            }
            if (this.attributesCondition != null) {
                output.writeMessage(4, this.attributesCondition);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.mediaTypeCondition != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.mediaTypeCondition);
            }
            if (this.categoryCondition != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.categoryCondition);
            }
            if (this.streamNameCondition != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.streamNameCondition);
            }
            if (this.attributesCondition != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.attributesCondition);
            }
            return size;
        }

        /**
         * Tags 10 to 34 are fields 1 to 4, all nested messages merged into existing instances.
         */
        @Override
        public StreamVisibilityRule mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.mediaTypeCondition == null) {
                            this.mediaTypeCondition = new ConditionInfo();
                        }
                        input.readMessage(this.mediaTypeCondition);
                        break;
                    case 18:
                        if (this.categoryCondition == null) {
                            this.categoryCondition = new ConditionInfo();
                        }
                        input.readMessage(this.categoryCondition);
                        break;
                    case 26:
                        if (this.streamNameCondition == null) {
                            this.streamNameCondition = new ConditionInfo();
                        }
                        input.readMessage(this.streamNameCondition);
                        break;
                    case 34:
                        if (this.attributesCondition == null) {
                            this.attributesCondition = new AttrCondition();
                        }
                        input.readMessage(this.attributesCondition);
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * The visibility rules of a query response.
     */
    final class QueryInfoRules extends MessageNano {

        /**
         * Shared empty array after clear; parsing appends.
         */
        public StreamVisibilityRule[] rules;

        public QueryInfoRules() {
            clear();
        }

        public QueryInfoRules clear() {
            rules = StreamVisibilityRule.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.rules != null && this.rules.length > 0) {
                // Null rules are skipped, so they do not survive a round trip.
                for (StreamVisibilityRule element : this.rules) {
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.rules != null && this.rules.length > 0) {
                for (StreamVisibilityRule element : this.rules) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public QueryInfoRules mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 10 = (1 << 3) | 2; a run of consecutive rules is sized once and appended,
                    // reading a fresh StreamVisibilityRule into each slot.
                    case 10: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.rules == null ? 0 : this.rules.length;
                        StreamVisibilityRule[] newArray = new StreamVisibilityRule[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.rules, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new StreamVisibilityRule();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new StreamVisibilityRule();
                        input.readMessage(newArray[i]);
                        this.rules = newArray;
                        break;
                    }
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Opaque media data handed on with a query response.
     */
    final class MediaData extends MessageNano {

        /**
         * Raw bytes; EMPTY_BYTES after clear.
         */
        public byte[] data;

        public MediaData() {
            clear();
        }

        public MediaData clear() {
            data = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An empty array is not written, so it reads back as EMPTY_BYTES.
            if (this.data != null && this.data.length > 0) {
                output.writeBytes(1, this.data);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Example: computeBytesSize(1, data) for 200 bytes is 1 tag byte + 2 length bytes +
            // 200 = 203.
            if (this.data != null && this.data.length > 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.data);
            }
            return size;
        }

        @Override
        public MediaData mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // A later occurrence replaces the array; bytes are not concatenated.
                        this.data = input.readBytes();
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Answer to QueryStreamInfoReq. Callers that name it ChannelStreamsQuery, or read retCode, mean this
     * message and result.
     */
    final class QueryStreamInfoResp extends MessageNano {

        /**
         * Same StatsReport type as the request's head.
         */
        public ProtocolMessages.StatsReport head;
        /**
         * 0 is not sent, so a missing result and 0 read the same.
         */
        public int result;
        public ChannelStreamInfo channelStreamInfo;
        public QueryInfoRules rules;
        public MediaData mediaData;
        /**
         * Line data as AvpProto.AvpInfoRes, field 6.
         */
        public AvpProto.AvpInfoRes avpInfoRes;

        public QueryStreamInfoResp() {
            clear();
        }

        /**
         * All nested parts go to null and result to 0.
         */
        public QueryStreamInfoResp clear() {
            head = null;
            result = 0;
            channelStreamInfo = null;
            rules = null;
            mediaData = null;
            avpInfoRes = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.head != null) {
                output.writeMessage(1, this.head);
            }
            // A negative result costs 11 bytes: 1 tag byte and a ten-byte varint.
            if (this.result != 0) {
                output.writeInt32(2, this.result);
            }
            if (this.channelStreamInfo != null) {
                output.writeMessage(3, this.channelStreamInfo);
            }
            if (this.rules != null) {
                output.writeMessage(4, this.rules);
            }
            if (this.mediaData != null) {
                output.writeMessage(5, this.mediaData);
            }
            if (this.avpInfoRes != null) {
                output.writeMessage(6, this.avpInfoRes);
            }
            super.writeTo(output);
        }

        /**
         * Sums the same six guards as writeTo; each nested size computed here is cached for
         * writeTo's length prefixes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.head != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.head);
            }
            if (this.result != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.result);
            }
            if (this.channelStreamInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.channelStreamInfo);
            }
            if (this.rules != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.rules);
            }
            if (this.mediaData != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.mediaData);
            }
            if (this.avpInfoRes != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.avpInfoRes);
            }
            return size;
        }

        /**
         * Tags 10, 26, 34, 42 and 50 are nested messages merged into existing instances; 16 is
         * result.
         */
        @Override
        public QueryStreamInfoResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.head == null) {
                            this.head = new ProtocolMessages.StatsReport();
                        }
                        input.readMessage(this.head);
                        break;
                    case 16:
                        this.result = input.readInt32();
                        break;
                    case 26:
                        if (this.channelStreamInfo == null) {
                            this.channelStreamInfo = new ChannelStreamInfo();
                        }
                        input.readMessage(this.channelStreamInfo);
                        break;
                    case 34:
                        if (this.rules == null) {
                            this.rules = new QueryInfoRules();
                        }
                        input.readMessage(this.rules);
                        break;
                    case 42:
                        if (this.mediaData == null) {
                            this.mediaData = new MediaData();
                        }
                        input.readMessage(this.mediaData);
                        break;
                    case 50:
                        if (this.avpInfoRes == null) {
                            this.avpInfoRes = new AvpProto.AvpInfoRes();
                        }
                        input.readMessage(this.avpInfoRes);
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Answer to UpdateStreamInfoReq. Callers that name it ChannelStreamsUpdate, or read retCode, mean
     * this message and result.
     */
    final class UpdateStreamInfoResp extends MessageNano {

        /**
         * Carries the same fields 1 to 3 as QueryStreamInfoResp, without rules, media data or
         * lines.
         */
        public ProtocolMessages.StatsReport head;
        public int result;
        public ChannelStreamInfo channelStreamInfo;

        public UpdateStreamInfoResp() {
            clear();
        }

        /**
         * Nulls head and channelStreamInfo and zeroes result.
         */
        public UpdateStreamInfoResp clear() {
            head = null;
            result = 0;
            channelStreamInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.head != null) {
                output.writeMessage(1, this.head);
            }
            if (this.result != 0) {
                output.writeInt32(2, this.result);
            }
            if (this.channelStreamInfo != null) {
                output.writeMessage(3, this.channelStreamInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.head != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.head);
            }
            if (this.result != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.result);
            }
            if (this.channelStreamInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.channelStreamInfo);
            }
            return size;
        }

        /**
         * 10 and 26 merge into existing nested messages; 16 replaces result.
         */
        @Override
        public UpdateStreamInfoResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.head == null) {
                            this.head = new ProtocolMessages.StatsReport();
                        }
                        input.readMessage(this.head);
                        break;
                    case 16:
                        this.result = input.readInt32();
                        break;
                    case 26:
                        if (this.channelStreamInfo == null) {
                            this.channelStreamInfo = new ChannelStreamInfo();
                        }
                        input.readMessage(this.channelStreamInfo);
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * The line a viewer wants, sent with a gear/line query.
     */
    final class LineRequest extends MessageNano {

        /**
         * Five int32 fields, each sent only when non-zero.
         */
        public int version;
        public int clientType;
        public int timestamp;
        public int lineSeq;
        public int gear;
        /**
         * Integer keys to string values as field 6, null after clear; same shape as AvpInfoReq's
         * map.
         */
        public Map<Integer, String> extendMap;

        public LineRequest() {
            clear();
        }

        public LineRequest clear() {
            version = 0;
            clientType = 0;
            timestamp = 0;
            lineSeq = 0;
            gear = 0;
            extendMap = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.version != 0) {
                output.writeInt32(1, this.version);
            }
            if (this.clientType != 0) {
                output.writeInt32(2, this.clientType);
            }
            if (this.timestamp != 0) {
                output.writeInt32(3, this.timestamp);
            }
            if (this.lineSeq != 0) {
                output.writeInt32(4, this.lineSeq);
            }
            if (this.gear != 0) {
                output.writeInt32(5, this.gear);
            }
            if (this.extendMap != null) {
                // Types 5 and 9: int32 keys, string values, one field-6 message per entry.
                InternalNano.serializeMapField(output, this.extendMap, 6, 5, 9);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.version != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.version);
            }
            if (this.clientType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.clientType);
            }
            if (this.timestamp != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.timestamp);
            }
            if (this.lineSeq != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.lineSeq);
            }
            if (this.gear != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.gear);
            }
            if (this.extendMap != null) {
                size += InternalNano.computeMapFieldSize(this.extendMap, 6, 5, 9);
            }
            return size;
        }

        /**
         * A map entry arriving twice with one key keeps the later value.
         */
        @Override
        public LineRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.version = input.readInt32();
                        break;
                    case 16:
                        this.clientType = input.readInt32();
                        break;
                    case 24:
                        this.timestamp = input.readInt32();
                        break;
                    case 32:
                        this.lineSeq = input.readInt32();
                        break;
                    case 40:
                        this.gear = input.readInt32();
                        break;
                    // 50 = (6 << 3) | 2; inner tags 8 and 18 are the key varint and the value
                    // string.
                    case 50:
                        this.extendMap = InternalNano.mergeMapEntry(input, this.extendMap, mapFactory,
                                5, 9, null, 8, 18);
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * A video gear (quality level).
     */
    final class StreamGear extends MessageNano {

        /**
         * Backs the empty default of QueryGearLineInfoRequest.gears.
         */
        private static volatile StreamGear[] _emptyArray;

        public static StreamGear[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamGear[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Six int32 fields, each written only when non-zero, so a gear of all zeros serializes to
         * no bytes.
         */
        public int gear;
        public int quality;
        public int width;
        public int height;
        public int bitRate;
        public int frameRate;

        public StreamGear() {
            clear();
        }

        public StreamGear clear() {
            gear = 0;
            quality = 0;
            width = 0;
            height = 0;
            bitRate = 0;
            frameRate = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Example: width 1280 and height 720 take 3 bytes each, 1 tag byte and 2 varint bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.gear != 0) {
                output.writeInt32(1, this.gear);
            }
            if (this.quality != 0) {
                output.writeInt32(2, this.quality);
            }
            if (this.width != 0) {
                output.writeInt32(3, this.width);
            }
            if (this.height != 0) {
                output.writeInt32(4, this.height);
            }
            if (this.bitRate != 0) {
                output.writeInt32(5, this.bitRate);
            }
            if (this.frameRate != 0) {
                output.writeInt32(6, this.frameRate);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.gear != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.gear);
            }
            if (this.quality != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.quality);
            }
            if (this.width != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.width);
            }
            if (this.height != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.height);
            }
            if (this.bitRate != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.bitRate);
            }
            if (this.frameRate != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.frameRate);
            }
            return size;
        }

        /**
         * Tags 8 to 48 are fields 1 to 6 as varints.
         */
        @Override
        public StreamGear mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.gear = input.readInt32();
                        break;
                    case 16:
                        this.quality = input.readInt32();
                        break;
                    case 24:
                        this.width = input.readInt32();
                        break;
                    case 32:
                        this.height = input.readInt32();
                        break;
                    case 40:
                        this.bitRate = input.readInt32();
                        break;
                    case 48:
                        this.frameRate = input.readInt32();
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Query of the line addresses for a gear.
     */
    final class QueryGearLineInfoRequest extends MessageNano {

        /**
         * Called header here and head in the stream requests; both are StatsReport.
         */
        public ProtocolMessages.StatsReport header;
        public LineRequest lineRequest;
        /**
         * One gear as field 3, besides the list of gears as field 4.
         */
        public StreamGear queryGear;
        public StreamGear[] gears;

        public QueryGearLineInfoRequest() {
            clear();
        }

        public QueryGearLineInfoRequest clear() {
            header = null;
            lineRequest = null;
            queryGear = null;
            // gears starts as the shared empty array, the other parts as null.
            gears = StreamGear.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.header != null) {
                output.writeMessage(1, this.header);
            }
            if (this.lineRequest != null) {
                output.writeMessage(2, this.lineRequest);
            }
            if (this.queryGear != null) {
                output.writeMessage(3, this.queryGear);
            }
            // Null gear entries are skipped.
            if (this.gears != null && this.gears.length > 0) {
                for (StreamGear element : this.gears) {
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }
            if (this.lineRequest != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.lineRequest);
            }
            if (this.queryGear != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.queryGear);
            }
            if (this.gears != null && this.gears.length > 0) {
                for (StreamGear element : this.gears) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            return size;
        }

        @Override
        public QueryGearLineInfoRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.header == null) {
                            this.header = new ProtocolMessages.StatsReport();
                        }
                        input.readMessage(this.header);
                        break;
                    case 18:
                        if (this.lineRequest == null) {
                            this.lineRequest = new LineRequest();
                        }
                        input.readMessage(this.lineRequest);
                        break;
                    case 26:
                        if (this.queryGear == null) {
                            this.queryGear = new StreamGear();
                        }
                        input.readMessage(this.queryGear);
                        break;
                    // 34 = (4 << 3) | 2: a run of gears, appended after those already held.
                    case 34: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int i = this.gears == null ? 0 : this.gears.length;
                        StreamGear[] newArray = new StreamGear[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.gears, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new StreamGear();
                            input.readMessage(newArray[i]);
                            // Consumes the next gear's tag, known to be 34 from the count.
                            input.readTag();
                        }
                        newArray[i] = new StreamGear();
                        input.readMessage(newArray[i]);
                        this.gears = newArray;
                        break;
                    }
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Answer to QueryGearLineInfoRequest; result 555 means "use the backup line". Callers that name it
     * QueryCdnUrlResponse or ChannelGearLineInfoQuery, or read retCode, mean this message and result.
     */
    final class QueryGearLineInfoResponse extends MessageNano {

        public ProtocolMessages.StatsReport header;
        public int result;
        /**
         * Empty after clear and sent only when non-empty.
         */
        public String errorInfo;
        /**
         * Line data as AvpProto.AvpInfoRes, field 4 here and field 6 in QueryStreamInfoResp.
         */
        public AvpProto.AvpInfoRes avpInfoRes;

        public QueryGearLineInfoResponse() {
            clear();
        }

        public QueryGearLineInfoResponse clear() {
            header = null;
            result = 0;
            errorInfo = "";
            avpInfoRes = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.header != null) {
                output.writeMessage(1, this.header);
            }
            if (this.result != 0) {
                output.writeInt32(2, this.result);
            }
            if (this.errorInfo != null && !this.errorInfo.isEmpty()) {
                output.writeString(3, this.errorInfo);
            }
            if (this.avpInfoRes != null) {
                output.writeMessage(4, this.avpInfoRes);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }
            if (this.result != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.result);
            }
            if (this.errorInfo != null && !this.errorInfo.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.errorInfo);
            }
            if (this.avpInfoRes != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.avpInfoRes);
            }
            return size;
        }

        /**
         * 16 is result and 26 errorInfo; 10 and 34 merge into existing nested messages.
         */
        @Override
        public QueryGearLineInfoResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.header == null) {
                            this.header = new ProtocolMessages.StatsReport();
                        }
                        input.readMessage(this.header);
                        break;
                    case 16:
                        this.result = input.readInt32();
                        break;
                    case 26:
                        this.errorInfo = input.readString();
                        break;
                    case 34:
                        if (this.avpInfoRes == null) {
                            this.avpInfoRes = new AvpProto.AvpInfoRes();
                        }
                        input.readMessage(this.avpInfoRes);
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * A viewer's periodic report of what it plays from the CDN.
     */
    final class CdnPlayInfoHeartBeatRequest extends MessageNano {

        public ProtocolMessages.StatsReport header;
        /**
         * Seven int32 fields from stage to cdnType, each sent only when non-zero.
         */
        public int stage;
        public int sourceType;
        public int subType;
        public int heartBeatInterval;
        public int flag;
        public int reason;
        public int cdnType;
        /**
         * Empty after clear; sent only when non-empty.
         */
        public String sessionKey;

        public CdnPlayInfoHeartBeatRequest() {
            clear();
        }

        public CdnPlayInfoHeartBeatRequest clear() {
            header = null;
            stage = 0;
            sourceType = 0;
            subType = 0;
            heartBeatInterval = 0;
            flag = 0;
            reason = 0;
            cdnType = 0;
            sessionKey = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.header != null) {
                output.writeMessage(1, this.header);
            }
            if (this.stage != 0) {
                output.writeInt32(2, this.stage);
            }
            if (this.sourceType != 0) {
                output.writeInt32(3, this.sourceType);
            }
            if (this.subType != 0) {
                output.writeInt32(4, this.subType);
            }
            // Example: an interval of 30 takes 2 bytes, one tag and one varint byte.
            if (this.heartBeatInterval != 0) {
                output.writeInt32(5, this.heartBeatInterval);
            }
            if (this.flag != 0) {
                output.writeInt32(6, this.flag);
            }
            if (this.reason != 0) {
                output.writeInt32(7, this.reason);
            }
            if (this.cdnType != 0) {
                output.writeInt32(8, this.cdnType);
            }
            if (this.sessionKey != null && !this.sessionKey.isEmpty()) {
                output.writeString(9, this.sessionKey);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }
            if (this.stage != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.stage);
            }
            if (this.sourceType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.sourceType);
            }
            if (this.subType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.subType);
            }
            if (this.heartBeatInterval != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.heartBeatInterval);
            }
            if (this.flag != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.flag);
            }
            if (this.reason != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.reason);
            }
            if (this.cdnType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.cdnType);
            }
            if (this.sessionKey != null && !this.sessionKey.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.sessionKey);
            }
            return size;
        }

        /**
         * Tags 16 to 64 are fields 2 to 8 as varints; 74 = (9 << 3) | 2 is sessionKey.
         */
        @Override
        public CdnPlayInfoHeartBeatRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.header == null) {
                            this.header = new ProtocolMessages.StatsReport();
                        }
                        input.readMessage(this.header);
                        break;
                    case 16:
                        this.stage = input.readInt32();
                        break;
                    case 24:
                        this.sourceType = input.readInt32();
                        break;
                    case 32:
                        this.subType = input.readInt32();
                        break;
                    case 40:
                        this.heartBeatInterval = input.readInt32();
                        break;
                    case 48:
                        this.flag = input.readInt32();
                        break;
                    case 56:
                        this.reason = input.readInt32();
                        break;
                    case 64:
                        this.cdnType = input.readInt32();
                        break;
                    case 74:
                        this.sessionKey = input.readString();
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Answer to CdnPlayInfoHeartBeatRequest. Callers that name it HeartbeatResponse or
     * ChannelCdnPlayInfoReport, or read retCode, mean this message and result.
     */
    final class CdnPlayInfoHeartBeatResponse extends MessageNano {

        /**
         * Only a header and a result; a zero result with no header serializes to no bytes.
         */
        public ProtocolMessages.StatsReport header;
        public int result;

        public CdnPlayInfoHeartBeatResponse() {
            clear();
        }

        public CdnPlayInfoHeartBeatResponse clear() {
            header = null;
            result = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.header != null) {
                output.writeMessage(1, this.header);
            }
            if (this.result != 0) {
                output.writeInt32(2, this.result);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }
            if (this.result != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.result);
            }
            return size;
        }

        @Override
        public CdnPlayInfoHeartBeatResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.header == null) {
                            this.header = new ProtocolMessages.StatsReport();
                        }
                        input.readMessage(this.header);
                        break;
                    case 16:
                        this.result = input.readInt32();
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * A broadcast with the full stream list of a channel.
     */
    final class StreamNotifyLongMessage extends MessageNano {

        /**
         * The stream list for the channel given by channelId and subChannelId.
         */
        public ChannelStreamInfo updateData;
        public String channelId;
        public String subChannelId;
        /**
         * AvpProto.AvpInfoResMulti, field 4, null until set.
         */
        public AvpProto.AvpInfoResMulti avpInfoResMulti;

        public StreamNotifyLongMessage() {
            clear();
        }

        public StreamNotifyLongMessage clear() {
            updateData = null;
            channelId = "";
            subChannelId = "";
            avpInfoResMulti = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.updateData != null) {
                output.writeMessage(1, this.updateData);
            }
            if (this.channelId != null && !this.channelId.isEmpty()) {
                output.writeString(2, this.channelId);
            }
            if (this.subChannelId != null && !this.subChannelId.isEmpty()) {
                output.writeString(3, this.subChannelId);
            }
            if (this.avpInfoResMulti != null) {
                output.writeMessage(4, this.avpInfoResMulti);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.updateData != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.updateData);
            }
            if (this.channelId != null && !this.channelId.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.channelId);
            }
            if (this.subChannelId != null && !this.subChannelId.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.subChannelId);
            }
            if (this.avpInfoResMulti != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.avpInfoResMulti);
            }
            return size;
        }

        /**
         * 10 and 34 merge into existing nested messages; 18 and 26 replace the channel strings.
         */
        @Override
        public StreamNotifyLongMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.updateData == null) {
                            this.updateData = new ChannelStreamInfo();
                        }
                        input.readMessage(this.updateData);
                        break;
                    case 18:
                        this.channelId = input.readString();
                        break;
                    case 26:
                        this.subChannelId = input.readString();
                        break;
                    case 34:
                        if (this.avpInfoResMulti == null) {
                            this.avpInfoResMulti = new AvpProto.AvpInfoResMulti();
                        }
                        input.readMessage(this.avpInfoResMulti);
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * A broadcast that only tells the new stream version of a channel.
     */
    final class StreamNotifyShortMessage extends MessageNano {

        /**
         * int64 version; 0 is not sent.
         */
        public long version;
        public String channelId;
        public String subChannelId;

        public StreamNotifyShortMessage() {
            clear();
        }

        public StreamNotifyShortMessage clear() {
            version = 0L;
            channelId = "";
            subChannelId = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Example: version 5 with channel "c" and sub-channel "s" takes 2 + 3 + 3 = 8 bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.version != 0L) {
                output.writeInt64(1, this.version);
            }
            if (this.channelId != null && !this.channelId.isEmpty()) {
                output.writeString(2, this.channelId);
            }
            if (this.subChannelId != null && !this.subChannelId.isEmpty()) {
                output.writeString(3, this.subChannelId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.version != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.version);
            }
            if (this.channelId != null && !this.channelId.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.channelId);
            }
            if (this.subChannelId != null && !this.subChannelId.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.subChannelId);
            }
            return size;
        }

        @Override
        public StreamNotifyShortMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.version = input.readInt64();
                        break;
                    case 18:
                        this.channelId = input.readString();
                        break;
                    case 26:
                        this.subChannelId = input.readString();
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * A stream broadcast: msgType 801 carries streamNotifyLongMessage, 800 streamNotifyShortMessage.
     */
    final class StreamNotifyMessage extends MessageNano {

        /**
         * Two int64 sequence numbers, each sent only when non-zero.
         */
        public long mixSequence;
        /**
         * msgType and the two nested messages are separate fields; nothing here ties them
         * together, so a reader checks the one it needs for null.
         */
        public int msgType;
        public long seq;
        public StreamNotifyLongMessage streamNotifyLongMessage;
        public StreamNotifyShortMessage streamNotifyShortMessage;

        public StreamNotifyMessage() {
            clear();
        }

        /**
         * Both nested messages go to null.
         */
        public StreamNotifyMessage clear() {
            mixSequence = 0L;
            msgType = 0;
            seq = 0L;
            streamNotifyLongMessage = null;
            streamNotifyShortMessage = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.mixSequence != 0L) {
                output.writeInt64(1, this.mixSequence);
            }
            if (this.msgType != 0) {
                output.writeInt32(2, this.msgType);
            }
            if (this.seq != 0L) {
                output.writeInt64(3, this.seq);
            }
            if (this.streamNotifyLongMessage != null) {
                output.writeMessage(4, this.streamNotifyLongMessage);
            }
            if (this.streamNotifyShortMessage != null) {
                output.writeMessage(5, this.streamNotifyShortMessage);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.mixSequence != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.mixSequence);
            }
            if (this.msgType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.msgType);
            }
            if (this.seq != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.seq);
            }
            if (this.streamNotifyLongMessage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.streamNotifyLongMessage);
            }
            if (this.streamNotifyShortMessage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.streamNotifyShortMessage);
            }
            return size;
        }

        /**
         * 8, 16 and 24 are the varint fields; 34 and 42 merge into existing nested messages, so
         * both may end up set.
         */
        @Override
        public StreamNotifyMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.mixSequence = input.readInt64();
                        break;
                    case 16:
                        this.msgType = input.readInt32();
                        break;
                    case 24:
                        this.seq = input.readInt64();
                        break;
                    case 34:
                        if (this.streamNotifyLongMessage == null) {
                            this.streamNotifyLongMessage = new StreamNotifyLongMessage();
                        }
                        input.readMessage(this.streamNotifyLongMessage);
                        break;
                    case 42:
                        if (this.streamNotifyShortMessage == null) {
                            this.streamNotifyShortMessage = new StreamNotifyShortMessage();
                        }
                        input.readMessage(this.streamNotifyShortMessage);
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * A broadcast of the backup lines of a channel.
     */
    final class BackupStreamLineBroadcast extends MessageNano {

        /**
         * Channel and sub-channel are fields 1 and 2 here, while the notify messages use 2 and 3.
         */
        public String channelId;
        public String subChannelId;
        public long seq;
        /**
         * The backup lines as an AvpProto.AvpInfoRes, field 4.
         */
        public AvpProto.AvpInfoRes lineInfo;

        public BackupStreamLineBroadcast() {
            clear();
        }

        public BackupStreamLineBroadcast clear() {
            channelId = "";
            subChannelId = "";
            seq = 0L;
            lineInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.channelId != null && !this.channelId.isEmpty()) {
                output.writeString(1, this.channelId);
            }
            if (this.subChannelId != null && !this.subChannelId.isEmpty()) {
                output.writeString(2, this.subChannelId);
            }
            if (this.seq != 0L) {
                output.writeInt64(3, this.seq);
            }
            if (this.lineInfo != null) {
                output.writeMessage(4, this.lineInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.channelId != null && !this.channelId.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.channelId);
            }
            if (this.subChannelId != null && !this.subChannelId.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.subChannelId);
            }
            if (this.seq != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.seq);
            }
            if (this.lineInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.lineInfo);
            }
            return size;
        }

        /**
         * 10 and 18 replace the strings, 24 is seq, and 34 merges into lineInfo.
         */
        @Override
        public BackupStreamLineBroadcast mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.channelId = input.readString();
                        break;
                    case 18:
                        this.subChannelId = input.readString();
                        break;
                    case 24:
                        this.seq = input.readInt64();
                        break;
                    case 34:
                        if (this.lineInfo == null) {
                            this.lineInfo = new AvpProto.AvpInfoRes();
                        }
                        input.readMessage(this.lineInfo);
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }
}
