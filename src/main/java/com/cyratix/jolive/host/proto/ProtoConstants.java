/*
 * Defines two nano-protobuf messages and a block of integer constants. Each message keeps its
 * fields public and resets them to zero or empty strings in clear(), which its constructor calls.
 * writeTo writes only non-default fields in field-number order, and computeSerializedSize applies
 * the same tests to size that output, so the two must stay in step. parseFields reads tags until
 * the input ends, assigning known fields and skipping the rest. The constants are plain values:
 * result codes in fixed ranges, levels 0 to 6, single-bit flags and power-of-two indexes.
 */
package com.cyratix.jolive.host.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * nano-protobuf 消息与常量定义
 */
public interface ProtoConstants {

    /**
     * 消息头
     */
    final class Header2 extends MessageNano {

        /**
         * Shared zero-length array, created once; volatile so a thread that sees it non-null also
         * sees the finished array.
         */
        private static volatile Header2[] cachedInstances;

        /**
         * Double-checked lazy init under the library's shared lock: the second null test stops two
         * threads that both passed the first from each creating an array, and every later call
         * returns the same instance.
         */
        public static Header2[] emptyArray() {
            if (cachedInstances == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (cachedInstances == null) {
                        cachedInstances = new Header2[0];
                    }
                }
            }
            return cachedInstances;
        }

        /**
         * Integer fields are encoded as unsigned 32-bit varints, so a negative value is written as
         * its unsigned bit pattern and takes five bytes.
         */
        public int protocolVersion;
        /**
         * String fields must stay non-null: writeTo and computeSerializedSize call equals on them,
         * so a null value throws NullPointerException.
         */
        public String traceId;
        public String sessionId;
        public String userId;
        public String deviceId;
        public String appVersion;
        public String platform;
        public int messageType;
        public String channel;
        public String region;
        public String clientIp;
        public String locale;
        public String timezone;
        public String extra;

        public Header2() {
            clear();
        }

        /**
         * Restores every field to the value writeTo treats as absent and sets cachedSize to -1 so
         * the size is recomputed on the next query; returns this for chaining.
         */
        public Header2 clear() {
            protocolVersion = 0;
            traceId = "";
            sessionId = "";
            userId = "";
            deviceId = "";
            appVersion = "";
            platform = "";
            messageType = 0;
            channel = "";
            region = "";
            clientIp = "";
            locale = "";
            timezone = "";
            extra = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in ascending field number and skips 0 and empty strings, so a cleared
         * message serializes to zero bytes; protocolVersion 1 alone gives tag byte 8 followed by
         * value byte 1.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (protocolVersion != 0) {
                output.writeUInt32(1, protocolVersion);
            }
            if (!traceId.equals("")) {
                output.writeString(2, traceId);
            }
            if (!sessionId.equals("")) {
                output.writeString(3, sessionId);
            }
            if (!userId.equals("")) {
                output.writeString(4, userId);
            }
            if (!deviceId.equals("")) {
                output.writeString(5, deviceId);
            }
            if (!appVersion.equals("")) {
                output.writeString(6, appVersion);
            }
            if (!platform.equals("")) {
                output.writeString(7, platform);
            }
            if (messageType != 0) {
                output.writeUInt32(8, messageType);
            }
            if (!channel.equals("")) {
                output.writeString(9, channel);
            }
            if (!region.equals("")) {
                output.writeString(10, region);
            }
            if (!clientIp.equals("")) {
                output.writeString(11, clientIp);
            }
            if (!locale.equals("")) {
                output.writeString(12, locale);
            }
            if (!timezone.equals("")) {
                output.writeString(13, timezone);
            }
            if (!extra.equals("")) {
                output.writeString(14, extra);
            }
            // Lets the base class append whatever it writes after the declared fields.
            super.writeTo(output);
        }

        /**
         * Must use the same conditions as writeTo, or the cached size will disagree with the bytes
         * written; a traceId of "abc" adds 1 tag byte, 1 length byte and 3 data bytes, 5 in total.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (protocolVersion != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, protocolVersion);
            }
            if (!traceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, traceId);
            }
            if (!sessionId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, sessionId);
            }
            if (!userId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, userId);
            }
            if (!deviceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, deviceId);
            }
            if (!appVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, appVersion);
            }
            if (!platform.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, platform);
            }
            if (messageType != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(8, messageType);
            }
            if (!channel.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, channel);
            }
            if (!region.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, region);
            }
            if (!clientIp.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, clientIp);
            }
            if (!locale.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, locale);
            }
            if (!timezone.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, timezone);
            }
            if (!extra.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(14, extra);
            }
            return size;
        }

        @Override
        public Header2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Does not clear first: fields absent from the input keep their current values, and a
            // field that appears twice keeps the last value read.
            return parseFields(input);
        }

        /**
         * Each tag is the field number shifted left 3 bits OR the wire type: 8 is field 1 as a
         * varint (1<<3|0), 18 is field 2 length-delimited (2<<3|2), and 114 is field 14 (14<<3|2).
         */
        public Header2 parseFields(CodedInputByteBufferNano input) throws IOException {
            loop:
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the input, which ends parsing normally.
                    case 0:
                        break loop;
                    case 8:
                        protocolVersion = input.readUInt32();
                        break;
                    case 18:
                        traceId = input.readString();
                        break;
                    case 26:
                        sessionId = input.readString();
                        break;
                    case 34:
                        userId = input.readString();
                        break;
                    case 42:
                        deviceId = input.readString();
                        break;
                    case 50:
                        appVersion = input.readString();
                        break;
                    case 58:
                        platform = input.readString();
                        break;
                    case 64:
                        messageType = input.readUInt32();
                        break;
                    case 74:
                        channel = input.readString();
                        break;
                    case 82:
                        region = input.readString();
                        break;
                    case 90:
                        clientIp = input.readString();
                        break;
                    case 98:
                        locale = input.readString();
                        break;
                    case 106:
                        timezone = input.readString();
                        break;
                    case 114:
                        extra = input.readString();
                        break;
                    // Any other tag, including a known field sent with a different wire type
                    // (field 1 as length-delimited gives tag 10), is skipped by the library; a
                    // false return ends the loop.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            break loop;
                        }
                        break;
                }
            }
            return this;
        }

        @Override
        public String toString() {
            String temp = super.toString();
            // Falls back to the fixed name "Header" when the base printer yields null or an empty
            // string.
            return (temp == null || temp.isEmpty()) ? "Header" : temp;
        }

    }

    /**
     * 通用结果类型
     */
    final class CommonResult extends MessageNano {

        private static volatile CommonResult[] cachedInstances;

        /**
         * Same lazy shared empty-array pattern as Header2.emptyArray.
         */
        public static CommonResult[] emptyArray() {
            if (cachedInstances == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (cachedInstances == null) {
                        cachedInstances = new CommonResult[0];
                    }
                }
            }
            return cachedInstances;
        }

        public String resultCode;
        public String resultMessage;
        public String resultDetail;

        public CommonResult() {
            clear();
        }

        public CommonResult clear() {
            resultCode = "";
            resultMessage = "";
            resultDetail = "";
            cachedSize = -1;
            return this;
        }

        /**
         * All three strings empty gives zero bytes, so an empty result and an absent one encode
         * the same.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!resultCode.equals("")) {
                output.writeString(1, resultCode);
            }
            if (!resultMessage.equals("")) {
                output.writeString(2, resultMessage);
            }
            if (!resultDetail.equals("")) {
                output.writeString(3, resultDetail);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!resultCode.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, resultCode);
            }
            if (!resultMessage.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, resultMessage);
            }
            if (!resultDetail.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, resultDetail);
            }
            return size;
        }

        @Override
        public CommonResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return parseFields(input);
        }

        /**
         * Tags 10, 18 and 26 are fields 1, 2 and 3 with wire type 2 (length-delimited).
         */
        public CommonResult parseFields(CodedInputByteBufferNano input) throws IOException {
            loop:
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        break loop;
                    case 10:
                        resultCode = input.readString();
                        break;
                    case 18:
                        resultMessage = input.readString();
                        break;
                    case 26:
                        resultDetail = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            break loop;
                        }
                        break;
                }
            }
            return this;
        }

        @Override
        public String toString() {
            String temp = super.toString();
            // Falls back to "CommonResult" when the base printer yields null or an empty string.
            return (temp == null || temp.isEmpty()) ? "CommonResult" : temp;
        }

    }

    /**
     * Interface fields are implicitly public static final, so these compile-time constants are
     * inlined into the code that reads them.
     */
    int CODE_SUCCESS = 0;

    /**
     * Bounds of a room code range, 3600001 and 3600099.
     */
    int CODE_ROOM_START = 3600001;
    int CODE_ROOM_END = 3600099;

    /**
     * Anchor codes are this base plus 1, 2 or 3; audience codes follow the same pattern from
     * 3611000.
     */
    int CODE_ANCHOR_BASE = 3610000;
    int CODE_ANCHOR_ENTER = 3610001;
    int CODE_ANCHOR_LEAVE = 3610002;
    int CODE_ANCHOR_KICK = 3610003;

    int CODE_AUDIENCE_BASE = 3611000;
    int CODE_AUDIENCE_JOIN = 3611001;

    int LEVEL_0 = 0;
    int LEVEL_1 = 1;
    int LEVEL_2 = 2;
    int LEVEL_3 = 3;
    int LEVEL_4 = 4;
    int LEVEL_5 = 5;
    int LEVEL_6 = 6;

    /**
     * Each FLAG_BIT_n equals 1 << n, so flags combine with |; FLAG_BIT_0 | FLAG_BIT_3 is 9, and
     * (value & FLAG_BIT_3) != 0 tests one bit.
     */
    int FLAG_NONE = 0;
    int FLAG_BIT_0 = 1;
    int FLAG_BIT_1 = 2;
    int FLAG_BIT_2 = 4;
    int FLAG_BIT_3 = 8;
    int FLAG_BIT_4 = 16;
    int FLAG_BIT_5 = 32;
    int FLAG_BIT_6 = 64;
    int FLAG_BIT_7 = 128;
    int FLAG_BIT_8 = 256;
    int FLAG_BIT_9 = 512;
    int FLAG_BIT_10 = 1024;
    int FLAG_BIT_11 = 2048;
    int FLAG_BIT_12 = 4096;
    int FLAG_BIT_13 = 8192;
    int FLAG_BIT_14 = 16384;
    int FLAG_BIT_15 = 32768;
    int FLAG_BIT_16 = 65536;
    int FLAG_BIT_17 = 131072;

    int SCALE_NONE = 0;
    int SCALE_ONE = 1;

    int OFFSET_NONE = 0;

    int LIMIT_88 = 88;
    int LIMIT_100 = 100;
    int LIMIT_150 = 150;
    int LIMIT_200 = 200;
    int LIMIT_230 = 230;
    int LIMIT_255 = 255;
    int LIMIT_300 = 300;
    int LIMIT_1000 = 1000;

    /**
     * INDEX_ values other than 0 are powers of two from 1 up to 1024, which is 2^10.
     */
    int INDEX_0 = 0;
    int INDEX_1 = 1;
    int INDEX_2 = 2;
    int INDEX_4 = 4;
    int INDEX_8 = 8;
    int INDEX_16 = 16;
    int INDEX_32 = 32;
    int INDEX_64 = 64;
    int INDEX_128 = 128;
    int INDEX_256 = 256;
    int INDEX_512 = 512;
    int INDEX_1024 = 1024;

}
