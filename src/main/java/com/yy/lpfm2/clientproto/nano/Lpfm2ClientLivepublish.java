/*
 * Defines protobuf-nano message classes: request and response pairs, plus two end-of-live notices
 * that share one field layout, each keeping its data in public fields. To encode, a caller fills
 * the fields, and MessageNano's serialization calls computeSerializedSize and writeTo. Both emit
 * only fields that differ from their clear() default, in ascending field-number order. To decode,
 * mergeFrom reads tags until readTag returns 0 or an unknown field cannot be skipped. It
 * overwrites scalars, merges into nested messages, and appends to the repeated and map fields.
 * Every constructor calls clear(), so a new instance starts with all fields at their defaults.
 */
package com.yy.lpfm2.clientproto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Map;

/**
 * Messages of the lpfm2 client livepublish service.
 */
public interface Lpfm2ClientLivepublish
{
    /**
     * Twelve fields, numbered 1 to 12 in declaration order. Field 1 is a nested BaseReq message,
     * fields 6, 7 and 12 are int32 varints, field 9 is an int64, field 11 is a bool, and the rest
     * are strings. mergeFrom checks mediaType and publishType against fixed value sets, but stores
     * liveBzType as read.
     */
    final class StartLiveReq extends MessageNano
    {
        /**
         * Shared zero-length array returned by emptyArray(). It is volatile so that a thread
         * reading it outside the lock sees a fully published array once another thread has set it.
         */
        private static volatile StartLiveReq[] _emptyArray;
        public Lpfm2ClientBaseCommon.BaseReq baseReq;
        public String sid;
        public String ssid;
        public String title;
        public String uploadCoverUrl;
        public int liveBzType;
        public int mediaType;
        public String bzExtend;
        public long channelTemplateId;
        public String liveAuthToken;
        public boolean forceEndExistLive;
        public int publishType;
        /**
         * The values of these three constants follow a pattern across the classes in this
         * interface. min differs per class: 1 to 12 for the request and response classes, and 1001
         * and 1003 for the two end notices. max is 1018 and none is 0 in every class that declares
         * them.
         */
        public static final int min = 1;
        public static final int max = 1018;
        public static final int none = 0;

        /**
         * Double-checked lazy creation. The first null test skips the lock once the array exists.
         * The second test, under InternalNano.LAZY_INIT_LOCK, stops two racing threads from each
         * creating an array. A zero-length array has no slots to change, so every caller can share
         * the one instance.
         */
        public static StartLiveReq[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new StartLiveReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * clear() here is what sets the String fields to "" instead of Java's default null for
         * reference fields, which writeTo and computeSerializedSize depend on from the first call.
         */
        public StartLiveReq()
        {
            clear();
        }

        /**
         * Resets every field to the value writeTo treats as absent: null for messages, "" for strings,
         * and 0 or false for numbers and flags. Returns this.
         */
        public StartLiveReq clear()
        {
            baseReq = null;
            sid = "";
            ssid = "";
            title = "";
            uploadCoverUrl = "";
            liveBzType = 0;
            mediaType = 0;
            bzExtend = "";
            channelTemplateId = 0L;
            liveAuthToken = "";
            forceEndExistLive = false;
            publishType = 0;
            // cachedSize is the size field inherited from MessageNano. Setting it to -1 marks it
            // as not yet computed, so a size cached before the reset is not reused for the
            // now-default message.
            cachedSize = -1;
            return this;
        }

        /**
         * Each field is written as its tag followed by its value, and any field still at its
         * clear() default is skipped. A 0, false or "" assigned on purpose therefore produces no
         * bytes and reads back the same as a field never set. Example: with only sid = "ab" set,
         * the output is the tag byte 18, the length 2, then the two characters as UTF-8 bytes.
         */
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // A non-null baseReq is written even if it encodes to nothing itself. In that case
            // field 1 still takes two bytes, the tag 10 and a length of 0, and a reader gets back
            // a non-null BaseReq.
            if (baseReq != null)
            {
                output.writeMessage(1, baseReq);
            }
            // String fields are tested with equals("") on the field itself, which throws
            // NullPointerException when the field is null. clear() sets "" rather than null, and
            // no String field of this class may be assigned null before writeTo or computeSerializedSize runs.
            if (!sid.equals(""))
            {
                output.writeString(2, sid);
            }
            if (!ssid.equals(""))
            {
                output.writeString(3, ssid);
            }
            if (!title.equals(""))
            {
                output.writeString(4, title);
            }
            if (!uploadCoverUrl.equals(""))
            {
                output.writeString(5, uploadCoverUrl);
            }
            // writeInt32 writes a negative int32 as a ten-byte sign-extended varint. A liveBzType
            // of -1 therefore costs eleven bytes with its tag, against two bytes for a value such
            // as 5.
            if (liveBzType != 0)
            {
                output.writeInt32(6, liveBzType);
            }
            if (mediaType != 0)
            {
                output.writeInt32(7, mediaType);
            }
            if (!bzExtend.equals(""))
            {
                output.writeString(8, bzExtend);
            }
            // Example: channelTemplateId = 300 is written as tag byte 72 (9 << 3), then the varint
            // bytes 0xAC and 0x02, three bytes in all.
            if (channelTemplateId != 0L)
            {
                output.writeInt64(9, channelTemplateId);
            }
            if (!liveAuthToken.equals(""))
            {
                output.writeString(10, liveAuthToken);
            }
            // Only true is ever written, as tag 88 followed by the byte 1. False leaves field 11
            // out, so a reader cannot tell false apart from a message that never carried the flag.
            if (forceEndExistLive)
            {
                output.writeBool(11, forceEndExistLive);
            }
            // writeTo writes any non-zero publishType as it is. mergeFrom keeps only 0 and 1, so a
            // value such as 2 written here is dropped when this class reads the bytes back.
            if (publishType != 0)
            {
                output.writeInt32(12, publishType);
            }
            // Any output from super.writeTo follows field 12.
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            // computeSerializedSize must add a term for exactly the fields writeTo writes, under the same conditions and
            // with the same field numbers. A field added to only one of the two makes the computed
            // size disagree with what is written.
            int size = super.computeSerializedSize();
            // Example of one term: computeMessageSize(1, baseReq) is one tag byte, plus the varint
            // length of baseReq's own serialized size, plus that size. A baseReq of 130 bytes
            // needs a two-byte length, so it adds 1 + 2 + 130 = 133.
            if (baseReq != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(1, baseReq);
            }
            // computeStringSize counts UTF-8 bytes, not Java chars. A sid of "é" is one char but
            // two bytes, giving 1 tag byte + 1 length byte + 2 = 4.
            if (!sid.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(2, sid);
            }
            if (!ssid.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(3, ssid);
            }
            if (!title.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(4, title);
            }
            if (!uploadCoverUrl.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(5, uploadCoverUrl);
            }
            // computeInt32Size mirrors the sign handling of writeInt32. Any negative liveBzType
            // adds 11 here, and a value from 1 to 127 adds 2.
            if (liveBzType != 0)
            {
                size += CodedOutputByteBufferNano.computeInt32Size(6, liveBzType);
            }
            if (mediaType != 0)
            {
                size += CodedOutputByteBufferNano.computeInt32Size(7, mediaType);
            }
            if (!bzExtend.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(8, bzExtend);
            }
            if (channelTemplateId != 0L)
            {
                size += CodedOutputByteBufferNano.computeInt64Size(9, channelTemplateId);
            }
            if (!liveAuthToken.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(10, liveAuthToken);
            }
            // A true flag always adds exactly two bytes: the one-byte tag 88 and the one-byte
            // value.
            if (forceEndExistLive)
            {
                size += CodedOutputByteBufferNano.computeBoolSize(11, forceEndExistLive);
            }
            if (publishType != 0)
            {
                size += CodedOutputByteBufferNano.computeInt32Size(12, publishType);
            }
            return size;
        }

        /**
         * Reads one tag at a time and dispatches on the whole tag value. Fields absent from the
         * input keep whatever they held before the call. For a fresh decode, call this on a
         * cleared instance. On a filled instance, the input's fields are laid over the existing
         * values, and a scalar that appears more than once ends up with the last value read.
         */
        public StartLiveReq mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    // readTag returns 0 at the end of the input. It also returns 0 at the end of
                    // the length limit set while this message is read as a nested message. Either
                    // way the parse ends normally here.
                    case 0:
                        return this;
                    // This default label sits before the field cases, but Java matches labels
                    // regardless of order, so it runs only for tags with no case below. When WireFormatNano.parseUnknownField
                    // returns false, parsing stops and the message is returned with whatever has
                    // been read so far.
                    default:
                    {
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    // Each case constant is (field number << 3) | wire type. 10 is field 1 with
                    // wire type 2 (length-delimited), matching the number baseReq is written with
                    // in writeTo. Changing a field number means changing it both here and in writeTo and computeSerializedSize.
                    case 10:
                    {
                        // An existing baseReq is kept and handed to input.readMessage. A second occurrence
                        // of field 1, or mergeFrom on an already filled message, goes into the
                        // same object rather than a new one.
                        if (baseReq == null)
                        {
                            baseReq = new Lpfm2ClientBaseCommon.BaseReq();
                        }
                        input.readMessage(baseReq);
                        break;
                    }
                    case 18:
                    {
                        // 18 is (2 << 3) | 2: field 2 as a length-delimited string. An empty
                        // string in the input sets sid to "", which writeTo would then leave out
                        // again.
                        sid = input.readString();
                        break;
                    }
                    case 26:
                    {
                        ssid = input.readString();
                        break;
                    }
                    case 34:
                    {
                        title = input.readString();
                        break;
                    }
                    case 42:
                    {
                        uploadCoverUrl = input.readString();
                        break;
                    }
                    case 48:
                    {
                        // 48 is (6 << 3) | 0, a varint. Any int32 is stored with no range check,
                        // unlike mediaType just below.
                        liveBzType = input.readInt32();
                        break;
                    }
                    case 56:
                    {
                        // The varint is read in full before the value is checked, so the input
                        // position moves past it whether or not mediaType takes the value.
                        final int value = input.readInt32();
                        // Only 0 to 3 are kept. Any other value reaches the inner default, whose
                        // continue jumps straight to the next iteration of the outer while loop
                        // and skips the outer break. The value is dropped and mediaType keeps its
                        // earlier value, so a message carrying 5 decodes as if field 7 were
                        // absent.
                        switch (value)
                        {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                mediaType = value;
                                break;
                            default:
                                continue;
                        }
                        break;
                    }
                    case 66:
                    {
                        bzExtend = input.readString();
                        break;
                    }
                    case 72:
                    {
                        // 72 is (9 << 3) | 0. readInt64 reads the full 64-bit varint, so any value
                        // written by writeInt64, negatives included, comes back unchanged.
                        channelTemplateId = input.readInt64();
                        break;
                    }
                    case 82:
                    {
                        liveAuthToken = input.readString();
                        break;
                    }
                    case 88:
                    {
                        // readBool treats any non-zero varint as true, so a field-11 value of 2
                        // also sets the flag.
                        forceEndExistLive = input.readBool();
                        break;
                    }
                    case 96:
                    {
                        final int value = input.readInt32();
                        // Only 0 and 1 are accepted, by the same continue path as mediaType. A 2
                        // read here, for example, is discarded and publishType is left unchanged.
                        switch (value)
                        {
                            case 0:
                            case 1:
                                publishType = value;
                                break;
                            default:
                                continue;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Returns the text from MessageNano's toString when there is any. Otherwise it falls back
         * to the bare class name, so the result is never null or empty.
         */
        public String toString()
        {
            String content = super.toString();
            if (content == null || content.isEmpty())
            {
                return "StartLiveReq";
            }
            else
            {
                return content;
            }
        }
    }

    /**
     * Fields 1 to 6 follow declaration order, and field 7 is a string-to-string map. The numbers
     * do not line up with StartLiveReq: sid is field 3 here but field 2 there. Tag 26 therefore
     * means ssid in StartLiveReq and sid in this class.
     */
    final class StartLiveResp extends MessageNano
    {
        private static volatile StartLiveResp[] _emptyArray;
        public Lpfm2ClientBaseCommon.BaseResp baseResp;
        public String streamToken;
        public String sid;
        public String ssid;
        public String bzAuthExtend;
        public YyStartLiveSpecialParam yySpecialParam;
        /**
         * Each entry goes on the wire as its own length-delimited field-7 record, with the key as
         * inner field 1 and the value as inner field 2. Those inner fields are why mergeFrom
         * passes the tags 10 and 18 to mergeMapEntry.
         */
        public Map<String, String> streamAuthExtend;
        public static final int min = 2;
        public static final int max = 1018;
        public static final int none = 0;

        /**
         * Same double-checked pattern as in StartLiveReq, with its own volatile field and array.
         * Every emptyArray in this interface locks the single InternalNano.LAZY_INIT_LOCK monitor,
         * so first-time creations in different classes wait on one another.
         */
        public static StartLiveResp[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new StartLiveResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public StartLiveResp()
        {
            clear();
        }

        /**
         * Both nested messages go back to null rather than to empty instances. After clear(),
         * writeTo therefore emits nothing for fields 1 and 6, and computeSerializedSize counts
         * nothing for them.
         */
        public StartLiveResp clear()
        {
            baseResp = null;
            streamToken = "";
            sid = "";
            ssid = "";
            bzAuthExtend = "";
            yySpecialParam = null;
            // streamAuthExtend is null after clear(), not an empty map. writeTo and computeSerializedSize skip it when it
            // is null, and readers must check for null before using it.
            streamAuthExtend = null;
            // Resets the inherited cached size to -1 so that no size computed before the reset is
            // reused.
            cachedSize = -1;
            return this;
        }

        /**
         * Fields go out in number order 1 to 7. The map is written last, after yySpecialParam, and
         * any output from super.writeTo follows it.
         */
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (baseResp != null)
            {
                output.writeMessage(1, baseResp);
            }
            if (!streamToken.equals(""))
            {
                output.writeString(2, streamToken);
            }
            if (!sid.equals(""))
            {
                output.writeString(3, sid);
            }
            if (!ssid.equals(""))
            {
                output.writeString(4, ssid);
            }
            if (!bzAuthExtend.equals(""))
            {
                output.writeString(5, bzAuthExtend);
            }
            // yySpecialParam is written whenever it is non-null, even with pid "", in which case
            // it encodes to zero bytes. Such a field takes two bytes, the tag 50 and a length of
            // 0, and a reader gets back a non-null YyStartLiveSpecialParam whose pid is "".
            if (yySpecialParam != null)
            {
                output.writeMessage(6, yySpecialParam);
            }
            if (streamAuthExtend != null)
            {
                // The arguments 7, 9, 9 here must match those passed to InternalNano.computeMapFieldSize in computeSerializedSize. 7 is the field
                // number, matching tag 58 = (7 << 3) | 2 in mergeFrom.
                InternalNano.serializeMapField(output, streamAuthExtend, 7, 9, 9);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            // Mirrors writeTo term by term. Example: streamToken = "tok" with everything else at
            // its default gives 1 tag byte + 1 length byte + 3 = 5.
            int size = super.computeSerializedSize();
            if (baseResp != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(1, baseResp);
            }
            if (!streamToken.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(2, streamToken);
            }
            if (!sid.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(3, sid);
            }
            if (!ssid.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(4, ssid);
            }
            if (!bzAuthExtend.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(5, bzAuthExtend);
            }
            if (yySpecialParam != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(6, yySpecialParam);
            }
            if (streamAuthExtend != null)
            {
                // These arguments must stay identical to the InternalNano.serializeMapField call in writeTo.
                size += InternalNano.computeMapFieldSize(streamAuthExtend, 7, 9, 9);
            }
            return size;
        }

        /**
         * Tags 10 to 50 cover fields 1 to 6, and tag 58 covers the map. Each map record parsed
         * adds or replaces one entry, so entries already in streamAuthExtend before the call
         * remain unless the input repeats their key.
         */
        public StartLiveResp mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            // One holder is made per mergeFrom call and passed to every InternalNano.mergeMapEntry call for field 7
            // during that parse.
            MapFactories.MapFactory holder = MapFactories.getMapFactory();
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        // An existing baseResp is reused and merged into, not replaced. To decode
                        // a response from scratch, call clear() first, which sets it back to null.
                        if (baseResp == null)
                        {
                            baseResp = new Lpfm2ClientBaseCommon.BaseResp();
                        }
                        input.readMessage(baseResp);
                        break;
                    }
                    case 18:
                    {
                        streamToken = input.readString();
                        break;
                    }
                    case 26:
                    {
                        sid = input.readString();
                        break;
                    }
                    case 34:
                    {
                        ssid = input.readString();
                        break;
                    }
                    case 42:
                    {
                        bzAuthExtend = input.readString();
                        break;
                    }
                    // 50 = (6 << 3) | 2: field 6, length-delimited, matching yySpecialParam in writeTo.
                    case 50:
                    {
                        if (yySpecialParam == null)
                        {
                            yySpecialParam = new YyStartLiveSpecialParam();
                        }
                        input.readMessage(yySpecialParam);
                        break;
                    }
                    // 58 is (7 << 3) | 2. Each 9 is the protobuf type code for string, used for
                    // both key and value to match Map<String, String>. 10 and 18 are the inner
                    // tags (1 << 3) | 2 and (2 << 3) | 2 of the key and value inside each entry
                    // record.
                    case 58:
                    {
                        // The field takes whatever InternalNano.mergeMapEntry returns. The current map, possibly null,
                        // is passed in.
                        streamAuthExtend = InternalNano.mergeMapEntry(input, streamAuthExtend, holder, 9, 9, null, 10, 18);
                        break;
                    }
                }
            }
        }

        /**
         * Same fallback as the other classes: the class name when MessageNano's text is null or
         * empty.
         */
        public String toString()
        {
            String content = super.toString();
            if (content == null || content.isEmpty())
            {
                return "StartLiveResp";
            }
            else
            {
                return content;
            }
        }
    }

    /**
     * Single-string message: pid is field 1. A non-empty pid encodes as tag 10, a length, and the
     * UTF-8 bytes, while an empty pid encodes to nothing at all. Unlike the classes around it, it
     * declares no min, max or none constants.
     */
    final class YyStartLiveSpecialParam extends MessageNano
    {
        private static volatile YyStartLiveSpecialParam[] _emptyArray;
        public String pid;

        public static YyStartLiveSpecialParam[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new YyStartLiveSpecialParam[0];
                    }
                }
            }
            return _emptyArray;
        }

        public YyStartLiveSpecialParam()
        {
            clear();
        }

        /**
         * With pid as its only field, clear() leaves a message that writeTo turns into zero bytes
         * of its own.
         */
        public YyStartLiveSpecialParam clear()
        {
            pid = "";
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // Example: pid = "abc" produces the five bytes 10, 3, then the three characters, and
            // computeSerializedSize returns 5 to match.
            if (!pid.equals(""))
            {
                output.writeString(1, pid);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (!pid.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(1, pid);
            }
            return size;
        }

        /**
         * Here tag 10 is the string pid, not a nested message as it is in the request and response
         * classes. The two share only the wire type 2, length-delimited.
         */
        public YyStartLiveSpecialParam mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        pid = input.readString();
                        break;
                    }
                }
            }
        }

        public String toString()
        {
            String content = super.toString();
            if (content == null || content.isEmpty())
            {
                return "YyStartLiveSpecialParam";
            }
            else
            {
                return content;
            }
        }
    }

    /**
     * BaseReq at field 1 and strings at fields 2 to 4. baseReq, sid and ssid use the same numbers
     * as in StartLiveReq, but field 4 is extend here and title there. StartLiveReq bytes parsed
     * with this class would therefore put title into extend and skip fields 5 to 12 through the
     * default branch.
     */
    final class EndLiveReq extends MessageNano
    {
        private static volatile EndLiveReq[] _emptyArray;
        public Lpfm2ClientBaseCommon.BaseReq baseReq;
        public String sid;
        public String ssid;
        public String extend;
        public static final int min = 3;
        public static final int max = 1018;
        public static final int none = 0;

        public static EndLiveReq[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new EndLiveReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public EndLiveReq()
        {
            clear();
        }

        /**
         * All three strings return to "" and baseReq to null, the exact values writeTo skips, so a
         * cleared instance adds no bytes of its own.
         */
        public EndLiveReq clear()
        {
            baseReq = null;
            sid = "";
            ssid = "";
            extend = "";
            cachedSize = -1;
            return this;
        }

        /**
         * The output can be empty. With baseReq null and all three strings "", nothing is written
         * here, and computeSerializedSize returns only what super counts.
         */
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (baseReq != null)
            {
                output.writeMessage(1, baseReq);
            }
            if (!sid.equals(""))
            {
                output.writeString(2, sid);
            }
            if (!ssid.equals(""))
            {
                output.writeString(3, ssid);
            }
            if (!extend.equals(""))
            {
                output.writeString(4, extend);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (baseReq != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(1, baseReq);
            }
            if (!sid.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(2, sid);
            }
            if (!ssid.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(3, ssid);
            }
            if (!extend.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(4, extend);
            }
            return size;
        }

        /**
         * Unknown tags take the default branch and are skipped. That includes a known field number
         * arriving with an unexpected wire type, for instance field 2 sent as a varint with tag
         * 16, and the matching field keeps its prior value.
         */
        public EndLiveReq mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        if (baseReq == null)
                        {
                            baseReq = new Lpfm2ClientBaseCommon.BaseReq();
                        }
                        input.readMessage(baseReq);
                        break;
                    }
                    case 18:
                    {
                        sid = input.readString();
                        break;
                    }
                    case 26:
                    {
                        ssid = input.readString();
                        break;
                    }
                    // 34 is (4 << 3) | 2, field 4, which is extend in this class.
                    case 34:
                    {
                        extend = input.readString();
                        break;
                    }
                }
            }
        }

        public String toString()
        {
            String content = super.toString();
            if (content == null || content.isEmpty())
            {
                return "EndLiveReq";
            }
            else
            {
                return content;
            }
        }
    }

    /**
     * BaseResp at field 1 and one string, extend, at field 2. The layout, numbers and wire types
     * match CheckLivePermissionResp exactly, so the same bytes decode to the same values with
     * either class.
     */
    final class EndLiveResp extends MessageNano
    {
        private static volatile EndLiveResp[] _emptyArray;
        public Lpfm2ClientBaseCommon.BaseResp baseResp;
        public String extend;
        public static final int min = 4;
        public static final int max = 1018;
        public static final int none = 0;

        public static EndLiveResp[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new EndLiveResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public EndLiveResp()
        {
            clear();
        }

        /**
         * baseResp goes to null and extend to "", so writeTo emits neither field until one is set.
         */
        public EndLiveResp clear()
        {
            baseResp = null;
            extend = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Example: with baseResp null and extend = "ok", the output is tag 18, length 2, then the
         * two bytes, four bytes in all.
         */
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (baseResp != null)
            {
                output.writeMessage(1, baseResp);
            }
            if (!extend.equals(""))
            {
                output.writeString(2, extend);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (baseResp != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(1, baseResp);
            }
            if (!extend.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(2, extend);
            }
            return size;
        }

        /**
         * If field 2 appears more than once in the input, extend keeps the last value read,
         * because each readString simply overwrites it.
         */
        public EndLiveResp mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        if (baseResp == null)
                        {
                            // A BaseResp object is created only when field 1 is first met and none
                            // exists yet. Later occurrences merge into that same object.
                            baseResp = new Lpfm2ClientBaseCommon.BaseResp();
                        }
                        input.readMessage(baseResp);
                        break;
                    }
                    case 18:
                    {
                        extend = input.readString();
                        break;
                    }
                }
            }
        }

        public String toString()
        {
            String content = super.toString();
            if (content == null || content.isEmpty())
            {
                return "EndLiveResp";
            }
            else
            {
                return content;
            }
        }
    }

    /**
     * liveBzType is field 2 here, read from tag 16, and sid, ssid and extend move to 3, 4 and 5.
     * Names shared with StartLiveReq therefore carry different field numbers in the two classes.
     * liveBzType is stored on parse with no range check.
     */
    final class CheckLivePermissionReq extends MessageNano
    {
        private static volatile CheckLivePermissionReq[] _emptyArray;
        public Lpfm2ClientBaseCommon.BaseReq baseReq;
        public int liveBzType;
        public String sid;
        public String ssid;
        public String extend;
        public static final int min = 5;
        public static final int max = 1018;
        public static final int none = 0;

        public static CheckLivePermissionReq[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new CheckLivePermissionReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CheckLivePermissionReq()
        {
            clear();
        }

        /**
         * Resets the nested request to null, the int to 0 and the strings to "", matching the skip
         * tests in writeTo and computeSerializedSize one for one.
         */
        public CheckLivePermissionReq clear()
        {
            baseReq = null;
            liveBzType = 0;
            sid = "";
            ssid = "";
            extend = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes follow field numbers 1 to 5. liveBzType is a plain int32 varint, so a value of 1
         * adds two bytes, the tag 16 and the byte 0x01.
         */
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (baseReq != null)
            {
                output.writeMessage(1, baseReq);
            }
            if (liveBzType != 0)
            {
                output.writeInt32(2, liveBzType);
            }
            if (!sid.equals(""))
            {
                output.writeString(3, sid);
            }
            if (!ssid.equals(""))
            {
                output.writeString(4, ssid);
            }
            if (!extend.equals(""))
            {
                output.writeString(5, extend);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (baseReq != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(1, baseReq);
            }
            if (liveBzType != 0)
            {
                size += CodedOutputByteBufferNano.computeInt32Size(2, liveBzType);
            }
            if (!sid.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(3, sid);
            }
            if (!ssid.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(4, ssid);
            }
            if (!extend.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(5, extend);
            }
            return size;
        }

        /**
         * The tags 10, 16, 26, 34 and 42 are fields 1 to 5 with their wire types. A tag with a
         * different wire type for one of these numbers falls to the default branch.
         */
        public CheckLivePermissionReq mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        if (baseReq == null)
                        {
                            baseReq = new Lpfm2ClientBaseCommon.BaseReq();
                        }
                        input.readMessage(baseReq);
                        break;
                    }
                    // 16 is (2 << 3) | 0, the varint form of field 2.
                    case 16:
                    {
                        liveBzType = input.readInt32();
                        break;
                    }
                    case 26:
                    {
                        sid = input.readString();
                        break;
                    }
                    case 34:
                    {
                        ssid = input.readString();
                        break;
                    }
                    case 42:
                    {
                        extend = input.readString();
                        break;
                    }
                }
            }
        }

        public String toString()
        {
            String content = super.toString();
            if (content == null || content.isEmpty())
            {
                return "CheckLivePermissionReq";
            }
            else
            {
                return content;
            }
        }
    }

    /**
     * Same layout as EndLiveResp: BaseResp at 1 and extend at 2. Its min constant, 6, is the only
     * value that tells the two classes apart.
     */
    final class CheckLivePermissionResp extends MessageNano
    {
        private static volatile CheckLivePermissionResp[] _emptyArray;
        public Lpfm2ClientBaseCommon.BaseResp baseResp;
        public String extend;
        public static final int min = 6;
        public static final int max = 1018;
        public static final int none = 0;

        public static CheckLivePermissionResp[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new CheckLivePermissionResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CheckLivePermissionResp()
        {
            clear();
        }

        /**
         * Leaves no field to write, since both are back at the values writeTo skips.
         */
        public CheckLivePermissionResp clear()
        {
            baseResp = null;
            extend = "";
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (baseResp != null)
            {
                output.writeMessage(1, baseResp);
            }
            if (!extend.equals(""))
            {
                output.writeString(2, extend);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (baseResp != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(1, baseResp);
            }
            if (!extend.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(2, extend);
            }
            return size;
        }

        /**
         * A BaseResp already present is merged into rather than replaced. Fields the new input
         * leaves out keep their old values inside it.
         */
        public CheckLivePermissionResp mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        if (baseResp == null)
                        {
                            baseResp = new Lpfm2ClientBaseCommon.BaseResp();
                        }
                        input.readMessage(baseResp);
                        break;
                    }
                    case 18:
                    {
                        extend = input.readString();
                        break;
                    }
                }
            }
        }

        public String toString()
        {
            String content = super.toString();
            if (content == null || content.isEmpty())
            {
                return "CheckLivePermissionResp";
            }
            else
            {
                return content;
            }
        }
    }

    /**
     * Carries no BaseReq, and its four strings take fields 1 to 4. Tag 10 is therefore sid as a
     * string here, while in StartLiveReq tag 10 is a nested BaseReq. Decoding StartLiveReq bytes
     * with this class would read baseReq's encoded bytes into sid as text.
     */
    final class EditLiveChannelInfoReq extends MessageNano
    {
        private static volatile EditLiveChannelInfoReq[] _emptyArray;
        public String sid;
        public String ssid;
        public String title;
        public String uploadCoverUrl;
        public static final int min = 7;
        public static final int max = 1018;
        public static final int none = 0;

        public static EditLiveChannelInfoReq[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new EditLiveChannelInfoReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public EditLiveChannelInfoReq()
        {
            clear();
        }

        /**
         * With no nested message, clear() only needs to reset the four strings and the cached
         * size.
         */
        public EditLiveChannelInfoReq clear()
        {
            sid = "";
            ssid = "";
            title = "";
            uploadCoverUrl = "";
            cachedSize = -1;
            return this;
        }

        /**
         * An equals("") test on a null field throws before any later field is written. Bytes for
         * the earlier fields are already in output by then.
         */
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (!sid.equals(""))
            {
                output.writeString(1, sid);
            }
            if (!ssid.equals(""))
            {
                output.writeString(2, ssid);
            }
            if (!title.equals(""))
            {
                output.writeString(3, title);
            }
            if (!uploadCoverUrl.equals(""))
            {
                output.writeString(4, uploadCoverUrl);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (!sid.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(1, sid);
            }
            if (!ssid.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(2, ssid);
            }
            if (!title.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(3, title);
            }
            if (!uploadCoverUrl.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(4, uploadCoverUrl);
            }
            return size;
        }

        /**
         * Tags 10, 18, 26 and 34 map to sid, ssid, title and uploadCoverUrl, each read as a string
         * that overwrites the field.
         */
        public EditLiveChannelInfoReq mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        sid = input.readString();
                        break;
                    }
                    case 18:
                    {
                        ssid = input.readString();
                        break;
                    }
                    case 26:
                    {
                        title = input.readString();
                        break;
                    }
                    case 34:
                    {
                        uploadCoverUrl = input.readString();
                        break;
                    }
                }
            }
        }

        public String toString()
        {
            String content = super.toString();
            if (content == null || content.isEmpty())
            {
                return "EditLiveChannelInfoReq";
            }
            else
            {
                return content;
            }
        }
    }

    /**
     * Has only baseResp as field 1. When baseResp is null nothing is written, and the encoded
     * message is empty apart from anything super.writeTo adds.
     */
    final class EditLiveChannelInfoResp extends MessageNano
    {
        private static volatile EditLiveChannelInfoResp[] _emptyArray;
        public Lpfm2ClientBaseCommon.BaseResp baseResp;
        public static final int min = 8;
        public static final int max = 1018;
        public static final int none = 0;

        public static EditLiveChannelInfoResp[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new EditLiveChannelInfoResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public EditLiveChannelInfoResp()
        {
            clear();
        }

        public EditLiveChannelInfoResp clear()
        {
            baseResp = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (baseResp != null)
            {
                output.writeMessage(1, baseResp);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (baseResp != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(1, baseResp);
            }
            return size;
        }

        /**
         * Every tag other than 0 and 10 goes to parseUnknownField. Bytes from any class that also
         * puts a BaseResp at field 1, such as SetLivingTitleResp, decode here with baseResp filled
         * and the other fields skipped.
         */
        public EditLiveChannelInfoResp mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        if (baseResp == null)
                        {
                            baseResp = new Lpfm2ClientBaseCommon.BaseResp();
                        }
                        input.readMessage(baseResp);
                        break;
                    }
                }
            }
        }

        /**
         * Returns the class name only when MessageNano's text is null or empty.
         */
        public String toString()
        {
            String content = super.toString();
            if (content == null || content.isEmpty())
            {
                return "EditLiveChannelInfoResp";
            }
            else
            {
                return content;
            }
        }
    }


    /**
     * An int32 checked on parse at field 1, an int64 uid at 2, four strings at 3 to 6, and an
     * int64 timestamp at 7. EndLiveBroadcast declares the same fields, numbers and checks, so
     * bytes from either class decode into the other with equal field values.
     */
    final class EndLiveUnicast extends MessageNano
    {
        private static volatile EndLiveUnicast[] _emptyArray;
        public int endLiveType;
        public long uid;
        public String sid;
        public String ssid;
        public String reason;
        public String extend;
        public long timestamp;
        public static final int min = 1001;
        public static final int max = 1018;
        public static final int none = 0;

        public static EndLiveUnicast[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new EndLiveUnicast[0];
                    }
                }
            }
            return _emptyArray;
        }

        public EndLiveUnicast()
        {
            clear();
        }

        /**
         * All seven fields go back to their zero or empty values, which writeTo skips, so a
         * cleared notice adds no bytes of its own.
         */
        public EndLiveUnicast clear()
        {
            endLiveType = 0;
            uid = 0L;
            sid = "";
            ssid = "";
            reason = "";
            extend = "";
            timestamp = 0L;
            cachedSize = -1;
            return this;
        }

        /**
         * uid and timestamp use writeInt64, a plain varint. A value up to 127 takes one byte after
         * the tag, but any negative value takes ten.
         */
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (endLiveType != 0)
            {
                output.writeInt32(1, endLiveType);
            }
            if (uid != 0L)
            {
                output.writeInt64(2, uid);
            }
            if (!sid.equals(""))
            {
                output.writeString(3, sid);
            }
            if (!ssid.equals(""))
            {
                output.writeString(4, ssid);
            }
            if (!reason.equals(""))
            {
                output.writeString(5, reason);
            }
            if (!extend.equals(""))
            {
                output.writeString(6, extend);
            }
            // Example: timestamp = 1000 is the varint 0xE8 0x07, so with the tag 56 this field
            // costs three bytes.
            if (timestamp != 0L)
            {
                output.writeInt64(7, timestamp);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (endLiveType != 0)
            {
                size += CodedOutputByteBufferNano.computeInt32Size(1, endLiveType);
            }
            if (uid != 0L)
            {
                size += CodedOutputByteBufferNano.computeInt64Size(2, uid);
            }
            if (!sid.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(3, sid);
            }
            if (!ssid.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(4, ssid);
            }
            if (!reason.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(5, reason);
            }
            if (!extend.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(6, extend);
            }
            if (timestamp != 0L)
            {
                size += CodedOutputByteBufferNano.computeInt64Size(7, timestamp);
            }
            return size;
        }

        /**
         * The numbered cases below cover fields 1 to 7, in order. Only field 1 filters its value,
         * and every other case stores what it reads.
         */
        public EndLiveUnicast mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    // 8 is (1 << 3) | 0. Values 0 through 12 are stored. Anything else, such as 13
                    // or -1, takes the inner default, whose continue restarts the outer loop and
                    // leaves endLiveType as it was.
                    case 8:
                    {
                        final int value = input.readInt32();
                        switch (value)
                        {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                                endLiveType = value;
                                break;
                            default:
                                continue;
                        }
                        break;
                    }
                    // 16 is (2 << 3) | 0. uid is read as a full int64, so values above the int32
                    // range come back intact.
                    case 16:
                    {
                        uid = input.readInt64();
                        break;
                    }
                    case 26:
                    {
                        sid = input.readString();
                        break;
                    }
                    case 34:
                    {
                        ssid = input.readString();
                        break;
                    }
                    case 42:
                    {
                        reason = input.readString();
                        break;
                    }
                    case 50:
                    {
                        extend = input.readString();
                        break;
                    }
                    // 56 is (7 << 3) | 0, the varint timestamp.
                    case 56:
                    {
                        timestamp = input.readInt64();
                        break;
                    }
                }
            }
        }

        public String toString()
        {
            String content = super.toString();
            if (content == null || content.isEmpty())
            {
                return "EndLiveUnicast";
            }
            else
            {
                return content;
            }
        }
    }

    /**
     * Same field list and wire layout as EndLiveUnicast. min is 1003 here against 1001 there, and
     * that constant and the class name are the only differences.
     */
    final class EndLiveBroadcast extends MessageNano
    {
        private static volatile EndLiveBroadcast[] _emptyArray;
        public int endLiveType;
        public long uid;
        public String sid;
        public String ssid;
        public String reason;
        public String extend;
        public long timestamp;
        public static final int min = 1003;
        public static final int max = 1018;
        public static final int none = 0;

        public static EndLiveBroadcast[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new EndLiveBroadcast[0];
                    }
                }
            }
            return _emptyArray;
        }

        public EndLiveBroadcast()
        {
            clear();
        }

        /**
         * Resets the filtered endLiveType to 0, one of the values mergeFrom accepts, so a cleared
         * instance written and read back keeps 0.
         */
        public EndLiveBroadcast clear()
        {
            endLiveType = 0;
            uid = 0L;
            sid = "";
            ssid = "";
            reason = "";
            extend = "";
            timestamp = 0L;
            cachedSize = -1;
            return this;
        }

        /**
         * Same write sequence as EndLiveUnicast.writeTo, field for field, so a message built in
         * one class encodes to the same bytes as the other.
         */
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (endLiveType != 0)
            {
                output.writeInt32(1, endLiveType);
            }
            if (uid != 0L)
            {
                output.writeInt64(2, uid);
            }
            if (!sid.equals(""))
            {
                output.writeString(3, sid);
            }
            if (!ssid.equals(""))
            {
                output.writeString(4, ssid);
            }
            if (!reason.equals(""))
            {
                output.writeString(5, reason);
            }
            if (!extend.equals(""))
            {
                output.writeString(6, extend);
            }
            if (timestamp != 0L)
            {
                output.writeInt64(7, timestamp);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (endLiveType != 0)
            {
                size += CodedOutputByteBufferNano.computeInt32Size(1, endLiveType);
            }
            if (uid != 0L)
            {
                size += CodedOutputByteBufferNano.computeInt64Size(2, uid);
            }
            if (!sid.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(3, sid);
            }
            if (!ssid.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(4, ssid);
            }
            if (!reason.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(5, reason);
            }
            if (!extend.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(6, extend);
            }
            if (timestamp != 0L)
            {
                size += CodedOutputByteBufferNano.computeInt64Size(7, timestamp);
            }
            return size;
        }

        /**
         * A notice that holds only defaults encodes to nothing. Parsing those empty bytes returns
         * at once through case 0, with every field left at its clear() value.
         */
        public EndLiveBroadcast mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    // Accepts the same 0 to 12 range as EndLiveUnicast and drops anything else
                    // through the continue in the inner default.
                    case 8:
                    {
                        final int value = input.readInt32();
                        switch (value)
                        {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                                endLiveType = value;
                                break;
                            default:
                                continue;
                        }
                        break;
                    }
                    case 16:
                    {
                        uid = input.readInt64();
                        break;
                    }
                    case 26:
                    {
                        sid = input.readString();
                        break;
                    }
                    case 34:
                    {
                        ssid = input.readString();
                        break;
                    }
                    case 42:
                    {
                        reason = input.readString();
                        break;
                    }
                    case 50:
                    {
                        extend = input.readString();
                        break;
                    }
                    case 56:
                    {
                        timestamp = input.readInt64();
                        break;
                    }
                }
            }
        }

        public String toString()
        {
            String content = super.toString();
            if (content == null || content.isEmpty())
            {
                return "EndLiveBroadcast";
            }
            else
            {
                return content;
            }
        }
    }

    /**
     * A single int64 field, marks, at field 1, read from tag 8, with no BaseReq. With marks at 0
     * the message encodes to zero bytes of its own.
     */
    final class PrepareStartLiveDataReq extends MessageNano
    {
        private static volatile PrepareStartLiveDataReq[] _emptyArray;
        public long marks;
        public static final int min = 9;
        public static final int max = 1018;
        public static final int none = 0;

        public static PrepareStartLiveDataReq[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new PrepareStartLiveDataReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PrepareStartLiveDataReq()
        {
            clear();
        }

        public PrepareStartLiveDataReq clear()
        {
            marks = 0L;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // Example: marks = 5 gives the two bytes 8 and 5, and computeSerializedSize returns 2
            // for it.
            if (marks != 0L)
            {
                output.writeInt64(1, marks);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (marks != 0L)
            {
                size += CodedOutputByteBufferNano.computeInt64Size(1, marks);
            }
            return size;
        }

        public PrepareStartLiveDataReq mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 here is an int64, while the same tag in EndLiveUnicast is an int32
                    // with a value check. On the wire both are the same varint form, and only the
                    // reading differs.
                    case 8:
                    {
                        marks = input.readInt64();
                        break;
                    }
                }
            }
        }

        public String toString()
        {
            String content = super.toString();
            if (content == null || content.isEmpty())
            {
                return "PrepareStartLiveDataReq";
            }
            else
            {
                return content;
            }
        }
    }

    /**
     * Holds the only repeated field among these classes, channelInfos at field 3. It sits
     * alongside a BaseResp at 1, strings at 2 and 5, and an int64 at 4.
     */
    final class PrepareStartLiveDataResp extends MessageNano
    {
        private static volatile PrepareStartLiveDataResp[] _emptyArray;
        public Lpfm2ClientBaseCommon.BaseResp baseResp;
        public String title;
        /**
         * Each element is written as a separate field-3 record, not packed into one. Ten elements
         * therefore cost ten tags and ten length prefixes.
         */
        public Lpfm2ClientChannel.ChannelInfo[] channelInfos;
        public long livingTerminal;
        public String cover;
        public static final int min = 10;
        public static final int max = 1018;
        public static final int none = 0;

        public static PrepareStartLiveDataResp[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new PrepareStartLiveDataResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PrepareStartLiveDataResp()
        {
            clear();
        }

        /**
         * channelInfos is reset to a zero-length array from ChannelInfo.emptyArray() rather than
         * to null. After clear(), code reading channelInfos.length needs no null check.
         */
        public PrepareStartLiveDataResp clear()
        {
            baseResp = null;
            title = "";
            channelInfos = Lpfm2ClientChannel.ChannelInfo.emptyArray();
            livingTerminal = 0L;
            cover = "";
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (baseResp != null)
            {
                output.writeMessage(1, baseResp);
            }
            if (!title.equals(""))
            {
                output.writeString(2, title);
            }
            // A null or zero-length array writes nothing for field 3. Null slots are skipped here
            // and in computeSerializedSize alike, so they are neither written nor counted.
            if (channelInfos != null && channelInfos.length > 0)
            {
                // Example: an array [a, null, b] writes two field-3 records, for a and for b, and
                // decodes back as a two-element array. Null slots and positions do not survive a
                // round trip.
                for (int i = 0; i < channelInfos.length; i++)
                {
                    Lpfm2ClientChannel.ChannelInfo element = channelInfos[i];
                    if (element != null)
                    {
                        output.writeMessage(3, element);
                    }
                }
            }
            if (livingTerminal != 0L)
            {
                output.writeInt64(4, livingTerminal);
            }
            if (!cover.equals(""))
            {
                output.writeString(5, cover);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (baseResp != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(1, baseResp);
            }
            if (!title.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(2, title);
            }
            if (channelInfos != null && channelInfos.length > 0)
            {
                for (int i = 0; i < channelInfos.length; i++)
                {
                    Lpfm2ClientChannel.ChannelInfo element = channelInfos[i];
                    if (element != null)
                    {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (livingTerminal != 0L)
            {
                size += CodedOutputByteBufferNano.computeInt64Size(4, livingTerminal);
            }
            if (!cover.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(5, cover);
            }
            return size;
        }

        /**
         * Scalar and string fields are overwritten when they recur. channelInfos is the exception
         * and grows with each field-3 run met, as case 26 shows.
         */
        public PrepareStartLiveDataResp mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        if (baseResp == null)
                        {
                            baseResp = new Lpfm2ClientBaseCommon.BaseResp();
                        }
                        input.readMessage(baseResp);
                        break;
                    }
                    case 18:
                    {
                        title = input.readString();
                        break;
                    }
                    // 26 is (3 << 3) | 2. getRepeatedFieldArrayLength counts the run of
                    // consecutive field-3 records that starts with the one whose tag was just
                    // read, then rewinds. So tagArrarySize is at least 1 and newArray always has a
                    // slot at newSize - 1. A field-3 record that follows some other field starts a
                    // new run on a later pass and is appended.
                    case 26:
                    {
                        int tagArrarySize = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        // New elements go after the existing ones, so merging into a message that
                        // already holds channelInfos appends rather than replaces. Example: an
                        // existing length of 1 and a run of 2 give newSize 3.
                        int count = channelInfos == null ? 0 : channelInfos.length;
                        int newSize = tagArrarySize + count;
                        Lpfm2ClientChannel.ChannelInfo[] newArray = new Lpfm2ClientChannel.ChannelInfo[newSize];
                        if (count != 0)
                        {
                            System.arraycopy(channelInfos, 0, newArray, 0, count);
                        }
                        // Each element except the last is followed by an input.readTag() call. The last
                        // one is not, because the outer loop makes that call next. With count 2
                        // and newSize 5, this loop fills indices 2 and 3 and calls readTag() twice, and
                        // index 4 is filled below.
                        for (; count < newSize - 1; count++)
                        {
                            newArray[count] = new Lpfm2ClientChannel.ChannelInfo();
                            input.readMessage(newArray[count]);
                            input.readTag();
                        }
                        newArray[count] = new Lpfm2ClientChannel.ChannelInfo();
                        input.readMessage(newArray[count]);
                        // channelInfos is only reassigned after every new element has been parsed.
                        // If input.readMessage throws partway through, the field still holds the old array.
                        channelInfos = newArray;
                        break;
                    }
                    // 32 is (4 << 3) | 0. livingTerminal is read as a full int64 varint.
                    case 32:
                    {
                        livingTerminal = input.readInt64();
                        break;
                    }
                    case 42:
                    {
                        cover = input.readString();
                        break;
                    }
                }
            }
        }

        public String toString()
        {
            String content = super.toString();
            if (content == null || content.isEmpty())
            {
                return "PrepareStartLiveDataResp";
            }
            else
            {
                return content;
            }
        }
    }

    /**
     * A single string, title, at field 1, with no BaseReq. Setting title to "" produces the same
     * zero-byte encoding as leaving it unset.
     */
    final class SetLivingTitleReq extends MessageNano
    {
        private static volatile SetLivingTitleReq[] _emptyArray;
        public String title;
        public static final int min = 11;
        public static final int max = 1018;
        public static final int none = 0;

        public static SetLivingTitleReq[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new SetLivingTitleReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SetLivingTitleReq()
        {
            clear();
        }

        public SetLivingTitleReq clear()
        {
            title = "";
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // Example: title = "hi" writes tag 10, length 2 and the two bytes, matching the 4 that
            // computeSerializedSize returns.
            if (!title.equals(""))
            {
                output.writeString(1, title);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (!title.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(1, title);
            }
            return size;
        }

        /**
         * The only known tag is 10. Every other tag is skipped through parseUnknownField, and
         * title keeps its prior value.
         */
        public SetLivingTitleReq mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        title = input.readString();
                        break;
                    }
                }
            }
        }

        public String toString()
        {
            String content = super.toString();
            if (content == null || content.isEmpty())
            {
                return "SetLivingTitleReq";
            }
            else
            {
                return content;
            }
        }
    }

    /**
     * BaseResp at field 1 and the string currentTitle at field 2. This is the same wire layout as
     * EndLiveResp and CheckLivePermissionResp, whose extend also sits at field 2 as a string.
     */
    final class SetLivingTitleResp extends MessageNano
    {
        private static volatile SetLivingTitleResp[] _emptyArray;
        public Lpfm2ClientBaseCommon.BaseResp baseResp;
        public String currentTitle;
        public static final int min = 12;
        public static final int max = 1018;
        public static final int none = 0;

        public static SetLivingTitleResp[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new SetLivingTitleResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SetLivingTitleResp()
        {
            clear();
        }

        /**
         * Nulls baseResp and empties currentTitle, the two values writeTo skips.
         */
        public SetLivingTitleResp clear()
        {
            baseResp = null;
            currentTitle = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Example: with only currentTitle = "x" set, the output is tag 18, length 1 and one byte,
         * three bytes in all.
         */
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (baseResp != null)
            {
                output.writeMessage(1, baseResp);
            }
            if (!currentTitle.equals(""))
            {
                output.writeString(2, currentTitle);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (baseResp != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(1, baseResp);
            }
            if (!currentTitle.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(2, currentTitle);
            }
            return size;
        }

        /**
         * An existing baseResp is merged into, and a repeated field 2 leaves currentTitle at the
         * last value read.
         */
        public SetLivingTitleResp mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        if (baseResp == null)
                        {
                            baseResp = new Lpfm2ClientBaseCommon.BaseResp();
                        }
                        input.readMessage(baseResp);
                        break;
                    }
                    case 18:
                    {
                        currentTitle = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Falls back to the class name when MessageNano's toString gives null or an empty string.
         */
        public String toString()
        {
            String content = super.toString();
            if (content == null || content.isEmpty())
            {
                return "SetLivingTitleResp";
            }
            else
            {
                return content;
            }
        }
    }
}
