/*
 * Holds protobuf-nano message classes for two request/response pairs. In the first pair, a list of
 * keys goes out and a string-to-string map comes back. In the second, a path and a file name go
 * out, and a nested config comes back with string fields and a list of FileObj name/url pairs.
 * Each class has the same cycle: the constructor calls clear() to set defaults, writeTo writes
 * only non-default fields in ascending field order, computeSerializedSize counts the same fields
 * in the same order, and mergeFrom dispatches on wire tags until end of input. Instances are
 * mutable and unsynchronized; only the lazily built empty arrays are shared between threads.
 */
package com.yy.lpfm2.clientproto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Map;

public interface Lpfm2ClientConfig {
    /**
     * Request message with one repeated string field, number 1; a null or empty keys array puts
     * nothing on the wire.
     */
    final class GetConfigByKeysReq extends MessageNano {
        /**
         * One zero-length array shared by all callers of emptyArray(); volatile so the lazy
         * initialisation below publishes it correctly to other threads.
         */
        private static volatile GetConfigByKeysReq[] _emptyArray = null;

        public String[] keys;

        /**
         * Double-checked lazy init under the library-wide lock: the second null check stops two
         * threads that both saw null from each creating an array.
         */
        public static GetConfigByKeysReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetConfigByKeysReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetConfigByKeysReq() {
            clear();
        }

        public GetConfigByKeysReq clear() {
            // Starts from the library's shared empty array rather than null; mergeFrom assigns a
            // new array instead of writing into this one.
            this.keys = WireFormatNano.EMPTY_STRING_ARRAY;
            // -1 marks the cached serialized size as unknown, so the next size query recomputes
            // it.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            int i = 0;
            // Each non-null element becomes its own field-1 record, in array order; null elements
            // are skipped, so they disappear on a round trip.
            if (this.keys != null && this.keys.length > 0) {
                while (true) {
                    String[] strArr = this.keys;
                    if (i >= strArr.length) {
                        break;
                    }
                    String str = strArr[i];
                    if (str != null) {
                        codedOutputByteBufferNano.writeString(1, str);
                    }
                    i++;
                }
            }
            // The base class part goes last, after all of this message's own fields.
            super.writeTo(codedOutputByteBufferNano);
        }

        @Override
        protected int computeSerializedSize() {
            int computeSerializedSize = super.computeSerializedSize();
            if (this.keys == null || this.keys.length <= 0) {
                return computeSerializedSize;
            }
            int i = 0;
            int i2 = 0;
            int i3 = 0;
            while (true) {
                String[] strArr = this.keys;
                if (i >= strArr.length) {
                    // Each written key costs one tag byte, because field 1 with the
                    // length-delimited type encodes as the single byte 10, plus its
                    // length-prefixed UTF-8 body. Example: keys {"a", null, "bc"} give i2 = 2 + 3
                    // = 5 and i3 = 2, so 7 bytes are added. The null is skipped just as in
                    // writeTo, which keeps size and output equal.
                    return computeSerializedSize + i2 + (i3 * 1);
                }
                String str = strArr[i];
                if (str != null) {
                    i3++;
                    i2 += CodedOutputByteBufferNano.computeStringSizeNoTag(str);
                }
                i++;
            }
        }

        @Override
        public GetConfigByKeysReq mergeFrom(CodedInputByteBufferNano codedInputReader) throws IOException {
            while (true) {
                int readTag = codedInputReader.readTag();
                // A tag of 0 means the input is exhausted.
                if (readTag == 0) {
                    return this;
                }
                if (readTag != 10) {
                    // Unknown fields are skipped; parseUnknownField returns false on an end-group
                    // tag, which ends this message.
                    if (!WireFormatNano.parseUnknownField(codedInputReader, readTag)) {
                        return this;
                    }
                } else {
                    // The field-1 tag has already been read. This call counts that record plus any
                    // field-1 records that follow it back to back, then rewinds so the strings can
                    // be read below.
                    int repeatedFieldArrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputReader, 10);
                    String[] strArr = this.keys;
                    int length = strArr == null ? 0 : strArr.length;
                    // New strings are appended after any keys already present, so merging twice
                    // concatenates the lists. Example: 2 existing keys and a run of 3 records give
                    // an array of 5, with the new strings at indexes 2, 3 and 4.
                    int i = repeatedFieldArrayLength + length;
                    String[] strArr2 = new String[i];
                    if (length != 0) {
                        System.arraycopy(this.keys, 0, strArr2, 0, length);
                    }
                    // Every string except the last is followed by another field-1 tag, as the
                    // counted run guarantees, and readTag consumes that tag here. The last read
                    // leaves the next tag for the outer loop.
                    while (length < i - 1) {
                        strArr2[length] = codedInputReader.readString();
                        codedInputReader.readTag();
                        length++;
                    }
                    strArr2[length] = codedInputReader.readString();
                    this.keys = strArr2;
                }
            }
        }

        @Override
        public String toString() {
            String nanoMessage = super.toString();
            // Falls back to the class name when the base printer returns null or an empty string.
            return (nanoMessage == null || nanoMessage.isEmpty()) ? "GetConfigByKeysReq" : nanoMessage;
        }
    }

    /**
     * Response message with an optional BaseResp at field 1 and a string map at field 2; clear()
     * leaves both null.
     */
    final class GetConfigByKeysResp extends MessageNano {
        private static volatile GetConfigByKeysResp[] _emptyArray = null;

        public Lpfm2ClientBaseCommon.BaseResp baseResp;
        public Map<String, String> configs;

        public static GetConfigByKeysResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetConfigByKeysResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetConfigByKeysResp() {
            clear();
        }

        public GetConfigByKeysResp clear() {
            this.baseResp = null;
            // The map stays null rather than empty; writeTo and size skip a null map, and
            // mergeMapEntry builds one through the factory when the first entry arrives.
            this.configs = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            if (baseResp != null) {
                codedOutputByteBufferNano.writeMessage(1, baseResp);
            }
            Map<String, String> map = this.configs;
            if (map != null) {
                // Each map entry is written as its own field-2 record that holds a key and a
                // value. Type code 9 is used for both key and value, and the same codes go to
                // computeMapFieldSize and mergeMapEntry so that writing, sizing and reading agree.
                InternalNano.serializeMapField(codedOutputByteBufferNano, map, 2, 9, 9);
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
            Map<String, String> map = this.configs;
            return map != null ? computeSerializedSize + InternalNano.computeMapFieldSize(map, 2, 9, 9) : computeSerializedSize;
        }

        @Override
        public GetConfigByKeysResp mergeFrom(CodedInputByteBufferNano codedInputReader) throws IOException {
            // The factory decides which Map implementation mergeMapEntry creates or fills.
            MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
            while (true) {
                int readTag = codedInputReader.readTag();
                if (readTag == 0) {
                    return this;
                }
                if (readTag != 10) {
                    if (readTag == 18) {
                        // Each field-2 record is one entry, with the key under inner tag 10 and
                        // the value under inner tag 18; it is put into the map, so a key repeated
                        // later overwrites the earlier value.
                        this.configs = InternalNano.mergeMapEntry(codedInputReader, this.configs, mapFactory, 9, 9, null, 10, 18);
                    } else if (!WireFormatNano.parseUnknownField(codedInputReader, readTag)) {
                        return this;
                    }
                } else {
                    // An existing BaseResp is merged into rather than replaced, so several field-1
                    // records combine into one object.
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
            return (nanoMessage == null || nanoMessage.isEmpty()) ? "GetConfigByKeysResp" : nanoMessage;
        }
    }

    /**
     * Request message with two strings: path at field 1 and fileName at field 2.
     */
    final class GetOssStsReq extends MessageNano {
        private static volatile GetOssStsReq[] _emptyArray = null;

        public String path;
        public String fileName;

        public static GetOssStsReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetOssStsReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetOssStsReq() {
            clear();
        }

        public GetOssStsReq clear() {
            // Empty strings are the defaults, and writeTo leaves them off the wire, so a receiver
            // sees an empty value and an unset one alike.
            this.path = "";
            this.fileName = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            // equals is called on these fields directly, so they must be non-null; clear()
            // guarantees that for new instances.
            if (!this.path.equals("")) {
                codedOutputByteBufferNano.writeString(1, this.path);
            }
            if (!this.fileName.equals("")) {
                codedOutputByteBufferNano.writeString(2, this.fileName);
            }
            super.writeTo(codedOutputByteBufferNano);
        }

        @Override
        protected int computeSerializedSize() {
            int computeSerializedSize = super.computeSerializedSize();
            if (!this.path.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(1, this.path);
            }
            // Example: with path "ab" and fileName "", computeStringSize gives 1 tag byte + 1
            // length byte + 2 = 4, and the empty fileName adds nothing.
            return !this.fileName.equals("") ? computeSerializedSize + CodedOutputByteBufferNano.computeStringSize(2, this.fileName) : computeSerializedSize;
        }

        @Override
        public GetOssStsReq mergeFrom(CodedInputByteBufferNano codedInputReader) throws IOException {
            while (true) {
                int readTag = codedInputReader.readTag();
                if (readTag == 0) {
                    return this;
                }
                // Tag 10 is path (field 1) and tag 18 is fileName (field 2), both
                // length-delimited; a later record of the same field overwrites the earlier value.
                if (readTag != 10) {
                    if (readTag != 18) {
                        if (!WireFormatNano.parseUnknownField(codedInputReader, readTag)) {
                            return this;
                        }
                    } else {
                        this.fileName = codedInputReader.readString();
                    }
                } else {
                    this.path = codedInputReader.readString();
                }
            }
        }

        @Override
        public String toString() {
            String nanoMessage = super.toString();
            return (nanoMessage == null || nanoMessage.isEmpty()) ? "GetOssStsReq" : nanoMessage;
        }
    }

    /**
     * Response message with an optional BaseResp at field 1 and an optional nested OssStsConfig at
     * field 2.
     */
    final class GetOssStsResp extends MessageNano {
        private static volatile GetOssStsResp[] _emptyArray = null;

        public Lpfm2ClientBaseCommon.BaseResp baseResp;
        public OssStsConfig ossSts;

        public static GetOssStsResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetOssStsResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetOssStsResp() {
            clear();
        }

        public GetOssStsResp clear() {
            this.baseResp = null;
            this.ossSts = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            Lpfm2ClientBaseCommon.BaseResp baseResp = this.baseResp;
            if (baseResp != null) {
                codedOutputByteBufferNano.writeMessage(1, baseResp);
            }
            // Nested messages are written with a length prefix taken from their own size, so
            // computeSerializedSize must count the same fields in the same way as writeTo.
            OssStsConfig ossStsConfig = this.ossSts;
            if (ossStsConfig != null) {
                codedOutputByteBufferNano.writeMessage(2, ossStsConfig);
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
            OssStsConfig ossStsConfig = this.ossSts;
            return ossStsConfig != null ? computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(2, ossStsConfig) : computeSerializedSize;
        }

        @Override
        public GetOssStsResp mergeFrom(CodedInputByteBufferNano codedInputReader) throws IOException {
            while (true) {
                int readTag = codedInputReader.readTag();
                if (readTag == 0) {
                    return this;
                }
                if (readTag != 10) {
                    if (readTag != 18) {
                        if (!WireFormatNano.parseUnknownField(codedInputReader, readTag)) {
                            return this;
                        }
                    } else {
                        // The nested config is created only when field 2 arrives; an instance that
                        // already exists absorbs later field-2 records.
                        if (this.ossSts == null) {
                            this.ossSts = new OssStsConfig();
                        }
                        codedInputReader.readMessage(this.ossSts);
                    }
                } else {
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
            return (nanoMessage == null || nanoMessage.isEmpty()) ? "GetOssStsResp" : nanoMessage;
        }
    }

    /**
     * Nested message with nine string fields (numbers 1-5 and 7-10) and a repeated FileObj list at
     * field 6; fields go on the wire in number order.
     */
    final class OssStsConfig extends MessageNano {
        private static volatile OssStsConfig[] _emptyArray = null;

        public String statusCode;
        public String accessKeyId;
        public String accessKeySecret;
        public String securityToken;
        public String expiration;
        public FileObj[] fileObjs;
        public String bucket;
        public String endpoint;
        public String errorCode;
        public String errorMessage;

        public static OssStsConfig[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new OssStsConfig[0];
                    }
                }
            }
            return _emptyArray;
        }

        public OssStsConfig() {
            clear();
        }

        public OssStsConfig clear() {
            this.statusCode = "";
            this.accessKeyId = "";
            this.accessKeySecret = "";
            this.securityToken = "";
            this.expiration = "";
            // All cleared instances share FileObj's single empty array; mergeFrom assigns a fresh
            // array here instead of filling this one.
            this.fileObjs = FileObj.emptyArray();
            this.bucket = "";
            this.endpoint = "";
            this.errorCode = "";
            this.errorMessage = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            if (!this.statusCode.equals("")) {
                codedOutputByteBufferNano.writeString(1, this.statusCode);
            }
            if (!this.accessKeyId.equals("")) {
                codedOutputByteBufferNano.writeString(2, this.accessKeyId);
            }
            if (!this.accessKeySecret.equals("")) {
                codedOutputByteBufferNano.writeString(3, this.accessKeySecret);
            }
            if (!this.securityToken.equals("")) {
                codedOutputByteBufferNano.writeString(4, this.securityToken);
            }
            if (!this.expiration.equals("")) {
                codedOutputByteBufferNano.writeString(5, this.expiration);
            }
            // Each non-null FileObj is written as a separate length-prefixed field-6 record; null
            // slots are dropped.
            FileObj[] fileObjArr = this.fileObjs;
            int i = 0;
            if (fileObjArr != null && fileObjArr.length > 0) {
                while (true) {
                    FileObj[] fileObjArr2 = this.fileObjs;
                    if (i >= fileObjArr2.length) {
                        break;
                    }
                    FileObj fileObj = fileObjArr2[i];
                    if (fileObj != null) {
                        codedOutputByteBufferNano.writeMessage(6, fileObj);
                    }
                    i++;
                }
            }
            if (!this.bucket.equals("")) {
                codedOutputByteBufferNano.writeString(7, this.bucket);
            }
            if (!this.endpoint.equals("")) {
                codedOutputByteBufferNano.writeString(8, this.endpoint);
            }
            if (!this.errorCode.equals("")) {
                codedOutputByteBufferNano.writeString(9, this.errorCode);
            }
            if (!this.errorMessage.equals("")) {
                codedOutputByteBufferNano.writeString(10, this.errorMessage);
            }
            super.writeTo(codedOutputByteBufferNano);
        }

        @Override
        protected int computeSerializedSize() {
            int computeSerializedSize = super.computeSerializedSize();
            if (!this.statusCode.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(1, this.statusCode);
            }
            if (!this.accessKeyId.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(2, this.accessKeyId);
            }
            if (!this.accessKeySecret.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(3, this.accessKeySecret);
            }
            if (!this.securityToken.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(4, this.securityToken);
            }
            if (!this.expiration.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(5, this.expiration);
            }
            // Mirrors the loop in writeTo, so the counted size matches the bytes that are written.
            FileObj[] fileObjArr = this.fileObjs;
            if (fileObjArr != null && fileObjArr.length > 0) {
                int i = 0;
                while (true) {
                    FileObj[] fileObjArr2 = this.fileObjs;
                    if (i >= fileObjArr2.length) {
                        break;
                    }
                    FileObj fileObj = fileObjArr2[i];
                    if (fileObj != null) {
                        computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(6, fileObj);
                    }
                    i++;
                }
            }
            if (!this.bucket.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(7, this.bucket);
            }
            if (!this.endpoint.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(8, this.endpoint);
            }
            if (!this.errorCode.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(9, this.errorCode);
            }
            return !this.errorMessage.equals("") ? computeSerializedSize + CodedOutputByteBufferNano.computeStringSize(10, this.errorMessage) : computeSerializedSize;
        }

        @Override
        public OssStsConfig mergeFrom(CodedInputByteBufferNano codedInputReader) throws IOException {
            while (true) {
                int readTag = codedInputReader.readTag();
                // Every case value is the field number shifted left by 3, ORed with 2 for the
                // length-delimited wire type: 10 for field 1, 50 for field 6, up to 82 for field
                // 10.
                switch (readTag) {
                    case 0:
                        return this;
                    case 10:
                        this.statusCode = codedInputReader.readString();
                        continue;
                    case 18:
                        this.accessKeyId = codedInputReader.readString();
                        continue;
                    case 26:
                        this.accessKeySecret = codedInputReader.readString();
                        continue;
                    case 34:
                        this.securityToken = codedInputReader.readString();
                        continue;
                    case 42:
                        this.expiration = codedInputReader.readString();
                        continue;
                    case 50: {
                        // Uses the same count-then-append scheme as GetConfigByKeysReq.keys. Each
                        // element is a new FileObj filled by readMessage, which reads that
                        // record's length prefix and stops at its end.
                        int repeatedFieldArrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputReader, 50);
                        FileObj[] fileObjArr = this.fileObjs;
                        int length = fileObjArr == null ? 0 : fileObjArr.length;
                        int i = repeatedFieldArrayLength + length;
                        FileObj[] fileObjArr2 = new FileObj[i];
                        if (length != 0) {
                            System.arraycopy(this.fileObjs, 0, fileObjArr2, 0, length);
                        }
                        // All records but the last are followed by a field-6 tag, which is
                        // consumed here; the final tag is left for the switch.
                        while (length < i - 1) {
                            fileObjArr2[length] = new FileObj();
                            codedInputReader.readMessage(fileObjArr2[length]);
                            codedInputReader.readTag();
                            length++;
                        }
                        fileObjArr2[length] = new FileObj();
                        codedInputReader.readMessage(fileObjArr2[length]);
                        this.fileObjs = fileObjArr2;
                        continue;
                    }
                    case 58:
                        this.bucket = codedInputReader.readString();
                        continue;
                    case 66:
                        this.endpoint = codedInputReader.readString();
                        continue;
                    case 74:
                        this.errorCode = codedInputReader.readString();
                        continue;
                    case 82:
                        this.errorMessage = codedInputReader.readString();
                        continue;
                    default:
                        // Unknown tags are skipped; an end-group tag makes parseUnknownField
                        // return false and ends the parse.
                        if (!WireFormatNano.parseUnknownField(codedInputReader, readTag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public String toString() {
            String nanoMessage = super.toString();
            return (nanoMessage == null || nanoMessage.isEmpty()) ? "OssStsConfig" : nanoMessage;
        }
    }

    /**
     * Pair of strings, fileName at field 1 and url at field 2, used as the elements of
     * OssStsConfig.fileObjs.
     */
    final class FileObj extends MessageNano {
        private static volatile FileObj[] _emptyArray = null;

        public String fileName;
        public String url;

        public static FileObj[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileObj[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FileObj() {
            clear();
        }

        public FileObj clear() {
            this.fileName = "";
            this.url = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            if (!this.fileName.equals("")) {
                codedOutputByteBufferNano.writeString(1, this.fileName);
            }
            if (!this.url.equals("")) {
                codedOutputByteBufferNano.writeString(2, this.url);
            }
            super.writeTo(codedOutputByteBufferNano);
        }

        @Override
        protected int computeSerializedSize() {
            int computeSerializedSize = super.computeSerializedSize();
            if (!this.fileName.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(1, this.fileName);
            }
            // Example: fileName "x" and url "ab" give 3 + 4 = 7 bytes, each being 1 tag byte + 1
            // length byte + the body.
            return !this.url.equals("") ? computeSerializedSize + CodedOutputByteBufferNano.computeStringSize(2, this.url) : computeSerializedSize;
        }

        @Override
        public FileObj mergeFrom(CodedInputByteBufferNano codedInputReader) throws IOException {
            while (true) {
                int readTag = codedInputReader.readTag();
                if (readTag == 0) {
                    return this;
                }
                // Tag 10 sets fileName and tag 18 sets url; any other tag is skipped as unknown.
                if (readTag != 10) {
                    if (readTag != 18) {
                        if (!WireFormatNano.parseUnknownField(codedInputReader, readTag)) {
                            return this;
                        }
                    } else {
                        this.url = codedInputReader.readString();
                    }
                } else {
                    this.fileName = codedInputReader.readString();
                }
            }
        }

        @Override
        public String toString() {
            String nanoMessage = super.toString();
            return (nanoMessage == null || nanoMessage.isEmpty()) ? "FileObj" : nanoMessage;
        }
    }
}
