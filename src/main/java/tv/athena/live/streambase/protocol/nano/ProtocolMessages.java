/*
 * Holds two protobuf-nano messages that other messages embed: a header record of identity, device,
 * timing and sequence fields, and a media-engine stream record that StreamInfo2 carries. Each
 * class resets its fields in clear, which its constructor calls. writeTo emits only fields that
 * differ from their defaults, computeSerializedSize adds up those same fields, and mergeFrom reads
 * them back by switching on the wire tag. The two writing methods must test identical conditions,
 * because an enclosing message writes a nested message's cached size as the length prefix before
 * its bytes.
 */
package tv.athena.live.streambase.protocol.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Messages shared by the stream protocols: the request/response header and the media-engine stream.
 * The field numbers are this project's own (the code fixes none of them). They are part of the
 * wire format: keep each one, and give a new field a new number.
 */
public interface ProtocolMessages {

    /**
     * The header that every stream request and response carries (StatsReportFactory fills it).
     * Callers that name it MessageHeader or PacketHeader mean this message.
     */
    final class StatsReport extends MessageNano {

        /** wall-clock time in ms when the report was made */
        public long timestamp;
        /**
         * Each String field is the empty string after clear; writeTo skips it when it is null or
         * empty, so both cases read back as the empty string.
         */
        public String userId;
        public String appId;
        public String channelId;
        public String subChannelId;
        /**
         * Written as an int64 varint, like timestamp and seq; a negative value would take the full
         * ten varint bytes plus its tag.
         */
        public long durationMs;
        /**
         * type and platform are int32 fields sent only when non-zero, so an unset value and 0 look
         * the same to the receiver.
         */
        public int type;
        public String appVersion;
        public int platform;
        public String environment;
        public String deviceModel;
        public String osVersion;
        public String manufacturer;
        /** request sequence, echoed in the response header */
        public long seq;

        /**
         * A new instance has every field at its default, so it serializes to zero bytes until a
         * field is set.
         */
        public StatsReport() {
            clear();
        }

        /**
         * Resets every field to its default and returns this, so one instance can be reused for
         * the next message; strings go to empty rather than null.
         */
        public StatsReport clear() {
            timestamp = 0L;
            userId = "";
            appId = "";
            channelId = "";
            subChannelId = "";
            durationMs = 0L;
            type = 0;
            appVersion = "";
            platform = 0;
            environment = "";
            deviceModel = "";
            osVersion = "";
            manufacturer = "";
            seq = 0L;
            // -1 marks the cached serialized size as unknown, so the next getCachedSize call
            // recomputes it rather than reusing a size from before the reset.
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in ascending number order; each guard here must match the one in
         * computeSerializedSize, or an enclosing message's length prefix would disagree with the
         * bytes written.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A zero timestamp is left out, so the receiver cannot tell 0 from a header that never
            // set it.
            if (this.timestamp != 0L) {
                output.writeInt64(1, this.timestamp);
            }
            // Null and empty strings are both skipped; a null therefore reads back as the empty
            // string that clear sets.
            if (this.userId != null && !this.userId.isEmpty()) {
                output.writeString(2, this.userId);
            }
            if (this.appId != null && !this.appId.isEmpty()) {
                output.writeString(3, this.appId);
            }
            if (this.channelId != null && !this.channelId.isEmpty()) {
                output.writeString(4, this.channelId);
            }
            if (this.subChannelId != null && !this.subChannelId.isEmpty()) {
                output.writeString(5, this.subChannelId);
            }
            if (this.durationMs != 0L) {
                output.writeInt64(6, this.durationMs);
            }
            if (this.type != 0) {
                output.writeInt32(7, this.type);
            }
            if (this.appVersion != null && !this.appVersion.isEmpty()) {
                output.writeString(8, this.appVersion);
            }
            if (this.platform != 0) {
                output.writeInt32(9, this.platform);
            }
            if (this.environment != null && !this.environment.isEmpty()) {
                output.writeString(10, this.environment);
            }
            if (this.deviceModel != null && !this.deviceModel.isEmpty()) {
                output.writeString(11, this.deviceModel);
            }
            if (this.osVersion != null && !this.osVersion.isEmpty()) {
                output.writeString(12, this.osVersion);
            }
            if (this.manufacturer != null && !this.manufacturer.isEmpty()) {
                output.writeString(13, this.manufacturer);
            }
            if (this.seq != 0L) {
                output.writeInt64(14, this.seq);
            }
            // Lets the base class append its own bytes after the known fields, paired with the
            // super.computeSerializedSize call below.
            super.writeTo(output);
        }

        /**
         * Returns the byte count writeTo will produce. Example: userId "abc" alone gives
         * computeStringSize(2, "abc") = 1 tag byte + 1 length byte + 3 bytes = 5.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // computeInt64Size counts one tag byte plus the varint; a value such as
            // 1,700,000,000,000 needs 41 bits, so 6 varint bytes and 7 bytes in all.
            if (this.timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.timestamp);
            }
            if (this.userId != null && !this.userId.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.userId);
            }
            if (this.appId != null && !this.appId.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.appId);
            }
            if (this.channelId != null && !this.channelId.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.channelId);
            }
            if (this.subChannelId != null && !this.subChannelId.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.subChannelId);
            }
            if (this.durationMs != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.durationMs);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.type);
            }
            if (this.appVersion != null && !this.appVersion.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.appVersion);
            }
            if (this.platform != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.platform);
            }
            if (this.environment != null && !this.environment.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.environment);
            }
            if (this.deviceModel != null && !this.deviceModel.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.deviceModel);
            }
            if (this.osVersion != null && !this.osVersion.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.osVersion);
            }
            if (this.manufacturer != null && !this.manufacturer.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(13, this.manufacturer);
            }
            // seq is field 14, whose tag (14 << 3 = 112) still fits in one byte, so its size is 1
            // plus the varint length.
            if (this.seq != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(14, this.seq);
            }
            return size;
        }

        /**
         * Reads tag/value pairs until the input ends and assigns each known field, overwriting any
         * earlier value; fields absent from the input keep what they had, so call clear first when
         * parsing into a reused instance.
         */
        @Override
        public StatsReport mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is the field number shifted left three bits, or'd with the wire type (0
                // for varint, 2 for length-delimited).
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the input, which ends this message.
                    case 0:
                        return this;
                    // 8 = (1 << 3) | 0: field 1 as a varint.
                    case 8:
                        this.timestamp = input.readInt64();
                        break;
                    // 18 = (2 << 3) | 2: field 2 as a length-delimited string.
                    case 18:
                        this.userId = input.readString();
                        break;
                    case 26:
                        this.appId = input.readString();
                        break;
                    case 34:
                        this.channelId = input.readString();
                        break;
                    case 42:
                        this.subChannelId = input.readString();
                        break;
                    case 48:
                        this.durationMs = input.readInt64();
                        break;
                    case 56:
                        this.type = input.readInt32();
                        break;
                    case 66:
                        this.appVersion = input.readString();
                        break;
                    case 72:
                        this.platform = input.readInt32();
                        break;
                    case 82:
                        this.environment = input.readString();
                        break;
                    case 90:
                        this.deviceModel = input.readString();
                        break;
                    case 98:
                        this.osVersion = input.readString();
                        break;
                    case 106:
                        this.manufacturer = input.readString();
                        break;
                    // 112 = (14 << 3) | 0: seq as a varint.
                    case 112:
                        this.seq = input.readInt64();
                        break;
                    // A known field number sent with a different wire type also lands here,
                    // because the case labels match the full tag, not just the field number.
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            // parseUnknownField returns false on an end-group tag, which closes
                            // this message when it was read as a group.
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * A media-engine stream: the engine uid and room, and its type (1 audio, 2 video, 3 other).
     * Callers that read streamKey and extraInfo (passed on as ThunderInfo(uid, thunderRoom)) mean
     * thunderUid and thunderRoom; callers that use type or thunderType mean streamType.
     */
    final class ThunderStream extends MessageNano {

        /**
         * Shared zero-length array used as an empty default; volatile so a thread that sees it
         * non-null also sees the fully built array.
         */
        private static volatile ThunderStream[] _emptyArray;

        /**
         * Double-checked lazy init: the unlocked check skips the lock after the first call, and
         * the second check inside the lock stops two racing threads from each creating an array.
         */
        public static ThunderStream[] emptyArray() {
            if (_emptyArray == null) {
                // The lock is the library-wide InternalNano.LAZY_INIT_LOCK, also taken by the
                // emptyArray methods in StreamProtos.
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ThunderStream[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Engine uid and room travel as strings; empty means unset, since empty strings are not
         * written.
         */
        public String thunderUid;
        public String thunderRoom;
        /**
         * Written only when non-zero, so 0 is what an unset type reads back as.
         */
        public int streamType;

        public ThunderStream() {
            clear();
        }

        /**
         * Resets both strings to empty and the type to 0, and drops the cached size.
         */
        public ThunderStream clear() {
            thunderUid = "";
            thunderRoom = "";
            streamType = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 3 in order. Example: uid "7", room "r1" and type 2 give 3 + 4 + 2 = 9
         * bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.thunderUid != null && !this.thunderUid.isEmpty()) {
                output.writeString(1, this.thunderUid);
            }
            if (this.thunderRoom != null && !this.thunderRoom.isEmpty()) {
                output.writeString(2, this.thunderRoom);
            }
            if (this.streamType != 0) {
                output.writeInt32(3, this.streamType);
            }
            super.writeTo(output);
        }

        /**
         * Must skip exactly the fields writeTo skips; the result becomes the length prefix a
         * StreamInfo2 writes before this message.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.thunderUid != null && !this.thunderUid.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.thunderUid);
            }
            if (this.thunderRoom != null && !this.thunderRoom.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.thunderRoom);
            }
            if (this.streamType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.streamType);
            }
            return size;
        }

        /**
         * Merges into this instance: a later occurrence of a field replaces an earlier one.
         */
        @Override
        public ThunderStream mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 10 = (1 << 3) | 2: thunderUid, length-delimited.
                    case 10:
                        this.thunderUid = input.readString();
                        break;
                    case 18:
                        this.thunderRoom = input.readString();
                        break;
                    // 24 = (3 << 3) | 0: streamType as a varint.
                    case 24:
                        this.streamType = input.readInt32();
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
