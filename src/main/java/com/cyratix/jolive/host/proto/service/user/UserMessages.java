/*
 * Defines message holders that turn user, nickname, login, token, invoice, email and per-user
 * key/value requests and replies into protobuf wire bytes and back, using the protobuf nano
 * runtime. Each class follows the same cycle: the constructor calls clear to set defaults,
 * computeSerializedSize counts the bytes that writeTo will emit, and mergeFields reads tags until
 * the input ends, filling known fields and skipping the rest. Only non-default values reach the
 * wire, so zero numbers, empty strings, null sub-messages and null maps are left out and read back
 * as defaults. Requests mostly carry a ProtoConstants.Header2 at field 1, and many replies put a
 * result code at field 1 and a message at field 2, with nested bodies held by reference and merged
 * in place. For every field, the field number and wire type used in writeTo, computeSerializedSize
 * and the matching mergeFields case must agree.
 */
package com.cyratix.jolive.host.proto.service.user;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.cyratix.jolive.host.proto.ProtoConstants;

import java.io.IOException;
import java.util.Map;

/* Protobuf-nano messages for the user, nickname, login, token and invoice requests. */
public interface UserMessages {

    /**
     * Request whose only field is a Header2 at field number 1; with header null, writeTo adds
     * nothing of its own and the encoded message has no bytes beyond what super.writeTo writes.
     */
    final class NickQueryRq extends MessageNano {
        /**
         * Shared zero-length array handed out by emptyArray; volatile, so a thread that sees it
         * non-null outside the lock also sees a fully built array.
         */
        private static volatile NickQueryRq[] emptyCache;
        public ProtoConstants.Header2 header;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // mergeFrom is the entry point the nano runtime calls; it forwards to mergeFields,
            // which fills this same instance and returns it.
            return this.mergeFields(input);
        }

        /**
         * Builds one zero-length array on first use and returns that same instance on every later
         * call. The null check runs twice, once without the lock and once inside
         * InternalNano.LAZY_INIT_LOCK, so two racing threads cannot both publish an array, and
         * later calls skip the lock entirely.
         */
        public static NickQueryRq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickQueryRq[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickQueryRq() {
            // Running clear from the constructor gives a new instance the same defaults that
            // parsing an empty buffer would leave it with.
            this.clear();
        }

        public NickQueryRq clear() {
            this.header = null;
            // -1 marks the serialized size as not yet known, so the next size query counts afresh
            // instead of reusing a count taken before clear.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            // The sub-message is written only when present, as tag 10, then the header's byte
            // length as a varint, then the header bytes; a 3-byte header costs 1 + 1 + 3 = 5
            // bytes.
            if (this.header != null) {
                codedbuf.writeMessage(1, this.header);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            // Starts from the base count and adds the same fields under the same conditions as
            // writeTo, so the total matches the bytes writeTo produces and any enclosing length
            // prefix stays correct.
            int size = super.computeSerializedSize();

            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }

            return size;
        }

        public NickQueryRq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag returns 0 once the input, or the limit of the message being read, is
                // exhausted, which ends the loop through case 0.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), the length-delimited form
                    // used for embedded messages.
                    case 10:
                        // An existing header is reused rather than replaced, so a second header
                        // occurrence in the same input merges into the first: fields it carries
                        // overwrite, the others are kept.
                        if (this.header == null) {
                            this.header = new ProtoConstants.Header2();
                        }
                        input.readMessage(this.header);
                        break;
                    default:
                        // Any other tag is skipped by parseUnknownField, for example 8, which is
                        // field 1 sent as a varint and so does not match the expected tag 10.
                        // parseUnknownField returns false only on an end-group tag, and parsing
                        // stops there too.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            // Prefers the base class text when it is non-null and non-empty; otherwise falls back
            // to a fixed name.
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickQueryRq";
            }

        }
    }

    /**
     * Reply with a result code at field 1 as a varint, a result message at field 2, and a
     * ProtoConstants.CommonResult at field 3, held in a field named header.
     */
    final class NickQueryRs extends MessageNano {
        private static volatile NickQueryRs[] emptyCache;
        /**
         * 0 is the default and is never written, so a reply that carries code 0 and one that
         * carries no code decode to the same object.
         */
        public int resultCode;
        public String resultMsg;
        public ProtoConstants.CommonResult header;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickQueryRs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickQueryRs[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickQueryRs() {
            this.clear();
        }

        public NickQueryRs clear() {
            this.resultCode = 0;
            // Strings default to the empty string, not null; writeTo and computeSerializedSize
            // call equals on them, so they must stay non-null or those calls throw
            // NullPointerException.
            this.resultMsg = "";
            this.header = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            // Example: resultCode 5 costs 2 bytes, the tag 8 and the value 5. A negative code is
            // sign-extended to 64 bits and takes 10 value bytes, 11 in all.
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            // An empty message is skipped; "ok" is written as tag 18, length 2, then the two UTF-8
            // bytes, 4 bytes in total.
            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            if (this.header != null) {
                codedbuf.writeMessage(3, this.header);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            // Each clause mirrors one writeTo clause; adding a field to one method but not the
            // other makes this count disagree with the bytes actually written.
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.header);
            }

            return size;
        }

        public NickQueryRs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tags here are 8 for field 1 as a varint, 18 for field 2 and 26 for field 3, both
                // length-delimited. A repeated field 1 or 2 simply overwrites the earlier value.
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    case 26:
                        // Created only on the first tag 26, so a reply without field 3 leaves
                        // header null and readers must check for null before using it.
                        if (this.header == null) {
                            this.header = new ProtoConstants.CommonResult();
                        }
                        input.readMessage(this.header);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickQueryRs";
            }

        }
    }

    /**
     * Request carrying a Header2 at field 1, a nickname at field 2 and a mail address at field 3;
     * each string is sent only when non-empty.
     */
    final class NickUpdateRq extends MessageNano {
        private static volatile NickUpdateRq[] emptyCache;
        public ProtoConstants.Header2 header;
        public String nickname;
        public String mailAddress;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickUpdateRq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickUpdateRq[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickUpdateRq() {
            this.clear();
        }

        public NickUpdateRq clear() {
            this.header = null;
            // Both strings start as "", which writeTo treats as absent, so a fresh instance with
            // only a header encodes just field 1.
            this.nickname = "";
            this.mailAddress = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.header != null) {
                codedbuf.writeMessage(1, this.header);
            }

            // An empty nickname produces no bytes at all, so on the wire it looks the same as a
            // request that never set the field.
            if (!this.nickname.equals("")) {
                codedbuf.writeString(2, this.nickname);
            }

            if (!this.mailAddress.equals("")) {
                codedbuf.writeString(3, this.mailAddress);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            // Example with header null, nickname "ab" and mailAddress empty: tag byte, length byte
            // and 2 data bytes give 4, added to the base count.
            int size = super.computeSerializedSize();
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }

            if (!this.nickname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.nickname);
            }

            if (!this.mailAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.mailAddress);
            }

            return size;
        }

        public NickUpdateRq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // readMessage limits reading to the header's declared length, so the nested
                    // parse stops at the header's end and control returns to this loop for the
                    // next tag.
                    case 10:
                        if (this.header == null) {
                            this.header = new ProtoConstants.Header2();
                        }
                        input.readMessage(this.header);
                        break;
                    // Tag 18 is field 2, read as a UTF-8 string; the length prefix counts bytes,
                    // so "é" arrives with length 2.
                    case 18:
                        this.nickname = input.readString();
                        break;
                    // Tag 26 is field 3, the mail address string.
                    case 26:
                        this.mailAddress = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickUpdateRq";
            }

        }
    }

    /**
     * Reply with the same layout as NickQueryRs: code at field 1, message at field 2, CommonResult
     * at field 3.
     */
    final class NickUpdateRs extends MessageNano {
        private static volatile NickUpdateRs[] emptyCache;
        public int resultCode;
        public String resultMsg;
        public ProtoConstants.CommonResult header;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickUpdateRs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickUpdateRs[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickUpdateRs() {
            this.clear();
        }

        /**
         * Drops the CommonResult reference instead of clearing its contents, so a result object a
         * caller still holds keeps its values.
         */
        public NickUpdateRs clear() {
            this.resultCode = 0;
            this.resultMsg = "";
            this.header = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            // The CommonResult goes last, after code and message, following field-number order 1,
            // 2, 3.
            if (this.header != null) {
                codedbuf.writeMessage(3, this.header);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.header);
            }

            return size;
        }

        /**
         * Fields may arrive in any order; each case only stores its own value, so this reader does
         * not depend on the order writeTo uses.
         */
        public NickUpdateRs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    // Tag 26 is field 3; the CommonResult is created on first sight and later
                    // occurrences merge into the same instance.
                    case 26:
                        if (this.header == null) {
                            this.header = new ProtoConstants.CommonResult();
                        }
                        input.readMessage(this.header);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickUpdateRs";
            }

        }
    }

    /**
     * Request with a Header2 at field 1 and the nickname to check at field 2.
     */
    final class NickValidateRq extends MessageNano {
        private static volatile NickValidateRq[] emptyCache;
        public ProtoConstants.Header2 header;
        public String nickname;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickValidateRq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickValidateRq[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickValidateRq() {
            this.clear();
        }

        public NickValidateRq clear() {
            this.header = null;
            // Resets the nickname to "", the value that writeTo leaves out.
            this.nickname = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.header != null) {
                codedbuf.writeMessage(1, this.header);
            }

            if (!this.nickname.equals("")) {
                codedbuf.writeString(2, this.nickname);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            // Example with header null and nickname "nick": tag 18 (1 byte), length 4 (1 byte) and
            // 4 data bytes give 6.
            int size = super.computeSerializedSize();
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }

            if (!this.nickname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.nickname);
            }

            return size;
        }

        public NickValidateRq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.header == null) {
                            this.header = new ProtoConstants.Header2();
                        }
                        input.readMessage(this.header);
                        break;
                    // readString replaces the nickname outright; a second field-2 occurrence wins
                    // over the first.
                    case 18:
                        this.nickname = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickValidateRq";
            }

        }
    }

    /**
     * Reply to the validate request: code at field 1, message at field 2, CommonResult at field 3.
     */
    final class NickValidateRs extends MessageNano {
        private static volatile NickValidateRs[] emptyCache;
        public int resultCode;
        public String resultMsg;
        public ProtoConstants.CommonResult header;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickValidateRs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickValidateRs[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickValidateRs() {
            this.clear();
        }

        public NickValidateRs clear() {
            // Code 0 is both the default and the value a reply without field 1 decodes to.
            this.resultCode = 0;
            this.resultMsg = "";
            this.header = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            // Field 3 is wrapped as tag 26, length varint, then the CommonResult bytes.
            if (this.header != null) {
                codedbuf.writeMessage(3, this.header);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.header);
            }

            return size;
        }

        /**
         * Reads tags 8, 18 and 26 into code, message and CommonResult; everything else is skipped
         * as unknown.
         */
        public NickValidateRs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    case 26:
                        if (this.header == null) {
                            this.header = new ProtoConstants.CommonResult();
                        }
                        input.readMessage(this.header);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickValidateRs";
            }

        }
    }

    /**
     * Header-only request with the same wire layout as NickQueryRq: one optional Header2 at field
     * 1.
     */
    final class NickQueryV3Rq extends MessageNano {
        private static volatile NickQueryV3Rq[] emptyCache;
        public ProtoConstants.Header2 header;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickQueryV3Rq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickQueryV3Rq[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickQueryV3Rq() {
            this.clear();
        }

        public NickQueryV3Rq clear() {
            // With header null the encoded form has no bytes of its own.
            this.header = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.header != null) {
                codedbuf.writeMessage(1, this.header);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();

            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }

            return size;
        }

        public NickQueryV3Rq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is the header; a header already present is filled further rather than
                    // replaced.
                    case 10:
                        if (this.header == null) {
                            this.header = new ProtoConstants.Header2();
                        }
                        input.readMessage(this.header);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickQueryV3Rq";
            }

        }
    }

    /**
     * Reply that carries the nickname itself at field 2 and puts the result message at field 3,
     * unlike the replies above that use field 2 for the message.
     */
    final class NickQueryV3Rs extends MessageNano {
        private static volatile NickQueryV3Rs[] emptyCache;
        public int resultCode;
        public String nickname;
        public String resultMsg;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickQueryV3Rs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickQueryV3Rs[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickQueryV3Rs() {
            this.clear();
        }

        public NickQueryV3Rs clear() {
            this.resultCode = 0;
            this.nickname = "";
            this.resultMsg = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            // Field 2 here is the nickname; a reader that assumed the code/message/result layout
            // of the other replies would take the nickname for the message.
            if (!this.nickname.equals("")) {
                codedbuf.writeString(2, this.nickname);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(3, this.resultMsg);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            // Example: nickname "bob" adds 1 + 1 + 3 = 5 bytes; with code 0 and an empty message,
            // the total is 5 over the base count.
            if (!this.nickname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.nickname);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.resultMsg);
            }

            return size;
        }

        public NickQueryV3Rs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.nickname = input.readString();
                        break;
                    // Tag 26 maps to resultMsg in this class, while in NickQueryRs the same tag is
                    // the CommonResult sub-message.
                    case 26:
                        this.resultMsg = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickQueryV3Rs";
            }

        }
    }

    /**
     * Request with a Header2 at field 1 and the new nickname at field 2.
     */
    final class NickUpdateV3Rq extends MessageNano {
        private static volatile NickUpdateV3Rq[] emptyCache;
        public ProtoConstants.Header2 header;
        public String nickname;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickUpdateV3Rq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickUpdateV3Rq[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickUpdateV3Rq() {
            this.clear();
        }

        public NickUpdateV3Rq clear() {
            this.header = null;
            this.nickname = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.header != null) {
                codedbuf.writeMessage(1, this.header);
            }

            // The nickname is written only when non-empty, so sending "" leaves field 2 out
            // entirely.
            if (!this.nickname.equals("")) {
                codedbuf.writeString(2, this.nickname);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }

            if (!this.nickname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.nickname);
            }

            return size;
        }

        public NickUpdateV3Rq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // Tag 10 either creates the header or merges into the one already set.
                        if (this.header == null) {
                            this.header = new ProtoConstants.Header2();
                        }

                        input.readMessage(this.header);
                        break;
                    case 18:
                        this.nickname = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickUpdateV3Rq";
            }

        }
    }

    /**
     * Reply with only a code and a message and no nested result.
     */
    final class NickUpdateV3Rs extends MessageNano {
        private static volatile NickUpdateV3Rs[] emptyCache;
        public int resultCode;
        public String resultMsg;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickUpdateV3Rs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickUpdateV3Rs[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickUpdateV3Rs() {
            this.clear();
        }

        public NickUpdateV3Rs clear() {
            this.resultCode = 0;
            this.resultMsg = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // For an empty reply, code 0 and message "" add nothing, so the size is just the base
            // count.
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            return size;
        }

        public NickUpdateV3Rs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        // Tag 8 reads a signed 32-bit varint; a negative code decoded here matches
                        // the 10-byte form writeInt32 produces.
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickUpdateV3Rs";
            }

        }
    }

    /**
     * Request with a Header2 at field 1 and the user name at field 2.
     */
    final class RegisterNewUserRq extends MessageNano {
        private static volatile RegisterNewUserRq[] emptyCache;
        public ProtoConstants.Header2 header;
        public String userName;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static RegisterNewUserRq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new RegisterNewUserRq[0];
                    }
                }
            }
            return emptyCache;
        }

        public RegisterNewUserRq() {
            this.clear();
        }

        public RegisterNewUserRq clear() {
            this.header = null;
            // User name resets to "", which is left out when written.
            this.userName = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.header != null) {
                codedbuf.writeMessage(1, this.header);
            }

            // Example: userName "alice" is written as tag 18, length 5, then 5 bytes, 7 in total.
            if (!this.userName.equals("")) {
                codedbuf.writeString(2, this.userName);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }

            if (!this.userName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.userName);
            }

            return size;
        }

        public RegisterNewUserRq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.header == null) {
                            this.header = new ProtoConstants.Header2();
                        }

                        input.readMessage(this.header);
                        break;
                    case 18:
                        // Tag 18 stores the user name; a later field-2 occurrence replaces it.
                        this.userName = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "RegisterNewUserRq";
            }

        }
    }

    /**
     * Reply to the register request: code at field 1, message at field 2, CommonResult at field 3.
     */
    final class RegisterNewUserRs extends MessageNano {
        private static volatile RegisterNewUserRs[] emptyCache;
        public int resultCode;
        public String resultMsg;
        public ProtoConstants.CommonResult header;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static RegisterNewUserRs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new RegisterNewUserRs[0];
                    }
                }
            }
            return emptyCache;
        }

        public RegisterNewUserRs() {
            this.clear();
        }

        public RegisterNewUserRs clear() {
            this.resultCode = 0;
            this.resultMsg = "";
            // Releases the CommonResult reference; the next parse of field 3 builds a fresh
            // instance.
            this.header = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            if (this.header != null) {
                codedbuf.writeMessage(3, this.header);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Counts the code only when non-zero, matching the skip in writeTo.
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.header);
            }

            return size;
        }

        public RegisterNewUserRs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    case 26:
                        // The CommonResult appears only if tag 26 is present, so header can be
                        // null after a successful parse.
                        if (this.header == null) {
                            this.header = new ProtoConstants.CommonResult();
                        }

                        input.readMessage(this.header);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "RegisterNewUserRs";
            }

        }
    }

    /**
     * Request with a Header2 at field 1 and the nickname at field 2, the same layout as
     * NickUpdateV3Rq.
     */
    final class NickUpdateV2Rq extends MessageNano {
        private static volatile NickUpdateV2Rq[] emptyCache;
        public ProtoConstants.Header2 header;
        public String nickname;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickUpdateV2Rq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickUpdateV2Rq[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickUpdateV2Rq() {
            this.clear();
        }

        public NickUpdateV2Rq clear() {
            this.header = null;
            this.nickname = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.header != null) {
                codedbuf.writeMessage(1, this.header);
            }

            // Empty nickname is not sent; a non-ASCII nickname is counted in UTF-8 bytes, so "李"
            // costs 1 + 1 + 3 = 5 bytes.
            if (!this.nickname.equals("")) {
                codedbuf.writeString(2, this.nickname);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }

            if (!this.nickname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.nickname);
            }

            return size;
        }

        public NickUpdateV2Rq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // Tag 10 fills the header in place, creating it only when null.
                        if (this.header == null) {
                            this.header = new ProtoConstants.Header2();
                        }

                        input.readMessage(this.header);
                        break;
                    case 18:
                        this.nickname = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickUpdateV2Rq";
            }

        }
    }

    /**
     * Reply with code at field 1, message at field 2 and a CommonResult at field 3.
     */
    final class NickUpdateV2Rs extends MessageNano {
        private static volatile NickUpdateV2Rs[] emptyCache;
        public int resultCode;
        public String resultMsg;
        public ProtoConstants.CommonResult header;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickUpdateV2Rs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickUpdateV2Rs[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickUpdateV2Rs() {
            this.clear();
        }

        public NickUpdateV2Rs clear() {
            this.resultCode = 0;
            this.resultMsg = "";
            this.header = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            // The CommonResult is optional; when null it contributes neither bytes nor a tag.
            if (this.header != null) {
                codedbuf.writeMessage(3, this.header);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.header);
            }

            return size;
        }

        /**
         * Same three tags as the other CommonResult replies: 8, 18 and 26.
         */
        public NickUpdateV2Rs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    case 26:
                        if (this.header == null) {
                            this.header = new ProtoConstants.CommonResult();
                        }

                        input.readMessage(this.header);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickUpdateV2Rs";
            }

        }
    }

    /**
     * Request with a Header2 at field 1 and the nickname to validate at field 2.
     */
    final class NickValidateV2Rq extends MessageNano {
        private static volatile NickValidateV2Rq[] emptyCache;
        public ProtoConstants.Header2 header;
        public String nickname;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickValidateV2Rq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickValidateV2Rq[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickValidateV2Rq() {
            this.clear();
        }

        public NickValidateV2Rq clear() {
            this.header = null;
            this.nickname = "";
            // -1 forces the next size query to count again after the fields were reset.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.header != null) {
                codedbuf.writeMessage(1, this.header);
            }

            if (!this.nickname.equals("")) {
                codedbuf.writeString(2, this.nickname);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }

            // Size example with a 4-byte header and nickname "x": (1 + 1 + 4) + (1 + 1 + 1) = 9.
            if (!this.nickname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.nickname);
            }

            return size;
        }

        public NickValidateV2Rq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.header == null) {
                            this.header = new ProtoConstants.Header2();
                        }
                        input.readMessage(this.header);
                        break;
                    // Tag 18 is field 2, the nickname string.
                    case 18:
                        this.nickname = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickValidateV2Rq";
            }

        }
    }

    /**
     * Reply with code at field 1, message at field 2 and a CommonResult at field 3.
     */
    final class NickValidateV2Rs extends MessageNano {
        private static volatile NickValidateV2Rs[] emptyCache;
        public int resultCode;
        public String resultMsg;
        public ProtoConstants.CommonResult header;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickValidateV2Rs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickValidateV2Rs[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickValidateV2Rs() {
            this.clear();
        }

        public NickValidateV2Rs clear() {
            this.resultCode = 0;
            this.resultMsg = "";
            this.header = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            // The code is skipped when 0, so only a non-zero code makes field 1 appear on the
            // wire.
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            if (this.header != null) {
                codedbuf.writeMessage(3, this.header);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.header);
            }

            return size;
        }

        public NickValidateV2Rs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    // Tag 26 builds or merges the CommonResult held in header.
                    case 26:
                        if (this.header == null) {
                            this.header = new ProtoConstants.CommonResult();
                        }

                        input.readMessage(this.header);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickValidateV2Rs";
            }

        }
    }

    /**
     * Header-only request: one optional Header2 at field 1.
     */
    final class NickQueryV2Rq extends MessageNano {
        private static volatile NickQueryV2Rq[] emptyCache;
        public ProtoConstants.Header2 header;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickQueryV2Rq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickQueryV2Rq[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickQueryV2Rq() {
            this.clear();
        }

        public NickQueryV2Rq clear() {
            this.header = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.header != null) {
                codedbuf.writeMessage(1, this.header);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Header null gives a count of just the base value.
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }

            return size;
        }

        public NickQueryV2Rq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 parses the header; other tags are skipped.
                    case 10:
                        if (this.header == null) {
                            this.header = new ProtoConstants.Header2();
                        }
                        input.readMessage(this.header);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickQueryV2Rq";
            }

        }
    }

    /**
     * Reply whose field 3 is a NickQueryV2Result, held in a field named result rather than header.
     */
    final class NickQueryV2Rs extends MessageNano {
        private static volatile NickQueryV2Rs[] emptyCache;
        public int resultCode;
        public String resultMsg;
        public NickQueryV2Result result;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickQueryV2Rs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickQueryV2Rs[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickQueryV2Rs() {
            this.clear();
        }

        public NickQueryV2Rs clear() {
            this.resultCode = 0;
            this.resultMsg = "";
            this.result = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            // The nested result is written as tag 26, its byte length, then its own fields, so its
            // size count must match its writeTo just as this class's must.
            if (this.result != null) {
                codedbuf.writeMessage(3, this.result);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            if (this.result != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.result);
            }

            return size;
        }

        public NickQueryV2Rs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    case 26:
                        // Created on the first tag 26 only; without field 3 the reply leaves
                        // result null.
                        if (this.result == null) {
                            this.result = new NickQueryV2Result();
                        }

                        input.readMessage(this.result);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickQueryV2Rs";
            }

        }
    }

    /**
     * Nested result with queryValue at field 1, queryType at field 2 and a NickAndMail at field 3.
     */
    final class NickQueryV2Result extends MessageNano {
        private static volatile NickQueryV2Result[] emptyCache;
        public String queryValue;
        public String queryType;
        public NickAndMail nickAndMail;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickQueryV2Result[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickQueryV2Result[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickQueryV2Result() {
            this.clear();
        }

        public NickQueryV2Result clear() {
            this.queryValue = "";
            this.queryType = "";
            this.nickAndMail = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            // Field 1 here is a string, so its tag is 10, not the varint tag 8 that replies use
            // for a code.
            if (!this.queryValue.equals("")) {
                codedbuf.writeString(1, this.queryValue);
            }

            if (!this.queryType.equals("")) {
                codedbuf.writeString(2, this.queryType);
            }

            if (this.nickAndMail != null) {
                codedbuf.writeMessage(3, this.nickAndMail);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Example: queryValue "a" and queryType "nick" add (1 + 1 + 1) + (1 + 1 + 4) = 9 bytes
            // before any NickAndMail.
            if (!this.queryValue.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.queryValue);
            }

            if (!this.queryType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.queryType);
            }

            if (this.nickAndMail != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.nickAndMail);
            }

            return size;
        }

        public NickQueryV2Result mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1, queryValue; tag 18 is field 2, queryType.
                    case 10:
                        this.queryValue = input.readString();
                        break;
                    case 18:
                        this.queryType = input.readString();
                        break;
                    case 26:
                        // The NickAndMail is reused when already present, so two field-3 entries
                        // merge into one object.
                        if (this.nickAndMail == null) {
                            this.nickAndMail = new NickAndMail();
                        }

                        input.readMessage(this.nickAndMail);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "Object";
            }

        }
    }

    /**
     * Leaf message of three strings, nickname, mailAddress and mobile, at fields 1, 2 and 3, with
     * no nested messages.
     */
    final class NickAndMail extends MessageNano {
        private static volatile NickAndMail[] emptyCache;
        public String nickname;
        public String mailAddress;
        public String mobile;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickAndMail[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickAndMail[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickAndMail() {
            this.clear();
        }

        public NickAndMail clear() {
            this.nickname = "";
            this.mailAddress = "";
            this.mobile = "";
            // All three strings reset to "", so a cleared instance encodes to no bytes of its own.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (!this.nickname.equals("")) {
                codedbuf.writeString(1, this.nickname);
            }

            if (!this.mailAddress.equals("")) {
                codedbuf.writeString(2, this.mailAddress);
            }

            // The mobile number is kept as a string, so leading zeros or a "+" survive the round
            // trip.
            if (!this.mobile.equals("")) {
                codedbuf.writeString(3, this.mobile);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.nickname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.nickname);
            }

            if (!this.mailAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.mailAddress);
            }

            if (!this.mobile.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.mobile);
            }

            return size;
        }

        public NickAndMail mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 10, 18 and 26 are fields 1 to 3, each length-delimited.
                    case 10:
                        this.nickname = input.readString();
                        break;
                    case 18:
                        this.mailAddress = input.readString();
                        break;
                    case 26:
                        this.mobile = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickAndMail";
            }

        }
    }

    /**
     * Login request with a Header2 at field 1, a login token at field 2 and a string-to-string map
     * at field 3.
     */
    final class UserLoginV2Rq extends MessageNano {
        private static volatile UserLoginV2Rq[] emptyCache;
        public ProtoConstants.Header2 header;
        public String loginToken;
        /**
         * The map stays null until set or until a map entry is read; null and empty maps both
         * produce no bytes.
         */
        public Map<String, String> extras;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static UserLoginV2Rq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new UserLoginV2Rq[0];
                    }
                }
            }
            return emptyCache;
        }

        public UserLoginV2Rq() {
            this.clear();
        }

        public UserLoginV2Rq clear() {
            this.header = null;
            this.loginToken = "";
            // Drops the map reference rather than clearing the map, so a map a caller still holds
            // keeps its entries.
            this.extras = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.header != null) {
                codedbuf.writeMessage(1, this.header);
            }

            // Example: a 32-character ASCII token costs 1 + 1 + 32 = 34 bytes.
            if (!this.loginToken.equals("")) {
                codedbuf.writeString(2, this.loginToken);
            }

            if (this.extras != null) {
                // Arguments are field number 3 and the key and value type codes; 9 is the protobuf
                // string type code, matching Map<String, String>. Each entry is written as its own
                // field-3 record holding the key at entry field 1 and the value at entry field 2.
                InternalNano.serializeMapField(codedbuf, this.extras, 3, 9, 9);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }

            if (!this.loginToken.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.loginToken);
            }

            if (this.extras != null) {
                // Example: one entry "a" → "b" is an entry body of (1 + 1 + 1) + (1 + 1 + 1) = 6
                // bytes, wrapped with tag and length to 8.
                size += InternalNano.computeMapFieldSize(this.extras, 3, 9, 9);
            }

            return size;
        }

        public UserLoginV2Rq mergeFields(CodedInputByteBufferNano input) throws IOException {
            // Fetched once per parse; mergeMapEntry uses it to build the map when extras is still
            // null.
            MapFactories.MapFactory extras_mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.header == null) {
                            this.header = new ProtoConstants.Header2();
                        }
                        input.readMessage(this.header);
                        break;
                    case 18:
                        this.loginToken = input.readString();
                        break;
                    case 26:
                        // Tag 26 carries one map entry, and 10 and 18 are the key and value tags
                        // inside it. mergeMapEntry returns the map, possibly newly built, so its
                        // result must be assigned back; a key seen again replaces its earlier
                        // value.
                        this.extras = InternalNano.mergeMapEntry(input, this.extras, extras_mapFactory, 9, 9, null, 10, 18);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "UserLoginV2Rq";
            }

        }
    }

    /**
     * Login reply with code at field 1, message at 2, a loginType number at 3, a token at 4, a
     * string map at 5 and a redirect URL at 6.
     */
    final class UserLoginV2Rs extends MessageNano {
        private static volatile UserLoginV2Rs[] emptyCache;
        public int resultCode;
        public String resultMsg;
        /**
         * A plain int32; 0 is the default and is never written, so type 0 reads back the same as
         * an unset type.
         */
        public int loginType;
        public String token;
        public Map<String, String> extras;
        public String redirectUrl;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static UserLoginV2Rs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new UserLoginV2Rs[0];
                    }
                }
            }
            return emptyCache;
        }

        public UserLoginV2Rs() {
            this.clear();
        }

        public UserLoginV2Rs clear() {
            this.resultCode = 0;
            this.resultMsg = "";
            this.loginType = 0;
            this.token = "";
            // Map reference reset to null; extras stays null after a parse unless at least one
            // field-5 entry arrives.
            this.extras = null;
            this.redirectUrl = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            // Written as tag 24, which is field 3 in varint form.
            if (this.loginType != 0) {
                codedbuf.writeInt32(3, this.loginType);
            }

            if (!this.token.equals("")) {
                codedbuf.writeString(4, this.token);
            }

            // Map entries go out under field 5 with string keys and values, one record per entry.
            if (this.extras != null) {
                InternalNano.serializeMapField(codedbuf, this.extras, 5, 9, 9);
            }

            if (!this.redirectUrl.equals("")) {
                codedbuf.writeString(6, this.redirectUrl);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            // Each clause follows its writeTo counterpart one for one, across all six fields.
            if (this.loginType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.loginType);
            }

            if (!this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.token);
            }

            if (this.extras != null) {
                size += InternalNano.computeMapFieldSize(this.extras, 5, 9, 9);
            }

            if (!this.redirectUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.redirectUrl);
            }

            return size;
        }

        public UserLoginV2Rs mergeFields(CodedInputByteBufferNano input) throws IOException {
            MapFactories.MapFactory extras_mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    // Tag 24 is field 3 as a varint (3 << 3 | 0), the login type.
                    case 24:
                        this.loginType = input.readInt32();
                        break;
                    case 34:
                        this.token = input.readString();
                        break;
                    case 42:
                        // Tag 42 is field 5 with wire type 2; each occurrence adds one key/value
                        // pair to extras.
                        this.extras = InternalNano.mergeMapEntry(input, this.extras, extras_mapFactory, 9, 9, null, 10, 18);
                        break;
                    // Tag 50 is field 6, the redirect URL string.
                    case 50:
                        this.redirectUrl = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "UserLoginV2Rs";
            }

        }
    }

    /**
     * Login request without a Header2: uid and sessionId as 64-bit varints at fields 1 and 2, a
     * token at field 3 and a string map at field 4.
     */
    final class UserLoginRq extends MessageNano {
        private static volatile UserLoginRq[] emptyCache;
        public long uid;
        public long sessionId;
        public String token;
        public Map<String, String> extras;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static UserLoginRq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new UserLoginRq[0];
                    }
                }
            }
            return emptyCache;
        }

        public UserLoginRq() {
            this.clear();
        }

        public UserLoginRq clear() {
            // Both longs reset to 0L, which writeTo leaves out.
            this.uid = 0L;
            this.sessionId = 0L;
            this.token = "";
            this.extras = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.uid != 0L) {
                // writeInt64 sends the long as a varint; uid 300 takes 2 value bytes plus the tag
                // byte, 3 in all, while any negative value takes 10 value bytes.
                codedbuf.writeInt64(1, this.uid);
            }

            if (this.sessionId != 0L) {
                codedbuf.writeInt64(2, this.sessionId);
            }

            if (!this.token.equals("")) {
                codedbuf.writeString(3, this.token);
            }

            if (this.extras != null) {
                // Map entries for this message go under field 4.
                InternalNano.serializeMapField(codedbuf, this.extras, 4, 9, 9);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }

            if (this.sessionId != 0L) {
                // A session id near 10^12 needs 40 bits, so 6 varint bytes plus the tag, 7 in
                // total.
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.sessionId);
            }

            if (!this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.token);
            }

            if (this.extras != null) {
                size += InternalNano.computeMapFieldSize(this.extras, 4, 9, 9);
            }

            return size;
        }

        public UserLoginRq mergeFields(CodedInputByteBufferNano input) throws IOException {
            MapFactories.MapFactory extras_mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.uid = input.readInt64();
                        break;
                    // Tag 16 is field 2 as a varint, the session id.
                    case 16:
                        this.sessionId = input.readInt64();
                        break;
                    case 26:
                        this.token = input.readString();
                        break;
                    case 34:
                        // Map entries arrive under tag 34, field 4 with wire type 2.
                        this.extras = InternalNano.mergeMapEntry(input, this.extras, extras_mapFactory, 9, 9, null, 10, 18);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "UserLoginRq";
            }

        }
    }

    /**
     * Login reply whose field 3 is a UserLoginBody held in body.
     */
    final class UserLoginRs extends MessageNano {
        private static volatile UserLoginRs[] emptyCache;
        public int resultCode;
        public String resultMsg;
        public UserLoginBody body;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static UserLoginRs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new UserLoginRs[0];
                    }
                }
            }
            return emptyCache;
        }

        public UserLoginRs() {
            this.clear();
        }

        public UserLoginRs clear() {
            this.resultCode = 0;
            this.resultMsg = "";
            // body becomes null, and stays null after a parse that has no field 3.
            this.body = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            // The body is written only when present, as tag 26, its length, then its bytes.
            if (this.body != null) {
                codedbuf.writeMessage(3, this.body);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            if (this.body != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.body);
            }

            return size;
        }

        public UserLoginRs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    case 26:
                        // The body is created on the first tag 26 and reused for later ones.
                        if (this.body == null) {
                            this.body = new UserLoginBody();
                        }
                        input.readMessage(this.body);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "UserLoginRs";
            }

        }
    }

    /**
     * Profile returned on login: two longs at fields 1 and 2, strings at 3 to 5, sex as an int32
     * at 6, lastLoginTime as a long at 7 and avatarUrl at 8.
     */
    final class UserLoginBody extends MessageNano {
        private static volatile UserLoginBody[] emptyCache;
        public long uid;
        public long sessionId;
        public String userName;
        public String nickname;
        public String mailAddress;
        public int sex;
        public long lastLoginTime;
        public String avatarUrl;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static UserLoginBody[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new UserLoginBody[0];
                    }
                }
            }
            return emptyCache;
        }

        public UserLoginBody() {
            this.clear();
        }

        public UserLoginBody clear() {
            this.uid = 0L;
            this.sessionId = 0L;
            this.userName = "";
            this.nickname = "";
            this.mailAddress = "";
            // All numeric fields reset to 0, so each is left out when written until it is set.
            this.sex = 0;
            this.lastLoginTime = 0L;
            this.avatarUrl = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.uid != 0L) {
                codedbuf.writeInt64(1, this.uid);
            }

            if (this.sessionId != 0L) {
                codedbuf.writeInt64(2, this.sessionId);
            }

            // Field 3 is userName, field 4 nickname and field 5 mailAddress; only non-empty ones
            // are sent.
            if (!this.userName.equals("")) {
                codedbuf.writeString(3, this.userName);
            }

            if (!this.nickname.equals("")) {
                codedbuf.writeString(4, this.nickname);
            }

            if (!this.mailAddress.equals("")) {
                codedbuf.writeString(5, this.mailAddress);
            }

            // sex 0 is not written, so a value of 0 reads back the same as an unset field.
            if (this.sex != 0) {
                codedbuf.writeInt32(6, this.sex);
            }

            // lastLoginTime uses the signed Int64 calls in all three methods, unlike the UInt64
            // fields of UserBaseInfo.
            if (this.lastLoginTime != 0L) {
                codedbuf.writeInt64(7, this.lastLoginTime);
            }

            if (!this.avatarUrl.equals("")) {
                codedbuf.writeString(8, this.avatarUrl);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            // Sums up to eight fields under the same conditions as writeTo; an all-default body
            // counts only the base size.
            int size = super.computeSerializedSize();
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }

            if (this.sessionId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.sessionId);
            }

            if (!this.userName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.userName);
            }

            if (!this.nickname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.nickname);
            }

            if (!this.mailAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.mailAddress);
            }

            if (this.sex != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.sex);
            }

            if (this.lastLoginTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.lastLoginTime);
            }

            if (!this.avatarUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.avatarUrl);
            }

            return size;
        }

        public UserLoginBody mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.uid = input.readInt64();
                        break;
                    case 16:
                        this.sessionId = input.readInt64();
                        break;
                    case 26:
                        this.userName = input.readString();
                        break;
                    case 34:
                        this.nickname = input.readString();
                        break;
                    case 42:
                        this.mailAddress = input.readString();
                        break;
                    // Tag 48 is field 6 as a varint, 56 is field 7 as a varint and 66 is field 8
                    // length-delimited; each tag is field number times 8 plus wire type.
                    case 48:
                        this.sex = input.readInt32();
                        break;
                    case 56:
                        this.lastLoginTime = input.readInt64();
                        break;
                    case 66:
                        this.avatarUrl = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "UserLoginBody";
            }

        }
    }

    /**
     * Token request with a Header2 at field 1, a user name at field 2 and an app id at field 3.
     */
    final class CreateUserTokenRq extends MessageNano {
        private static volatile CreateUserTokenRq[] emptyCache;
        public ProtoConstants.Header2 header;
        public String userName;
        public String appId;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static CreateUserTokenRq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new CreateUserTokenRq[0];
                    }
                }
            }
            return emptyCache;
        }

        public CreateUserTokenRq() {
            this.clear();
        }

        public CreateUserTokenRq clear() {
            this.header = null;
            this.userName = "";
            // appId resets to "", so it is omitted until a value is set.
            this.appId = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.header != null) {
                codedbuf.writeMessage(1, this.header);
            }

            if (!this.userName.equals("")) {
                codedbuf.writeString(2, this.userName);
            }

            // The app id is the last field written, field 3, tag 26.
            if (!this.appId.equals("")) {
                codedbuf.writeString(3, this.appId);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }

            if (!this.userName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.userName);
            }

            if (!this.appId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.appId);
            }

            return size;
        }

        public CreateUserTokenRq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.header == null) {
                            this.header = new ProtoConstants.Header2();
                        }

                        input.readMessage(this.header);
                        break;
                    case 18:
                        this.userName = input.readString();
                        break;
                    // Tag 26 is field 3, read into appId.
                    case 26:
                        this.appId = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "CreateUserTokenRq";
            }

        }
    }

    /**
     * Reply with a code at field 1, the token string at field 2 and a TokenInfo at field 3; it has
     * no result message field.
     */
    final class CreateUserTokenRs extends MessageNano {
        private static volatile CreateUserTokenRs[] emptyCache;
        public int resultCode;
        public String token;
        public TokenInfo tokenInfo;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static CreateUserTokenRs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new CreateUserTokenRs[0];
                    }
                }
            }
            return emptyCache;
        }

        public CreateUserTokenRs() {
            this.clear();
        }

        public CreateUserTokenRs clear() {
            this.resultCode = 0;
            this.token = "";
            // TokenInfo reference reset; a parse without field 3 leaves it null.
            this.tokenInfo = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            // Example: a 40-byte token costs 1 + 1 + 40 = 42 bytes.
            if (!this.token.equals("")) {
                codedbuf.writeString(2, this.token);
            }

            if (this.tokenInfo != null) {
                codedbuf.writeMessage(3, this.tokenInfo);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.token);
            }

            if (this.tokenInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.tokenInfo);
            }

            return size;
        }

        public CreateUserTokenRs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    // Tag 18 here is the token, not a message text as in most other replies.
                    case 18:
                        this.token = input.readString();
                        break;
                    case 26:
                        // The TokenInfo is created once and then merged into on every later tag
                        // 26.
                        if (this.tokenInfo == null) {
                            this.tokenInfo = new TokenInfo();
                        }

                        input.readMessage(this.tokenInfo);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "CreateUserTokenRs";
            }

        }
    }

    /**
     * Token details: tokenType as an int32 at field 1, the token at field 2 and expireTime at
     * field 3, kept as a string rather than a number.
     */
    final class TokenInfo extends MessageNano {
        private static volatile TokenInfo[] emptyCache;
        public int tokenType;
        public String token;
        public String expireTime;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static TokenInfo[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new TokenInfo[0];
                    }
                }
            }
            return emptyCache;
        }

        public TokenInfo() {
            this.clear();
        }

        public TokenInfo clear() {
            // tokenType 0 is both the default and the value sent as "nothing".
            this.tokenType = 0;
            this.token = "";
            this.expireTime = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.tokenType != 0) {
                codedbuf.writeInt32(1, this.tokenType);
            }

            if (!this.token.equals("")) {
                codedbuf.writeString(2, this.token);
            }

            // expireTime is sent as text, so whatever format it uses travels unchanged and is not
            // checked here.
            if (!this.expireTime.equals("")) {
                codedbuf.writeString(3, this.expireTime);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.tokenType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.tokenType);
            }

            if (!this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.token);
            }

            if (!this.expireTime.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.expireTime);
            }

            return size;
        }

        public TokenInfo mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is the token type, tags 18 and 26 the two strings.
                    case 8:
                        this.tokenType = input.readInt32();
                        break;
                    case 18:
                        this.token = input.readString();
                        break;
                    case 26:
                        this.expireTime = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "TokenInfo";
            }

        }
    }

    /**
     * Create-user request with a Header2 at field 1 and four strings, userName, mobile, email and
     * nickname, at fields 2 to 5.
     */
    final class CreateUserRq extends MessageNano {
        private static volatile CreateUserRq[] emptyCache;
        public ProtoConstants.Header2 header;
        public String userName;
        public String mobile;
        public String email;
        public String nickname;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static CreateUserRq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new CreateUserRq[0];
                    }
                }
            }
            return emptyCache;
        }

        public CreateUserRq() {
            this.clear();
        }

        public CreateUserRq clear() {
            this.header = null;
            this.userName = "";
            this.mobile = "";
            this.email = "";
            // Each string resets to "", so a request built without setting them sends only what
            // the caller filled.
            this.nickname = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.header != null) {
                codedbuf.writeMessage(1, this.header);
            }

            if (!this.userName.equals("")) {
                codedbuf.writeString(2, this.userName);
            }

            if (!this.mobile.equals("")) {
                codedbuf.writeString(3, this.mobile);
            }

            // email here is field 4, while nickname comes after it as field 5.
            if (!this.email.equals("")) {
                codedbuf.writeString(4, this.email);
            }

            if (!this.nickname.equals("")) {
                codedbuf.writeString(5, this.nickname);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }

            // Example with userName "u1" and email "a@b", the rest empty and header null: (1 + 1 +
            // 2) + (1 + 1 + 3) = 9 bytes.
            if (!this.userName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.userName);
            }

            if (!this.mobile.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.mobile);
            }

            if (!this.email.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.email);
            }

            if (!this.nickname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.nickname);
            }

            return size;
        }

        public CreateUserRq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.header == null) {
                            this.header = new ProtoConstants.Header2();
                        }
                        input.readMessage(this.header);
                        break;
                    case 18:
                        this.userName = input.readString();
                        break;
                    case 26:
                        this.mobile = input.readString();
                        break;
                    // Tag 34 is field 4, the email; tag 42 is field 5, the nickname.
                    case 34:
                        this.email = input.readString();
                        break;
                    case 42:
                        this.nickname = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "CreateUserRq";
            }

        }
    }

    /**
     * Reply whose field 3 holds a UserBaseInfo in userBase.
     */
    final class CreateUserRs extends MessageNano {
        private static volatile CreateUserRs[] emptyCache;
        public int resultCode;
        public String resultMsg;
        public UserBaseInfo userBase;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static CreateUserRs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new CreateUserRs[0];
                    }
                }
            }
            return emptyCache;
        }

        public CreateUserRs() {
            this.clear();
        }

        public CreateUserRs clear() {
            this.resultCode = 0;
            this.resultMsg = "";
            // Releases the UserBaseInfo reference instead of clearing its contents.
            this.userBase = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            // Field 3 is written only when a UserBaseInfo has been attached.
            if (this.userBase != null) {
                codedbuf.writeMessage(3, this.userBase);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            if (this.userBase != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.userBase);
            }

            return size;
        }

        public CreateUserRs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    case 26:
                        // Created on the first tag 26; without it, userBase stays null.
                        if (this.userBase == null) {
                            this.userBase = new UserBaseInfo();
                        }

                        input.readMessage(this.userBase);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "CreateUserRs";
            }

        }
    }

    /**
     * Created-user summary with uid and createTime at fields 1 and 2 and userName at field 3.
     */
    final class UserBaseInfo extends MessageNano {
        private static volatile UserBaseInfo[] emptyCache;
        public long uid;
        public long createTime;
        public String userName;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static UserBaseInfo[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new UserBaseInfo[0];
                    }
                }
            }
            return emptyCache;
        }

        public UserBaseInfo() {
            this.clear();
        }

        public UserBaseInfo clear() {
            this.uid = 0L;
            this.createTime = 0L;
            // Numbers reset to 0L and the name to "", all of which writeTo leaves out.
            this.userName = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            // uid and createTime go through writeUInt64, computeUInt64Size and readUInt64, not the Int64 calls that the long
            // fields of the other messages here use. Change the write, size and read calls of a
            // field together, or the counted size and the written bytes stop agreeing.
            if (this.uid != 0L) {
                codedbuf.writeUInt64(1, this.uid);
            }

            if (this.createTime != 0L) {
                codedbuf.writeUInt64(2, this.createTime);
            }

            if (!this.userName.equals("")) {
                codedbuf.writeString(3, this.userName);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.uid != 0L) {
                // Example: uid 1 costs 2 bytes and uid 128 costs 3, since each varint byte holds 7
                // bits.
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.uid);
            }

            if (this.createTime != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.createTime);
            }

            if (!this.userName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.userName);
            }

            return size;
        }

        public UserBaseInfo mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 8 and 16 are fields 1 and 2, read as unsigned varints into signed
                    // longs; a value above Long.MAX_VALUE comes back negative.
                    case 8:
                        this.uid = input.readUInt64();
                        break;
                    case 16:
                        this.createTime = input.readUInt64();
                        break;
                    case 26:
                        this.userName = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "UserBaseInfo";
            }

        }
    }

    /**
     * Header-only request: one optional Header2 at field 1.
     */
    final class DelUserTokenRq extends MessageNano {
        private static volatile DelUserTokenRq[] emptyCache;
        public ProtoConstants.Header2 header;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static DelUserTokenRq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new DelUserTokenRq[0];
                    }
                }
            }
            return emptyCache;
        }

        public DelUserTokenRq() {
            this.clear();
        }

        public DelUserTokenRq clear() {
            this.header = null;
            // -1 marks the size as uncounted after the reset.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.header != null) {
                codedbuf.writeMessage(1, this.header);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // With a header of n bytes this adds 1 tag byte, the length varint and n, for example
            // 1 + 1 + 10 = 12 for n = 10.
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }
            return size;
        }

        public DelUserTokenRq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 parses the header; unknown tags are skipped.
                    case 10:
                        if (this.header == null) {
                            this.header = new ProtoConstants.Header2();
                        }

                        input.readMessage(this.header);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "DelUserTokenRq";
            }
        }
    }

    /**
     * Reply with only a code at field 1 and a message at field 2.
     */
    final class DelUserTokenRs extends MessageNano {
        private static volatile DelUserTokenRs[] emptyCache;
        public int resultCode;
        public String resultMsg;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static DelUserTokenRs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new DelUserTokenRs[0];
                    }
                }
            }
            return emptyCache;
        }

        public DelUserTokenRs() {
            this.clear();
        }

        public DelUserTokenRs clear() {
            this.resultCode = 0;
            this.resultMsg = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            // A code of 0 produces no field 1, so an empty reply here has no bytes of its own.
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            return size;
        }

        public DelUserTokenRs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is the code, tag 18 the message.
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "DelUserTokenRs";
            }

        }
    }

    /**
     * Header-only request: one optional Header2 at field 1.
     */
    final class CreateThunderboltTokenRq extends MessageNano {
        private static volatile CreateThunderboltTokenRq[] emptyCache;
        public ProtoConstants.Header2 header;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static CreateThunderboltTokenRq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new CreateThunderboltTokenRq[0];
                    }
                }
            }
            return emptyCache;
        }

        public CreateThunderboltTokenRq() {
            this.clear();
        }

        public CreateThunderboltTokenRq clear() {
            this.header = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            // The header is the only field, so writeTo emits at most one field here.
            if (this.header != null) {
                codedbuf.writeMessage(1, this.header);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }
            return size;
        }

        public CreateThunderboltTokenRq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 builds or fills the header.
                    case 10:
                        if (this.header == null) {
                            this.header = new ProtoConstants.Header2();
                        }

                        input.readMessage(this.header);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "CreateThunderboltTokenRq";
            }
        }

    }

    /**
     * Reply with a code at field 1, a token at field 2 and a message at field 3, the same field
     * order as NickQueryV3Rs with the token in the nickname's place.
     */
    final class CreateThunderboltTokenRs extends MessageNano {
        private static volatile CreateThunderboltTokenRs[] emptyCache;
        public int resultCode;
        public String token;
        public String resultMsg;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static CreateThunderboltTokenRs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new CreateThunderboltTokenRs[0];
                    }
                }
            }
            return emptyCache;
        }

        public CreateThunderboltTokenRs() {
            this.clear();
        }

        public CreateThunderboltTokenRs clear() {
            this.resultCode = 0;
            // token and resultMsg both reset to "".
            this.token = "";
            this.resultMsg = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (!this.token.equals("")) {
                codedbuf.writeString(2, this.token);
            }

            // The message goes out as field 3, so tag 26 carries text here rather than a
            // sub-message.
            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(3, this.resultMsg);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.token);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.resultMsg);
            }

            return size;
        }

        public CreateThunderboltTokenRs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    // Tag 18 is the token and tag 26 the message.
                    case 18:
                        this.token = input.readString();
                        break;
                    case 26:
                        this.resultMsg = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "CreateThunderboltTokenRs";
            }

        }

    }

    /**
     * Request with a Header2 at field 1 and the udbId string at field 2.
     */
    final class UdbIdBindRq extends MessageNano {
        private static volatile UdbIdBindRq[] emptyCache;
        public ProtoConstants.Header2 header;
        public String udbId;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static UdbIdBindRq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new UdbIdBindRq[0];
                    }
                }
            }
            return emptyCache;
        }

        public UdbIdBindRq() {
            this.clear();
        }

        public UdbIdBindRq clear() {
            this.header = null;
            // udbId resets to "", which is not sent.
            this.udbId = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.header != null) {
                codedbuf.writeMessage(1, this.header);
            }

            if (!this.udbId.equals("")) {
                codedbuf.writeString(2, this.udbId);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }

            // Example: udbId "12345" kept as text costs 1 + 1 + 5 = 7 bytes.
            if (!this.udbId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.udbId);
            }

            return size;
        }

        public UdbIdBindRq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.header == null) {
                            this.header = new ProtoConstants.Header2();
                        }

                        input.readMessage(this.header);
                        break;
                    // Tag 18 is field 2, read into udbId.
                    case 18:
                        this.udbId = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "UdbIdBindRq";
            }

        }
    }

    /**
     * Reply with code at field 1, message at field 2 and a CommonResult at field 3.
     */
    final class UdbIdBindRs extends MessageNano {
        private static volatile UdbIdBindRs[] emptyCache;
        public int resultCode;
        public String resultMsg;
        public ProtoConstants.CommonResult header;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static UdbIdBindRs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new UdbIdBindRs[0];
                    }
                }
            }
            return emptyCache;
        }

        public UdbIdBindRs() {
            this.clear();
        }

        public UdbIdBindRs clear() {
            this.resultCode = 0;
            this.resultMsg = "";
            // Drops the CommonResult reference along with the other resets.
            this.header = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            if (this.header != null) {
                codedbuf.writeMessage(3, this.header);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            // The CommonResult is counted with its tag, its length varint and its own size.
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.header);
            }

            return size;
        }

        public UdbIdBindRs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    // Tag 26 builds the CommonResult on first sight and merges later ones into it.
                    case 26:
                        if (this.header == null) {
                            this.header = new ProtoConstants.CommonResult();
                        }

                        input.readMessage(this.header);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "UdbIdBindRs";
            }

        }
    }

    /**
     * Request with no fields of its own; writeTo and the size count are those of MessageNano.
     */
    final class QueryUserInvoiceReq extends MessageNano {
        private static volatile QueryUserInvoiceReq[] emptyCache;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static QueryUserInvoiceReq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new QueryUserInvoiceReq[0];
                    }
                }
            }
            return emptyCache;
        }

        public QueryUserInvoiceReq() {
            this.clear();
        }

        public QueryUserInvoiceReq clear() {
            // Only the cached size needs resetting, since there are no fields.
            this.cachedSize = -1;
            return this;
        }

        /**
         * With no known fields, every tag other than 0 goes to parseUnknownField, so any input is
         * consumed and discarded until it ends or an end-group tag appears.
         */
        public QueryUserInvoiceReq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "QueryUserInvoiceReq";
            }

        }
    }

    /**
     * Reply with code at field 1, message at field 2 and a QueryInvoiceResBody at field 3.
     */
    final class QueryUserInvoiceRes extends MessageNano {
        private static volatile QueryUserInvoiceRes[] emptyCache;
        public int resultCode;
        public String resultMsg;
        public QueryInvoiceResBody body;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static QueryUserInvoiceRes[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new QueryUserInvoiceRes[0];
                    }
                }
            }
            return emptyCache;
        }

        public QueryUserInvoiceRes() {
            this.clear();
        }

        public QueryUserInvoiceRes clear() {
            this.resultCode = 0;
            this.resultMsg = "";
            // body becomes null; readers must check for it after parsing.
            this.body = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            // The body is written length-delimited under tag 26.
            if (this.body != null) {
                codedbuf.writeMessage(3, this.body);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            if (this.body != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.body);
            }

            return size;
        }

        public QueryUserInvoiceRes mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    case 26:
                        // Created on the first tag 26, then reused for any repeat.
                        if (this.body == null) {
                            this.body = new QueryInvoiceResBody();
                        }

                        input.readMessage(this.body);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }

                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "QueryUserInvoiceRes";
            }

        }
    }

    /**
     * Invoice details: invoiceId, invoiceCode, invoiceStatus and invoiceAmount at fields 1 to 4,
     * all strings.
     */
    final class QueryInvoiceResBody extends MessageNano {
        private static volatile QueryInvoiceResBody[] emptyCache;
        public String invoiceId;
        public String invoiceCode;
        public String invoiceStatus;
        /**
         * The amount is a string, so its text passes through unchanged and any number parsing
         * happens outside these messages.
         */
        public String invoiceAmount;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static QueryInvoiceResBody[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new QueryInvoiceResBody[0];
                    }
                }
            }
            return emptyCache;
        }

        public QueryInvoiceResBody() {
            this.clear();
        }

        public QueryInvoiceResBody clear() {
            this.invoiceId = "";
            this.invoiceCode = "";
            this.invoiceStatus = "";
            // All four strings reset to "", so a cleared body writes nothing of its own.
            this.invoiceAmount = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (!this.invoiceId.equals("")) {
                codedbuf.writeString(1, this.invoiceId);
            }

            if (!this.invoiceCode.equals("")) {
                codedbuf.writeString(2, this.invoiceCode);
            }

            if (!this.invoiceStatus.equals("")) {
                codedbuf.writeString(3, this.invoiceStatus);
            }

            if (!this.invoiceAmount.equals("")) {
                codedbuf.writeString(4, this.invoiceAmount);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Example: invoiceId "7" and invoiceStatus "paid" give (1 + 1 + 1) + (1 + 1 + 4) = 9
            // bytes.
            if (!this.invoiceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.invoiceId);
            }

            if (!this.invoiceCode.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.invoiceCode);
            }

            if (!this.invoiceStatus.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.invoiceStatus);
            }

            if (!this.invoiceAmount.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.invoiceAmount);
            }

            return size;
        }

        public QueryInvoiceResBody mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 10, 18, 26 and 34 are fields 1 to 4, each length-delimited.
                    case 10:
                        this.invoiceId = input.readString();
                        break;
                    case 18:
                        this.invoiceCode = input.readString();
                        break;
                    case 26:
                        this.invoiceStatus = input.readString();
                        break;
                    case 34:
                        this.invoiceAmount = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "QueryInvoiceResBody";
            }

        }
    }

    /**
     * Request with no Header2: userId at field 1 and invoiceInfo at field 2, both strings.
     */
    final class UpdateUserInvoiceReq extends MessageNano {
        private static volatile UpdateUserInvoiceReq[] emptyCache;

        /**
         * The user id is a string here, while other messages in this interface carry uid as a
         * long.
         */
        public String userId;
        public String invoiceInfo;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static UpdateUserInvoiceReq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new UpdateUserInvoiceReq[0];
                    }
                }
            }
            return emptyCache;
        }

        public UpdateUserInvoiceReq() {
            this.clear();
        }

        public UpdateUserInvoiceReq clear() {
            this.userId = "";
            // invoiceInfo resets to "", which is left out when written.
            this.invoiceInfo = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (!this.userId.equals("")) {
                codedbuf.writeString(1, this.userId);
            }

            if (!this.invoiceInfo.equals("")) {
                codedbuf.writeString(2, this.invoiceInfo);
            }
            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Counts the two strings only when non-empty, as writeTo does.
            if (!this.userId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.userId);
            }
            if (!this.invoiceInfo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.invoiceInfo);
            }
            return size;
        }

        public UpdateUserInvoiceReq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1, the user id; tag 18 is field 2, the invoice info.
                    case 10:
                        this.userId = input.readString();
                        break;
                    case 18:
                        this.invoiceInfo = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            // Same fallback as the other toString methods, written as one conditional: base text
            // unless it is null or empty.
            return (s == null || s.isEmpty()) ? "UpdateUserInvoiceReq" : s;
        }
    }

    /**
     * Reply with code at field 1, message at field 2 and an UpdateInvoiceResBody at field 3.
     */
    final class UpdateUserInvoiceRes extends MessageNano {
        private static volatile UpdateUserInvoiceRes[] emptyCache;

        public int resultCode;
        public String resultMsg;
        public UpdateInvoiceResBody body;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static UpdateUserInvoiceRes[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new UpdateUserInvoiceRes[0];
                    }
                }
            }
            return emptyCache;
        }

        public UpdateUserInvoiceRes() {
            this.clear();
        }

        public UpdateUserInvoiceRes clear() {
            this.resultCode = 0;
            this.resultMsg = "";
            // Reset leaves body null until a field-3 body is parsed or assigned.
            this.body = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            // The body is written under tag 26 only when present.
            if (this.body != null) {
                codedbuf.writeMessage(3, this.body);
            }
            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            if (this.body != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.body);
            }
            return size;
        }

        public UpdateUserInvoiceRes mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    case 26:
                        // The body is created on first tag 26 and merged into afterwards.
                        if (this.body == null) {
                            this.body = new UpdateInvoiceResBody();
                        }

                        input.readMessage(this.body);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            return (s == null || s.isEmpty()) ? "UpdateUserInvoiceRes" : s;
        }
    }

    /**
     * Update result with invoiceId at field 1 and status at field 2, both strings.
     */
    final class UpdateInvoiceResBody extends MessageNano {
        private static volatile UpdateInvoiceResBody[] emptyCache;

        public String invoiceId;
        public String status;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static UpdateInvoiceResBody[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new UpdateInvoiceResBody[0];
                    }
                }
            }
            return emptyCache;
        }

        public UpdateInvoiceResBody() {
            this.clear();
        }

        public UpdateInvoiceResBody clear() {
            this.invoiceId = "";
            // status resets to "", which is not sent.
            this.status = "";

            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (!this.invoiceId.equals("")) {
                codedbuf.writeString(1, this.invoiceId);
            }

            if (!this.status.equals("")) {
                codedbuf.writeString(2, this.status);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.invoiceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.invoiceId);
            }

            // Example: status "ok" costs 1 + 1 + 2 = 4 bytes.
            if (!this.status.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.status);
            }

            return size;
        }

        public UpdateInvoiceResBody mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.invoiceId = input.readString();
                        break;
                    // Tag 18 is field 2, the status text.
                    case 18:
                        this.status = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            return (s == null || s.isEmpty()) ? "UpdateInvoiceResBody" : s;
        }
    }

    /**
     * Email request with a sendTime long at field 1 and templateId, email and params strings at
     * fields 2 to 4.
     */
    final class BatchSendEmailRq extends MessageNano {
        private static volatile BatchSendEmailRq[] emptyCache;
        public long sendTime;
        public String templateId;
        public String email;
        /**
         * params is one string, so any structure inside it has to be encoded by the caller.
         */
        public String params;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static BatchSendEmailRq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new BatchSendEmailRq[0];
                    }
                }
            }
            return emptyCache;
        }

        public BatchSendEmailRq() {
            this.clear();
        }

        public BatchSendEmailRq clear() {
            // sendTime resets to 0L, which writeTo leaves out.
            this.sendTime = 0L;
            this.templateId = "";
            this.email = "";
            this.params = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            // sendTime uses the signed Int64 calls; a value such as 1700000000 (31 bits) takes 5
            // varint bytes plus the tag, 6 in all.
            if (this.sendTime != 0L) {
                codedbuf.writeInt64(1, this.sendTime);
            }

            if (!this.templateId.equals("")) {
                codedbuf.writeString(2, this.templateId);
            }

            if (!this.email.equals("")) {
                codedbuf.writeString(3, this.email);
            }

            if (!this.params.equals("")) {
                codedbuf.writeString(4, this.params);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sendTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sendTime);
            }

            // Each string is counted only when non-empty, in the same order as writeTo.
            if (!this.templateId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.templateId);
            }

            if (!this.email.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.email);
            }

            if (!this.params.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.params);
            }

            return size;
        }

        public BatchSendEmailRq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is sendTime as a varint; tags 18, 26 and 34 are the three strings.
                    case 8:
                        this.sendTime = input.readInt64();
                        break;
                    case 18:
                        this.templateId = input.readString();
                        break;
                    case 26:
                        this.email = input.readString();
                        break;
                    case 34:
                        this.params = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            return (s == null || s.isEmpty()) ? "BatchSendEmailRq" : s;
        }
    }

    /**
     * Reply with a request id at field 1 and a message at field 2, and no result code.
     */
    final class BatchSendEmailRs extends MessageNano {
        private static volatile BatchSendEmailRs[] emptyCache;
        public String requestId;
        public String resultMsg;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static BatchSendEmailRs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new BatchSendEmailRs[0];
                    }
                }
            }
            return emptyCache;
        }

        public BatchSendEmailRs() {
            this.clear();
        }

        public BatchSendEmailRs clear() {
            this.requestId = "";
            // Both strings reset to "".
            this.resultMsg = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (!this.requestId.equals("")) {
                codedbuf.writeString(1, this.requestId);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Example: requestId "r-1" and resultMsg "ok" give (1 + 1 + 3) + (1 + 1 + 2) = 9
            // bytes.
            if (!this.requestId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.requestId);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            return size;
        }

        public BatchSendEmailRs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is the request id; tag 18 the message.
                    case 10:
                        this.requestId = input.readString();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            return (s == null || s.isEmpty()) ? "BatchSendEmailRs" : s;
        }
    }

    /**
     * Request carrying uid and sessionId longs at fields 1 and 2, funKey at 3, a timestamp long at
     * 4 and a sign string at 5.
     */
    final class QueryUserFunRq extends MessageNano {
        private static volatile QueryUserFunRq[] emptyCache;
        public long uid;
        public long sessionId;
        /**
         * funKey is field 3 here but field 2 in QueryUserBody and UpdateUserFunRq, so the tag for
         * the same name differs between these messages.
         */
        public String funKey;
        public long timestamp;
        public String sign;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static QueryUserFunRq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new QueryUserFunRq[0];
                    }
                }
            }
            return emptyCache;
        }

        public QueryUserFunRq() {
            this.clear();
        }

        public QueryUserFunRq clear() {
            this.uid = 0L;
            this.sessionId = 0L;
            this.funKey = "";
            this.timestamp = 0L;
            // All five fields reset to their zero or empty defaults.
            this.sign = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.uid != 0L) {
                codedbuf.writeInt64(1, this.uid);
            }

            if (this.sessionId != 0L) {
                codedbuf.writeInt64(2, this.sessionId);
            }

            if (!this.funKey.equals("")) {
                codedbuf.writeString(3, this.funKey);
            }

            // timestamp is written only when non-zero, as tag 32 followed by its varint.
            if (this.timestamp != 0L) {
                codedbuf.writeInt64(4, this.timestamp);
            }

            if (!this.sign.equals("")) {
                codedbuf.writeString(5, this.sign);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }

            if (this.sessionId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.sessionId);
            }

            if (!this.funKey.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.funKey);
            }

            // A timestamp around 10^12 takes 6 varint bytes, 7 with the tag.
            if (this.timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.timestamp);
            }

            if (!this.sign.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.sign);
            }

            return size;
        }

        public QueryUserFunRq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.uid = input.readInt64();
                        break;
                    case 16:
                        this.sessionId = input.readInt64();
                        break;
                    case 26:
                        this.funKey = input.readString();
                        break;
                    // Tag 32 is field 4 as a varint, the timestamp; tag 42 is field 5, the sign
                    // string.
                    case 32:
                        this.timestamp = input.readInt64();
                        break;
                    case 42:
                        this.sign = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "QueryUserFunRq";
            }

        }
    }

    /**
     * Reply with code at field 1, message at field 2 and a QueryUserBody at field 3.
     */
    final class QueryUserFunRs extends MessageNano {
        private static volatile QueryUserFunRs[] emptyCache;
        public int resultCode;
        public String resultMsg;
        public QueryUserBody body;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static QueryUserFunRs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new QueryUserFunRs[0];
                    }
                }
            }
            return emptyCache;
        }

        public QueryUserFunRs() {
            this.clear();
        }

        public QueryUserFunRs clear() {
            this.resultCode = 0;
            this.resultMsg = "";
            // body is set to null, not cleared in place.
            this.body = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            // The body goes out under tag 26 with its byte length in front.
            if (this.body != null) {
                codedbuf.writeMessage(3, this.body);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            if (this.body != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.body);
            }

            return size;
        }

        public QueryUserFunRs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    case 26:
                        // Created once per reply, then merged into on any further tag 26.
                        if (this.body == null) {
                            this.body = new QueryUserBody();
                        }

                        input.readMessage(this.body);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "QueryUserFunRs";
            }

        }
    }

    /**
     * Stored key/value record: uid at field 1, funKey at 2, funValue at 3, updateTime at 4 and
     * extra at 5.
     */
    final class QueryUserBody extends MessageNano {
        private static volatile QueryUserBody[] emptyCache;
        public long uid;
        public String funKey;
        public String funValue;
        /**
         * updateTime is field 4 here and field 5 in UpdateUserFunRq; only the field numbers, not
         * the names, decide where a value lands.
         */
        public long updateTime;
        public String extra;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static QueryUserBody[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new QueryUserBody[0];
                    }
                }
            }
            return emptyCache;
        }

        public QueryUserBody() {
            this.clear();
        }

        public QueryUserBody clear() {
            this.uid = 0L;
            this.funKey = "";
            this.funValue = "";
            this.updateTime = 0L;
            // All fields reset to 0 or "".
            this.extra = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.uid != 0L) {
                codedbuf.writeInt64(1, this.uid);
            }

            if (!this.funKey.equals("")) {
                codedbuf.writeString(2, this.funKey);
            }

            if (!this.funValue.equals("")) {
                codedbuf.writeString(3, this.funValue);
            }

            // updateTime uses the Int64 calls in this class, so its write, count and read all stay
            // signed.
            if (this.updateTime != 0L) {
                codedbuf.writeInt64(4, this.updateTime);
            }

            if (!this.extra.equals("")) {
                codedbuf.writeString(5, this.extra);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }

            if (!this.funKey.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.funKey);
            }

            // Example: funKey "k" and funValue "v" add (1 + 1 + 1) + (1 + 1 + 1) = 6 bytes.
            if (!this.funValue.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.funValue);
            }

            if (this.updateTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.updateTime);
            }

            if (!this.extra.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.extra);
            }

            return size;
        }

        public QueryUserBody mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.uid = input.readInt64();
                        break;
                    // Tag 18 is funKey and tag 26 funValue; tag 32 is updateTime as a varint and
                    // tag 42 the extra string.
                    case 18:
                        this.funKey = input.readString();
                        break;
                    case 26:
                        this.funValue = input.readString();
                        break;
                    case 32:
                        this.updateTime = input.readInt64();
                        break;
                    case 42:
                        this.extra = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "QueryUserBody";
            }

        }
    }

    /**
     * Update request: uid at field 1, funKey at 2, funValue at 3, extra at 4, updateTime at 5 and
     * sign at 6.
     */
    final class UpdateUserFunRq extends MessageNano {
        private static volatile UpdateUserFunRq[] emptyCache;
        public long uid;
        public String funKey;
        public String funValue;
        public String extra;
        public long updateTime;
        public String sign;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static UpdateUserFunRq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new UpdateUserFunRq[0];
                    }
                }
            }
            return emptyCache;
        }

        public UpdateUserFunRq() {
            this.clear();
        }

        public UpdateUserFunRq clear() {
            this.uid = 0L;
            this.funKey = "";
            this.funValue = "";
            this.extra = "";
            this.updateTime = 0L;
            // Each of the six fields resets to 0 or "", so a fresh request writes nothing until
            // values are set.
            this.sign = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.uid != 0L) {
                codedbuf.writeInt64(1, this.uid);
            }

            if (!this.funKey.equals("")) {
                codedbuf.writeString(2, this.funKey);
            }

            if (!this.funValue.equals("")) {
                codedbuf.writeString(3, this.funValue);
            }

            // extra is field 4 here, one place earlier than in QueryUserBody.
            if (!this.extra.equals("")) {
                codedbuf.writeString(4, this.extra);
            }

            // updateTime uses the UInt64 calls, while uid in the same message uses the Int64 calls.
            // Keep each field's three calls in step across writeTo, computeSerializedSize and
            // mergeFields.
            if (this.updateTime != 0L) {
                codedbuf.writeUInt64(5, this.updateTime);
            }

            if (!this.sign.equals("")) {
                codedbuf.writeString(6, this.sign);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }

            if (!this.funKey.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.funKey);
            }

            if (!this.funValue.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.funValue);
            }

            if (!this.extra.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.extra);
            }

            // The updateTime count uses computeUInt64Size, the same flavour as the write call
            // above it.
            if (this.updateTime != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.updateTime);
            }

            if (!this.sign.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.sign);
            }

            return size;
        }

        public UpdateUserFunRq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.uid = input.readInt64();
                        break;
                    case 18:
                        this.funKey = input.readString();
                        break;
                    case 26:
                        this.funValue = input.readString();
                        break;
                    case 34:
                        this.extra = input.readString();
                        break;
                    // Tag 40 is field 5 as a varint, read with readUInt64 into updateTime; tag 50
                    // is field 6, the sign.
                    case 40:
                        this.updateTime = input.readUInt64();
                        break;
                    case 50:
                        this.sign = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "updateUserFunRq";
            }

        }
    }

    /**
     * Reply with a code at field 1, a string map at field 2 and a NickRes at field 3.
     */
    final class NickSaRsp extends MessageNano {
        private static volatile NickSaRsp[] emptyCache;
        public int resultCode;
        /**
         * The map is field 2 here, so its entries use tag 18 instead of the tag 26 used by
         * UserLoginV2Rq.
         */
        public Map<String, String> extras;
        public NickRes result;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickSaRsp[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickSaRsp[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickSaRsp() {
            this.clear();
        }

        public NickSaRsp clear() {
            this.resultCode = 0;
            // Both the map and the NickRes reference reset to null.
            this.extras = null;
            this.result = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (this.extras != null) {
                // Entries are written under field 2 with string keys and values, one record per
                // entry.
                InternalNano.serializeMapField(codedbuf, this.extras, 2, 9, 9);
            }

            if (this.result != null) {
                codedbuf.writeMessage(3, this.result);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (this.extras != null) {
                // Counts the whole map as field-2 records; an empty map counts 0.
                size += InternalNano.computeMapFieldSize(this.extras, 2, 9, 9);
            }

            if (this.result != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.result);
            }

            return size;
        }

        public NickSaRsp mergeFields(CodedInputByteBufferNano input) throws IOException {
            // One factory per parse, used only if a map entry arrives while extras is null.
            MapFactories.MapFactory extras_mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        // Tag 18 carries one map entry with key tag 10 and value tag 18 inside it;
                        // the returned map must be stored back into extras.
                        this.extras = InternalNano.mergeMapEntry(input, this.extras, extras_mapFactory, 9, 9, null, 10, 18);
                        break;
                    case 26:
                        // NickRes is created on the first tag 26 and reused after that.
                        if (this.result == null) {
                            this.result = new NickRes();
                        }

                        input.readMessage(this.result);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickSaRsp";
            }

        }
    }

    /**
     * Request with no Header2: an AuthorizeMsg at field 1 and a NickInfo at field 2, both
     * sub-messages.
     */
    final class NickSaReq extends MessageNano {
        private static volatile NickSaReq[] emptyCache;
        public AuthorizeMsg authorize;
        public NickInfo nickInfo;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickSaReq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickSaReq[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickSaReq() {
            this.clear();
        }

        public NickSaReq clear() {
            this.authorize = null;
            // Both sub-message references reset to null, so a fresh request encodes to no bytes of
            // its own.
            this.nickInfo = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.authorize != null) {
                // Each sub-message is written only when set, with its own length prefix.
                codedbuf.writeMessage(1, this.authorize);
            }

            if (this.nickInfo != null) {
                codedbuf.writeMessage(2, this.nickInfo);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.authorize != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.authorize);
            }

            if (this.nickInfo != null) {
                // Adds each sub-message's tag, length varint and body size.
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.nickInfo);
            }

            return size;
        }

        public NickSaReq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // Tag 10 builds or fills the AuthorizeMsg; tag 18 below does the same for
                        // NickInfo.
                        if (this.authorize == null) {
                            this.authorize = new AuthorizeMsg();
                        }

                        input.readMessage(this.authorize);
                        break;
                    case 18:
                        if (this.nickInfo == null) {
                            this.nickInfo = new NickInfo();
                        }

                        input.readMessage(this.nickInfo);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickSaReq";
            }

        }
    }

    /**
     * Small result with a result string at field 1 and a reason at field 2.
     */
    final class NickRes extends MessageNano {
        private static volatile NickRes[] emptyCache;
        /**
         * result is text, not a number, so 0 or "" have no special meaning to these methods beyond
         * "" being left out.
         */
        public String result;
        public String reason;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickRes[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickRes[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickRes() {
            this.clear();
        }

        public NickRes clear() {
            this.result = "";
            // reason resets to "".
            this.reason = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (!this.result.equals("")) {
                codedbuf.writeString(1, this.result);
            }

            if (!this.reason.equals("")) {
                codedbuf.writeString(2, this.reason);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Example: result "pass" and reason "" count 1 + 1 + 4 = 6 bytes.
            if (!this.result.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.result);
            }

            if (!this.reason.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.reason);
            }

            return size;
        }

        public NickRes mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1, the result; tag 18 field 2, the reason.
                    case 10:
                        this.result = input.readString();
                        break;
                    case 18:
                        this.reason = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickRes";
            }

        }
    }

    /**
     * Nickname details: nickname at field 1, uid as a long at field 2, appId at 3, deviceId at 4
     * and a string map at 5.
     */
    final class NickInfo extends MessageNano {
        private static volatile NickInfo[] emptyCache;
        public String nickname;
        /**
         * uid sits at field 2 here, after the nickname, so its tag is 16 rather than the 8 used
         * where uid is field 1.
         */
        public long uid;
        public String appId;
        public String deviceId;
        public Map<String, String> extras;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static NickInfo[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new NickInfo[0];
                    }
                }
            }
            return emptyCache;
        }

        public NickInfo() {
            this.clear();
        }

        public NickInfo clear() {
            this.nickname = "";
            this.uid = 0L;
            this.appId = "";
            this.deviceId = "";
            // The map reference resets to null along with the other defaults.
            this.extras = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (!this.nickname.equals("")) {
                codedbuf.writeString(1, this.nickname);
            }

            if (this.uid != 0L) {
                // uid uses the signed Int64 calls; uid 300 costs 3 bytes.
                codedbuf.writeInt64(2, this.uid);
            }

            if (!this.appId.equals("")) {
                codedbuf.writeString(3, this.appId);
            }

            if (!this.deviceId.equals("")) {
                codedbuf.writeString(4, this.deviceId);
            }

            if (this.extras != null) {
                // Map entries go under field 5, tag 42.
                InternalNano.serializeMapField(codedbuf, this.extras, 5, 9, 9);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.nickname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.nickname);
            }

            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.uid);
            }

            if (!this.appId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.appId);
            }

            if (!this.deviceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.deviceId);
            }

            // Counts the map only when non-null, mirroring writeTo.
            if (this.extras != null) {
                size += InternalNano.computeMapFieldSize(this.extras, 5, 9, 9);
            }

            return size;
        }

        public NickInfo mergeFields(CodedInputByteBufferNano input) throws IOException {
            // The factory is fetched before the loop so each map entry reuses it.
            MapFactories.MapFactory extras_mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.nickname = input.readString();
                        break;
                    // Tag 16 is field 2 as a varint, the uid.
                    case 16:
                        this.uid = input.readInt64();
                        break;
                    case 26:
                        this.appId = input.readString();
                        break;
                    case 34:
                        this.deviceId = input.readString();
                        break;
                    case 42:
                        // Tag 42 delivers one map entry; key and value use tags 10 and 18 inside
                        // it, and a repeated key keeps the later value.
                        this.extras = InternalNano.mergeMapEntry(input, this.extras, extras_mapFactory, 9, 9, null, 10, 18);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "NickInfo";
            }

        }
    }

    /**
     * Authorization block with an app id at field 1, a token at field 2 and a string map at field
     * 3.
     */
    final class AuthorizeMsg extends MessageNano {
        private static volatile AuthorizeMsg[] emptyCache;
        public String appId;
        public String token;
        public Map<String, String> extras;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static AuthorizeMsg[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new AuthorizeMsg[0];
                    }
                }
            }
            return emptyCache;
        }

        public AuthorizeMsg() {
            this.clear();
        }

        public AuthorizeMsg clear() {
            this.appId = "";
            this.token = "";
            // The map reference is dropped rather than emptied.
            this.extras = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (!this.appId.equals("")) {
                codedbuf.writeString(1, this.appId);
            }

            if (!this.token.equals("")) {
                codedbuf.writeString(2, this.token);
            }

            if (this.extras != null) {
                // Map entries are written as field-3 records with string keys and values.
                InternalNano.serializeMapField(codedbuf, this.extras, 3, 9, 9);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.appId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.appId);
            }

            // Example: appId "a1" and token "t" count (1 + 1 + 2) + (1 + 1 + 1) = 7 bytes before
            // the map.
            if (!this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.token);
            }

            if (this.extras != null) {
                size += InternalNano.computeMapFieldSize(this.extras, 3, 9, 9);
            }

            return size;
        }

        public AuthorizeMsg mergeFields(CodedInputByteBufferNano input) throws IOException {
            MapFactories.MapFactory extras_mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.appId = input.readString();
                        break;
                    case 18:
                        this.token = input.readString();
                        break;
                    // Tag 26 adds one entry to extras, building the map first when it is null.
                    case 26:
                        this.extras = InternalNano.mergeMapEntry(input, this.extras, extras_mapFactory, 9, 9, null, 10, 18);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "AuthorizeMsg";
            }

        }
    }

    /**
     * Request with a Header2 at field 1 and thirdType, redirectUrl and state strings at fields 2
     * to 4.
     */
    final class LoginAuthorUrlRq extends MessageNano {
        private static volatile LoginAuthorUrlRq[] emptyCache;
        public ProtoConstants.Header2 header;
        public String thirdType;
        public String redirectUrl;
        public String state;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static LoginAuthorUrlRq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new LoginAuthorUrlRq[0];
                    }
                }
            }
            return emptyCache;
        }

        public LoginAuthorUrlRq() {
            this.clear();
        }

        public LoginAuthorUrlRq clear() {
            this.header = null;
            this.thirdType = "";
            this.redirectUrl = "";
            // state resets to "", so it is left out until set.
            this.state = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.header != null) {
                codedbuf.writeMessage(1, this.header);
            }

            if (!this.thirdType.equals("")) {
                codedbuf.writeString(2, this.thirdType);
            }

            // The redirect URL is sent as given; no checking or escaping happens here.
            if (!this.redirectUrl.equals("")) {
                codedbuf.writeString(3, this.redirectUrl);
            }

            if (!this.state.equals("")) {
                codedbuf.writeString(4, this.state);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }

            if (!this.thirdType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.thirdType);
            }

            if (!this.redirectUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.redirectUrl);
            }

            // Counts state last, as field 4, in step with writeTo.
            if (!this.state.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.state);
            }

            return size;
        }

        public LoginAuthorUrlRq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.header == null) {
                            this.header = new ProtoConstants.Header2();
                        }

                        input.readMessage(this.header);
                        break;
                    case 18:
                        this.thirdType = input.readString();
                        break;
                    case 26:
                        this.redirectUrl = input.readString();
                        break;
                    // Tag 34 is field 4, the state string.
                    case 34:
                        this.state = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "YYLoginAuthorUrlRq";
            }

        }
    }

    /**
     * Reply with code at field 1, message at field 2, an authorUrl at field 3 and a state at field
     * 4.
     */
    final class LoginAuthorUrlRs extends MessageNano {
        private static volatile LoginAuthorUrlRs[] emptyCache;
        public int resultCode;
        public String resultMsg;
        public String authorUrl;
        public String state;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static LoginAuthorUrlRs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new LoginAuthorUrlRs[0];
                    }
                }
            }
            return emptyCache;
        }

        public LoginAuthorUrlRs() {
            this.clear();
        }

        public LoginAuthorUrlRs clear() {
            this.resultCode = 0;
            this.resultMsg = "";
            this.authorUrl = "";
            // All four fields reset to 0 or "".
            this.state = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            // Example: a 60-byte authorUrl costs 1 + 1 + 60 = 62 bytes.
            if (!this.authorUrl.equals("")) {
                codedbuf.writeString(3, this.authorUrl);
            }

            if (!this.state.equals("")) {
                codedbuf.writeString(4, this.state);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            if (!this.authorUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.authorUrl);
            }

            if (!this.state.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.state);
            }

            return size;
        }

        public LoginAuthorUrlRs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    case 26:
                        this.authorUrl = input.readString();
                        break;
                    // Tag 34 is field 4, the state string returned with the URL.
                    case 34:
                        this.state = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "YYLoginAuthorUrlRs";
            }

        }
    }

    /**
     * Callback request with a Header2 at field 1, code and state strings at fields 2 and 3, a
     * loginType int32 at field 4 and a redirectUrl at field 5.
     */
    final class LoginCallBackRq extends MessageNano {
        private static volatile LoginCallBackRq[] emptyCache;
        public ProtoConstants.Header2 header;
        /**
         * code is a string here, separate from the numeric resultCode of reply messages.
         */
        public String code;
        public String state;
        public int loginType;
        public String redirectUrl;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static LoginCallBackRq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new LoginCallBackRq[0];
                    }
                }
            }
            return emptyCache;
        }

        public LoginCallBackRq() {
            this.clear();
        }

        public LoginCallBackRq clear() {
            this.header = null;
            this.code = "";
            this.state = "";
            // loginType resets to 0, which is left out when written.
            this.loginType = 0;
            this.redirectUrl = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.header != null) {
                codedbuf.writeMessage(1, this.header);
            }

            if (!this.code.equals("")) {
                codedbuf.writeString(2, this.code);
            }

            if (!this.state.equals("")) {
                codedbuf.writeString(3, this.state);
            }

            // loginType goes out as tag 32, field 4 in varint form.
            if (this.loginType != 0) {
                codedbuf.writeInt32(4, this.loginType);
            }

            if (!this.redirectUrl.equals("")) {
                codedbuf.writeString(5, this.redirectUrl);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }

            if (!this.code.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.code);
            }

            if (!this.state.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.state);
            }

            // A loginType of 1 adds 2 bytes; 0 adds nothing.
            if (this.loginType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.loginType);
            }

            if (!this.redirectUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.redirectUrl);
            }

            return size;
        }

        public LoginCallBackRq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.header == null) {
                            this.header = new ProtoConstants.Header2();
                        }

                        input.readMessage(this.header);
                        break;
                    case 18:
                        this.code = input.readString();
                        break;
                    case 26:
                        this.state = input.readString();
                        break;
                    // Tag 32 is field 4 as a varint, the login type; tag 42 is field 5, the
                    // redirect URL.
                    case 32:
                        this.loginType = input.readInt32();
                        break;
                    case 42:
                        this.redirectUrl = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "YYLoginCallBackRq";
            }

        }
    }

    /**
     * Reply with code at field 1, message at field 2 and a CommonResult at field 3.
     */
    final class LoginCallBackRs extends MessageNano {
        private static volatile LoginCallBackRs[] emptyCache;
        public int resultCode;
        public String resultMsg;
        public ProtoConstants.CommonResult header;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static LoginCallBackRs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new LoginCallBackRs[0];
                    }
                }
            }
            return emptyCache;
        }

        public LoginCallBackRs() {
            this.clear();
        }

        public LoginCallBackRs clear() {
            this.resultCode = 0;
            this.resultMsg = "";
            // The CommonResult reference is dropped on reset.
            this.header = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            if (this.header != null) {
                codedbuf.writeMessage(3, this.header);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            // Adds the CommonResult's tag, length varint and body size when present.
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.header);
            }

            return size;
        }

        public LoginCallBackRs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    case 26:
                        // Tag 26 builds the CommonResult on first sight and merges repeats into
                        // it.
                        if (this.header == null) {
                            this.header = new ProtoConstants.CommonResult();
                        }

                        input.readMessage(this.header);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "YYLoginCallBackRs";
            }

        }
    }

    /**
     * Third-party login request with a Header2 at field 1 and six strings, thirdType, openId,
     * accessToken, appId, deviceId and extra, at fields 2 to 7.
     */
    final class ThirdLoginRq extends MessageNano {
        private static volatile ThirdLoginRq[] emptyCache;
        public ProtoConstants.Header2 header;
        public String thirdType;
        public String openId;
        public String accessToken;
        public String appId;
        public String deviceId;
        public String extra;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static ThirdLoginRq[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new ThirdLoginRq[0];
                    }
                }
            }
            return emptyCache;
        }

        public ThirdLoginRq() {
            this.clear();
        }

        public ThirdLoginRq clear() {
            this.header = null;
            this.thirdType = "";
            this.openId = "";
            this.accessToken = "";
            this.appId = "";
            this.deviceId = "";
            this.extra = "";
            // -1 invalidates any size counted before the seven fields were reset.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.header != null) {
                codedbuf.writeMessage(1, this.header);
            }

            if (!this.thirdType.equals("")) {
                codedbuf.writeString(2, this.thirdType);
            }

            if (!this.openId.equals("")) {
                codedbuf.writeString(3, this.openId);
            }

            // accessToken is field 4; each of these strings is sent only when non-empty.
            if (!this.accessToken.equals("")) {
                codedbuf.writeString(4, this.accessToken);
            }

            if (!this.appId.equals("")) {
                codedbuf.writeString(5, this.appId);
            }

            if (!this.deviceId.equals("")) {
                codedbuf.writeString(6, this.deviceId);
            }

            if (!this.extra.equals("")) {
                codedbuf.writeString(7, this.extra);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.header != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }

            if (!this.thirdType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.thirdType);
            }

            if (!this.openId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.openId);
            }

            // Example: openId "o1" and accessToken "tk" add (1 + 1 + 2) + (1 + 1 + 2) = 8 bytes.
            if (!this.accessToken.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.accessToken);
            }

            if (!this.appId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.appId);
            }

            if (!this.deviceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.deviceId);
            }

            if (!this.extra.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.extra);
            }

            return size;
        }

        public ThirdLoginRq mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.header == null) {
                            this.header = new ProtoConstants.Header2();
                        }

                        input.readMessage(this.header);
                        break;
                    case 18:
                        this.thirdType = input.readString();
                        break;
                    case 26:
                        this.openId = input.readString();
                        break;
                    case 34:
                        this.accessToken = input.readString();
                        break;
                    // Tags 42, 50 and 58 are fields 5, 6 and 7: appId, deviceId and extra.
                    case 42:
                        this.appId = input.readString();
                        break;
                    case 50:
                        this.deviceId = input.readString();
                        break;
                    case 58:
                        this.extra = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "YYThirdLoginRq";
            }

        }
    }

    /**
     * Reply with code at field 1, message at field 2 and a nested ThirdLoginItem at field 3.
     */
    final class ThirdLoginRs extends MessageNano {
        private static volatile ThirdLoginRs[] emptyCache;
        public int resultCode;
        public String resultMsg;
        public ThirdLoginItem item;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.mergeFields(input);
        }

        public static ThirdLoginRs[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new ThirdLoginRs[0];
                    }
                }
            }
            return emptyCache;
        }

        public ThirdLoginRs() {
            this.clear();
        }

        public ThirdLoginRs clear() {
            this.resultCode = 0;
            this.resultMsg = "";
            // item reference reset to null.
            this.item = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
            if (this.resultCode != 0) {
                codedbuf.writeInt32(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                codedbuf.writeString(2, this.resultMsg);
            }

            // The item goes out under tag 26 with its byte length in front.
            if (this.item != null) {
                codedbuf.writeMessage(3, this.item);
            }

            super.writeTo(codedbuf);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }

            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMsg);
            }

            if (this.item != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.item);
            }

            return size;
        }

        public ThirdLoginRs mergeFields(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.resultCode = input.readInt32();
                        break;
                    case 18:
                        this.resultMsg = input.readString();
                        break;
                    case 26:
                        // The ThirdLoginItem is created on the first tag 26 and reused afterwards.
                        if (this.item == null) {
                            this.item = new ThirdLoginItem();
                        }

                        input.readMessage(this.item);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (s != null && !s.isEmpty()) {
                return s;
            } else {
                return "YYThirdLoginRs";
            }

        }

        /**
         * Nested in ThirdLoginRs: nine strings at fields 1 to 9, with uid and sex kept as text,
         * unlike the numeric uid and sex of UserLoginBody.
         */
        public static final class ThirdLoginItem extends MessageNano {
            private static volatile ThirdLoginItem[] emptyCache;
            public String openId;
            public String accessToken;
            /**
             * uid is a string here, so its tag is 26 (field 3, length-delimited), not a varint
             * tag.
             */
            public String uid;
            public String nickname;
            public String avatarUrl;
            public String sex;
            public String userName;
            public String thirdType;
            public String extra;

            @Override
            public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
                return this.mergeFields(input);
            }

            /**
             * Lazily created, shared zero-length array guarded like the outer classes' emptyArray.
             */
            public static ThirdLoginItem[] emptyArray() {
                if (emptyCache == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (emptyCache == null) {
                            emptyCache = new ThirdLoginItem[0];
                        }
                    }
                }
                return emptyCache;
            }

            public ThirdLoginItem() {
                this.clear();
            }

            public ThirdLoginItem clear() {
                this.openId = "";
                this.accessToken = "";
                this.uid = "";
                this.nickname = "";
                this.avatarUrl = "";
                this.sex = "";
                this.userName = "";
                this.thirdType = "";
                // All nine strings reset to "", so a cleared item writes nothing of its own.
                this.extra = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano codedbuf) throws IOException {
                if (!this.openId.equals("")) {
                    codedbuf.writeString(1, this.openId);
                }

                if (!this.accessToken.equals("")) {
                    codedbuf.writeString(2, this.accessToken);
                }

                if (!this.uid.equals("")) {
                    codedbuf.writeString(3, this.uid);
                }

                if (!this.nickname.equals("")) {
                    codedbuf.writeString(4, this.nickname);
                }

                if (!this.avatarUrl.equals("")) {
                    codedbuf.writeString(5, this.avatarUrl);
                }

                // sex is written as a string, so "0" is sent while "" is left out.
                if (!this.sex.equals("")) {
                    codedbuf.writeString(6, this.sex);
                }

                if (!this.userName.equals("")) {
                    codedbuf.writeString(7, this.userName);
                }

                if (!this.thirdType.equals("")) {
                    codedbuf.writeString(8, this.thirdType);
                }

                if (!this.extra.equals("")) {
                    codedbuf.writeString(9, this.extra);
                }

                super.writeTo(codedbuf);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.openId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.openId);
                }

                if (!this.accessToken.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.accessToken);
                }

                if (!this.uid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.uid);
                }

                if (!this.nickname.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.nickname);
                }

                // Example: avatarUrl of 30 bytes and sex "1" add (1 + 1 + 30) + (1 + 1 + 1) = 35
                // bytes.
                if (!this.avatarUrl.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, this.avatarUrl);
                }

                if (!this.sex.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(6, this.sex);
                }

                if (!this.userName.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(7, this.userName);
                }

                if (!this.thirdType.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(8, this.thirdType);
                }

                if (!this.extra.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(9, this.extra);
                }

                return size;
            }

            public ThirdLoginItem mergeFields(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    // Tags run from 10 to 74 in steps of 8, fields 1 to 9 all with wire type 2;
                    // any other tag is skipped.
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            this.openId = input.readString();
                            break;
                        case 18:
                            this.accessToken = input.readString();
                            break;
                        case 26:
                            this.uid = input.readString();
                            break;
                        case 34:
                            this.nickname = input.readString();
                            break;
                        case 42:
                            this.avatarUrl = input.readString();
                            break;
                        case 50:
                            this.sex = input.readString();
                            break;
                        case 58:
                            this.userName = input.readString();
                            break;
                        case 66:
                            this.thirdType = input.readString();
                            break;
                        case 74:
                            this.extra = input.readString();
                            break;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                    }
                }
            }

            @Override
            public String toString() {
                // Uses the base text when non-empty, else the fixed name of this nested class.
                String s = super.toString();
                if (s != null && !s.isEmpty()) {
                    return s;
                } else {
                    return "ThirdLoginItem";
                }

            }
        }
    }

}
