/*
 * Hand-written protobuf nano messages for stream lines. LineDetail holds one address; LineAddr
 * wraps it with a line number, reason, stage and weight; LineAddrList and LineList gather repeated
 * entries; AvpInfoRes and AvpInfoResMulti key these by stream string in map fields. Every message
 * keeps the same contract with MessageNano: the constructor calls clear, writeTo and
 * computeSerializedSize must test exactly the same conditions, and mergeFrom reads tags until
 * readTag returns 0. A field at its default value is never written, so a reader sees it only as
 * the default that clear sets.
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
 * Line (address) messages of the stream protocols. The line list of a stream and its addresses
 * live here; log code that names StreamProtos.LineListInfo, LineInfo, LineInfoHolder or AddressInfo
 * means LineList, LineListItem, AvpInfoRes and LineAddr.
 * The field numbers are this project's own (the code fixes none of them). They are part of the
 * wire format: keep each one, and give a new field a new number.
 */
public interface AvpProto {

    /**
     * Where a line is played from.
     */
    final class LineDetail extends MessageNano {

        /**
         * Field 1, length-delimited. Null and "" both mean it is not sent.
         */
        public String url;
        /**
         * Fields 2 to 5 are int32 varints read under tags 16, 24, 32 and 40, each tag being field
         * number times 8 plus wire type 0.
         */
        public int urlId;
        public int urlType;
        /**
         * Kept as an int: any non-zero value is sent and 0 is left out.
         */
        public int isQuic;
        public int providerId;

        /**
         * Runs clear, so a new message starts from the same defaults that a decoded message falls
         * back to for fields absent on the wire.
         */
        public LineDetail() {
            clear();
        }

        public LineDetail clear() {
            url = "";
            urlId = 0;
            urlType = 0;
            isQuic = 0;
            providerId = 0;
            // -1 marks the size as not yet computed, so a size cached before clear is not reused
            // for the reset contents.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // The null check lets a caller set url to null without a crash; the message then
            // simply carries no url.
            if (this.url != null && !this.url.isEmpty()) {
                output.writeString(1, this.url);
            }
            if (this.urlId != 0) {
                output.writeInt32(2, this.urlId);
            }
            if (this.urlType != 0) {
                output.writeInt32(3, this.urlType);
            }
            if (this.isQuic != 0) {
                output.writeInt32(4, this.isQuic);
            }
            if (this.providerId != 0) {
                output.writeInt32(5, this.providerId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must mirror writeTo condition for condition. A field counted here but not written,
            // or the reverse, makes the length prefix of an enclosing LineAddr wrong and breaks
            // decoding of what follows it.
            int size = super.computeSerializedSize();
            if (this.url != null && !this.url.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.url);
            }
            if (this.urlId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.urlId);
            }
            if (this.urlType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.urlType);
            }
            if (this.isQuic != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.isQuic);
            }
            if (this.providerId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.providerId);
            }
            return size;
        }

        @Override
        public LineDetail mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Each tag is field*8+wiretype: 10 = 1*8+2 is the url (length-delimited), 16 =
                // 2*8+0 is urlId (varint). A 0 means the input is used up.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // A field seen twice is overwritten, so the last url in the input wins.
                        this.url = input.readString();
                        break;
                    case 16:
                        this.urlId = input.readInt32();
                        break;
                    case 24:
                        this.urlType = input.readInt32();
                        break;
                    case 32:
                        this.isQuic = input.readInt32();
                        break;
                    case 40:
                        this.providerId = input.readInt32();
                        break;
                    default:
                        // a field this class does not know is skipped
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            // parseUnknownField returns false on an end-group tag, and decoding of
                            // this message stops there.
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * One line of a stream with its address.
     */
    final class LineAddr extends MessageNano {

        /**
         * One zero-length array shared by all lists. It is created on first use, and volatile
         * together with the lock in emptyArray makes every thread see the same fully built array.
         */
        private static volatile LineAddr[] _emptyArray;

        public static LineAddr[] emptyArray() {
            // Checked once without the lock for the common case and again inside it, so two
            // threads racing here still create only one array.
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LineAddr[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1. Because 0 is not sent, line number 0 cannot be told apart from an absent one.
         */
        public int lineNo;
        /**
         * Nested message in field 2; null means absent and is the state after clear.
         */
        public LineDetail lineDetail;
        public String reason;
        public String stage;
        /**
         * Field 5, read back from tag 40 (5*8+0).
         */
        public int weight;

        public LineAddr() {
            clear();
        }

        public LineAddr clear() {
            lineNo = 0;
            // Cleared to null rather than to an empty LineDetail, so readers must null-check
            // lineDetail.
            lineDetail = null;
            reason = "";
            stage = "";
            weight = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.lineNo != 0) {
                output.writeInt32(1, this.lineNo);
            }
            if (this.lineDetail != null) {
                // writeMessage puts a length prefix before the nested bytes, which is why
                // LineDetail's size and writeTo must agree.
                output.writeMessage(2, this.lineDetail);
            }
            if (this.reason != null && !this.reason.isEmpty()) {
                output.writeString(3, this.reason);
            }
            if (this.stage != null && !this.stage.isEmpty()) {
                output.writeString(4, this.stage);
            }
            if (this.weight != 0) {
                output.writeInt32(5, this.weight);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.lineNo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.lineNo);
            }
            if (this.lineDetail != null) {
                // Counts the tag, the length prefix and the nested message's own size, matching
                // what writeMessage emits.
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.lineDetail);
            }
            if (this.reason != null && !this.reason.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.reason);
            }
            if (this.stage != null && !this.stage.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.stage);
            }
            if (this.weight != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.weight);
            }
            return size;
        }

        @Override
        public LineAddr mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.lineNo = input.readInt32();
                        break;
                    case 18:
                        // An existing lineDetail is merged into, not replaced: a second field-2
                        // record overwrites only the fields it carries and keeps the others from
                        // the first.
                        if (this.lineDetail == null) {
                            this.lineDetail = new LineDetail();
                        }
                        input.readMessage(this.lineDetail);
                        break;
                    case 26:
                        // Tag 26 = 3*8+2; the string is decoded as UTF-8 and the last occurrence
                        // wins.
                        this.reason = input.readString();
                        break;
                    case 34:
                        this.stage = input.readString();
                        break;
                    case 40:
                        this.weight = input.readInt32();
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
     * The lines of one stream.
     */
    final class LineAddrList extends MessageNano {

        /**
         * Repeated field 1. After clear it is the shared empty array, never null unless a caller
         * sets it so.
         */
        public LineAddr[] addresses;

        public LineAddrList() {
            clear();
        }

        public LineAddrList clear() {
            // Uses the shared empty array, so clear allocates nothing; that array has length 0 and
            // holds no elements to modify.
            addresses = LineAddr.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Null elements are skipped. Each other element becomes one field-1 record, so the
            // array order is the order on the wire.
            if (this.addresses != null && this.addresses.length > 0) {
                for (LineAddr element : this.addresses) {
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
            // Counts the same elements writeTo writes, nulls skipped, each with its tag and length
            // prefix.
            if (this.addresses != null && this.addresses.length > 0) {
                for (LineAddr element : this.addresses) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public LineAddrList mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        // getRepeatedFieldArrayLength counts how many field-1 records follow back
                        // to back, this one included, then rewinds the input. One array therefore
                        // grows once per run instead of once per record.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // New entries go after any already read. For example, 2 held plus a run of
                        // 3 gives an array of 5, filled at indexes 2, 3 and 4.
                        int i = this.addresses == null ? 0 : this.addresses.length;
                        LineAddr[] newArray = new LineAddr[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.addresses, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new LineAddr();
                            input.readMessage(newArray[i]);
                            // Consumes the tag of the next record in the run; the count taken
                            // above guarantees it is another field-1 tag.
                            input.readTag();
                        }
                        // The last entry is read without taking the following tag, which the outer
                        // loop's readTag then reads and dispatches.
                        newArray[i] = new LineAddr();
                        input.readMessage(newArray[i]);
                        // The array is replaced, not grown in place, so a caller holding the old
                        // array does not see the new entries.
                        this.addresses = newArray;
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
     * The line address of each stream, keyed by stream key.
     */
    final class AvpInfoRes extends MessageNano {

        /**
         * Map field 1 from stream key to LineAddr; null after clear and left out when null.
         */
        public Map<String, LineAddr> streamLineAddr;
        /**
         * Map field 2 from stream key to LineList, with the same layout as field 1.
         */
        public Map<String, LineList> lineInfoList;

        public AvpInfoRes() {
            clear();
        }

        public AvpInfoRes clear() {
            // Maps start null, not empty, so callers must null-check them before reading.
            streamLineAddr = null;
            lineInfoList = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.streamLineAddr != null) {
                // 9 and 11 are the protobuf string and message types of key and value. Each entry
                // goes out as its own field-1 record.
                InternalNano.serializeMapField(output, this.streamLineAddr, 1, 9, 11);
            }
            if (this.lineInfoList != null) {
                InternalNano.serializeMapField(output, this.lineInfoList, 2, 9, 11);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.streamLineAddr != null) {
                size += InternalNano.computeMapFieldSize(this.streamLineAddr, 1, 9, 11);
            }
            if (this.lineInfoList != null) {
                size += InternalNano.computeMapFieldSize(this.lineInfoList, 2, 9, 11);
            }
            return size;
        }

        @Override
        public AvpInfoRes mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Looked up once per mergeFrom; mergeMapEntry asks it for a map when the field is
            // still null.
            MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // Each entry arrives as its own tag-10 record, with the key under tag 10
                        // and the value under tag 18 inside it. A fresh LineAddr per entry keeps
                        // entries from sharing one object, and a repeated key replaces the earlier
                        // value.
                        this.streamLineAddr = InternalNano.mergeMapEntry(input, this.streamLineAddr, mapFactory,
                                9, 11, new LineAddr(), 10, 18);
                        break;
                    case 18:
                        // Same entry layout as field 1, with a fresh LineList per entry as the
                        // value.
                        this.lineInfoList = InternalNano.mergeMapEntry(input, this.lineInfoList, mapFactory,
                                9, 11, new LineList(), 10, 18);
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
     * All line addresses of each stream, keyed by stream key.
     */
    final class AvpInfoResMulti extends MessageNano {

        /**
         * Map field 1 from stream key to every LineAddr of that stream; null after clear.
         */
        public Map<String, LineAddrList> streamLineAddrList;

        public AvpInfoResMulti() {
            clear();
        }

        public AvpInfoResMulti clear() {
            streamLineAddrList = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.streamLineAddrList != null) {
                InternalNano.serializeMapField(output, this.streamLineAddrList, 1, 9, 11);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.streamLineAddrList != null) {
                size += InternalNano.computeMapFieldSize(this.streamLineAddrList, 1, 9, 11);
            }
            return size;
        }

        @Override
        public AvpInfoResMulti mergeFrom(CodedInputByteBufferNano input) throws IOException {
            MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // A repeated key replaces the whole LineAddrList rather than adding its
                        // lines to the earlier one.
                        this.streamLineAddrList = InternalNano.mergeMapEntry(input, this.streamLineAddrList, mapFactory,
                                9, 11, new LineAddrList(), 10, 18);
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
     * One entry of a stream's line list, as shown to the viewer.
     */
    final class LineListItem extends MessageNano {

        /**
         * The same lazily created shared empty array as in LineAddr, used by LineList.clear.
         */
        private static volatile LineListItem[] _emptyArray;

        public static LineListItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LineListItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int lineNo;
        /**
         * Field 2 (tag 16). Like lineNo and lineType, 0 is not sent.
         */
        public int printSort;
        /**
         * Field 3, length-delimited (tag 26); null or "" is not sent.
         */
        public String printName;
        public int lineType;

        public LineListItem() {
            clear();
        }

        public LineListItem clear() {
            lineNo = 0;
            printSort = 0;
            printName = "";
            lineType = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.lineNo != 0) {
                output.writeInt32(1, this.lineNo);
            }
            if (this.printSort != 0) {
                output.writeInt32(2, this.printSort);
            }
            if (this.printName != null && !this.printName.isEmpty()) {
                output.writeString(3, this.printName);
            }
            if (this.lineType != 0) {
                output.writeInt32(4, this.lineType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.lineNo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.lineNo);
            }
            if (this.printSort != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.printSort);
            }
            // Counted under exactly the null-or-empty test that writeTo uses for printName.
            if (this.printName != null && !this.printName.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.printName);
            }
            if (this.lineType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.lineType);
            }
            return size;
        }

        @Override
        public LineListItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.lineNo = input.readInt32();
                        break;
                    case 16:
                        this.printSort = input.readInt32();
                        break;
                    // Tag 26 = 3*8+2; the last printName in the input wins.
                    case 26:
                        this.printName = input.readString();
                        break;
                    case 32:
                        this.lineType = input.readInt32();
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
     * The lines a stream can be played on.
     */
    final class LineList extends MessageNano {

        /**
         * Repeated field 1. After clear it is the shared empty array, never null unless a caller
         * sets it so.
         */
        public LineListItem[] lines;

        public LineList() {
            clear();
        }

        public LineList clear() {
            lines = LineListItem.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Null items are skipped. Each other item is written in array order as its own field-1
            // record.
            if (this.lines != null && this.lines.length > 0) {
                for (LineListItem element : this.lines) {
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
            if (this.lines != null && this.lines.length > 0) {
                for (LineListItem element : this.lines) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public LineList mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        // Same run-at-a-time growth as LineAddrList: the input is rewound after
                        // counting, so the items are read afterwards.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.lines == null ? 0 : this.lines.length;
                        LineListItem[] newArray = new LineListItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.lines, 0, newArray, 0, i);
                        }
                        // Every item but the last also reads the following tag, which the counted
                        // run guarantees is field 1 again.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new LineListItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new LineListItem();
                        input.readMessage(newArray[i]);
                        // Replaces the array, so items from several runs of field 1 end up in one
                        // array in input order.
                        this.lines = newArray;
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
}
