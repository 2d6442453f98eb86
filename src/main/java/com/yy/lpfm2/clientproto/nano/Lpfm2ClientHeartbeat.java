/*
 * Holds two protobuf-nano messages named as a heartbeat request and response. HeartbeatReq carries
 * two strings, two int32 values and an extra string; HeartbeatResp carries an optional BaseResp
 * and an int32 interval. Both follow the same cycle: clear() sets defaults, writeTo and
 * computeSerializedSize skip default values in the same field order, and mergeFrom dispatches on
 * wire tags until end of input.
 */
package com.yy.lpfm2.clientproto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface Lpfm2ClientHeartbeat {
    final class HeartbeatReq extends MessageNano {
        private static volatile HeartbeatReq[] _emptyArray = null;
        public static final int none = 0;
        public static final int min = 1;
        public static final int max = 1021;

        public String sid;
        public String ssid;
        /**
         * int32 fields 3 and 4; 0 is both their default and the value that is left off the wire.
         */
        public int heartbeatType;
        public int backgroundFlag;
        public String extend;

        public static HeartbeatReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new HeartbeatReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public HeartbeatReq() {
            clear();
        }

        public HeartbeatReq clear() {
            this.sid = "";
            this.ssid = "";
            this.heartbeatType = 0;
            this.backgroundFlag = 0;
            this.extend = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            if (!this.sid.equals("")) {
                codedOutputByteBufferNano.writeString(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                codedOutputByteBufferNano.writeString(2, this.ssid);
            }
            // Zero is not written, so a reader cannot tell 0 from unset; a negative int32 goes out
            // as a ten-byte varint.
            int i = this.heartbeatType;
            if (i != 0) {
                codedOutputByteBufferNano.writeInt32(3, i);
            }
            int i2 = this.backgroundFlag;
            if (i2 != 0) {
                codedOutputByteBufferNano.writeInt32(4, i2);
            }
            if (!this.extend.equals("")) {
                codedOutputByteBufferNano.writeString(5, this.extend);
            }
            super.writeTo(codedOutputByteBufferNano);
        }

        @Override
        protected int computeSerializedSize() {
            int computeSerializedSize = super.computeSerializedSize();
            if (!this.sid.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(1, this.sid);
            }
            if (!this.ssid.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(2, this.ssid);
            }
            int i = this.heartbeatType;
            if (i != 0) {
                // Example: heartbeatType 1 adds 1 tag byte + 1 varint byte = 2, and 300 adds 1 + 2
                // = 3.
                computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(3, i);
            }
            int i2 = this.backgroundFlag;
            if (i2 != 0) {
                computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(4, i2);
            }
            return !this.extend.equals("") ? computeSerializedSize + CodedOutputByteBufferNano.computeStringSize(5, this.extend) : computeSerializedSize;
        }

        @Override
        public HeartbeatReq mergeFrom(CodedInputByteBufferNano codedInputReader) throws IOException {
            while (true) {
                int readTag = codedInputReader.readTag();
                if (readTag == 0) {
                    return this;
                }
                // Tags 10, 18 and 42 are the length-delimited fields 1, 2 and 5; tags 24 and 32
                // are fields 3 and 4 with the varint wire type 0.
                if (readTag == 10) {
                    this.sid = codedInputReader.readString();
                } else if (readTag != 18) {
                    if (readTag == 24) {
                        this.heartbeatType = codedInputReader.readInt32();
                    } else if (readTag == 32) {
                        this.backgroundFlag = codedInputReader.readInt32();
                    } else if (readTag != 42) {
                        // Unknown fields are skipped; a false return on an end-group tag stops the
                        // parse.
                        if (!WireFormatNano.parseUnknownField(codedInputReader, readTag)) {
                            return this;
                        }
                    } else {
                        this.extend = codedInputReader.readString();
                    }
                } else {
                    this.ssid = codedInputReader.readString();
                }
            }
        }

        @Override
        public String toString() {
            String nanoMessage = super.toString();
            return (nanoMessage == null || nanoMessage.isEmpty()) ? "HeartbeatReq" : nanoMessage;
        }
    }

    /**
     * Response message with an optional nested BaseResp at field 1 and an int32 at field 2.
     */
    final class HeartbeatResp extends MessageNano {
        private static volatile HeartbeatResp[] _emptyArray = null;
        public static final int none = 0;
        public static final int min = 2;
        public static final int max = 1021;

        /**
         * This BaseResp comes from Lpfm2ClientBaseCommon, not from the Lpfm2ClientBaseCommon type used
         * by the config messages.
         */
        public Lpfm2ClientBaseCommon.BaseResp baseResp;
        /**
         * Field 2; 0 after clear() and not written while it is 0.
         */
        public int interval;

        public static HeartbeatResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new HeartbeatResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public HeartbeatResp() {
            clear();
        }

        public HeartbeatResp clear() {
            this.baseResp = null;
            this.interval = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            // The nested message is written only when present, with its size as length prefix, so
            // size and write must treat it alike.
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            if (baseResp != null) {
                codedOutputByteBufferNano.writeMessage(1, baseResp);
            }
            int i = this.interval;
            if (i != 0) {
                codedOutputByteBufferNano.writeInt32(2, i);
            }
            super.writeTo(codedOutputByteBufferNano);
        }

        @Override
        protected int computeSerializedSize() {
            int computeSerializedSize = super.computeSerializedSize();
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            if (baseResp != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(1, baseResp);
            }
            int i = this.interval;
            // Example: interval 30 adds 1 tag byte + 1 varint byte = 2, and 300 adds 3.
            return i != 0 ? computeSerializedSize + CodedOutputByteBufferNano.computeInt32Size(2, i) : computeSerializedSize;
        }

        @Override
        public HeartbeatResp mergeFrom(CodedInputByteBufferNano codedInputReader) throws IOException {
            while (true) {
                int readTag = codedInputReader.readTag();
                if (readTag == 0) {
                    return this;
                }
                if (readTag != 10) {
                    // Tag 16 is field 2 with the varint wire type; tag 10 is the nested BaseResp.
                    if (readTag != 16) {
                        if (!WireFormatNano.parseUnknownField(codedInputReader, readTag)) {
                            return this;
                        }
                    } else {
                        this.interval = codedInputReader.readInt32();
                    }
                } else {
                    // An existing BaseResp absorbs later field-1 records instead of being
                    // replaced.
                    if (this.baseResp == null) {
                        this.baseResp = new Lpfm2ClientBaseCommon.BaseResp();
                    }
                    codedInputReader.readMessage(this.baseResp);
                }
            }
        }

        @Override
        public String toString() {
            String nanoMessage = super.toString();
            // Falls back to the class name when the base printer returns null or an empty string.
            return (nanoMessage == null || nanoMessage.isEmpty()) ? "HeartbeatResp" : nanoMessage;
        }
    }
}
