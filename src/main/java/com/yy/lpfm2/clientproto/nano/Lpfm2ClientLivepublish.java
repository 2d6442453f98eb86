package com.yy.lpfm2.clientproto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.a_2;
import com.google.protobuf.nano.g;
import com.google.protobuf.nano.h;
import com.google.protobuf.nano.k;
import com.google.protobuf.nano.n;

import java.io.IOException;
import java.util.Map;

/**
 * Messages of the lpfm2 client livepublish service.
 */
public interface Lpfm2ClientLivepublish
{
    /**
     * Request message with twelve fields, numbered 1 to 12 in declaration order. A field is
     * written only when it differs from its default, and fields are accepted in any order when
     * parsing.
     */
    final class StartLiveReq extends k
    {
        /**
         * The volatile modifier lets the unlocked null check in emptyArray see an array that
         * another thread created under the lock.
         */
        private static volatile StartLiveReq[] _emptyArray;
        public Lpfm2ClientBase.BaseReq baseReq;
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
        public static final int min = 1;
        public static final int max = 1018;
        public static final int none = 0;

        @Override
        public k nw(a_2 input)
                throws IOException
        {
            // nw delegates to mergeFrom, so both entry points parse in exactly the same way.
            return mergeFrom(input);
        }

        /**
         * Lazily creates one zero-length array per class and returns it on every call after that.
         */
        public static StartLiveReq[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (g.ms)
                {
                    // This second check, under the lock, makes sure two threads that both saw null
                    // create only one array.
                    if (_emptyArray == null)
                    {
                        _emptyArray = new StartLiveReq[0];
                    }
                }
            }
            // Every call returns the same zero-length instance. It has no elements, so sharing it
            // needs no copying.
            return _emptyArray;
        }

        public StartLiveReq()
        {
            // The constructor goes through clear(), so a new instance and a cleared one hold the
            // same defaults.
            clear();
        }

        /**
         * Resets every field to the value ju treats as absent: null for messages, "" for strings,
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
            nt = -1;
            return this;
        }

        public void ju(CodedOutputByteBufferNano output)
                throws IOException
        {
            // Fields at their default value (null, "", 0 or false) are not written. A receiver
            // therefore cannot tell an unset field from one set to its default.
            if (baseReq != null)
            {
                output.go(1, baseReq);
            }
            // String fields are tested with equals("") on the field itself, which throws
            // NullPointerException when the field is null. clear() sets "" rather than null, and
            // no String field of this class may be assigned null before ju or jt runs.
            if (!sid.equals(""))
            {
                output.gm(2, sid);
            }
            if (!ssid.equals(""))
            {
                output.gm(3, ssid);
            }
            if (!title.equals(""))
            {
                output.gm(4, title);
            }
            if (!uploadCoverUrl.equals(""))
            {
                output.gm(5, uploadCoverUrl);
            }
            if (liveBzType != 0)
            {
                output.gi(6, liveBzType);
            }
            if (mediaType != 0)
            {
                output.gi(7, mediaType);
            }
            if (!bzExtend.equals(""))
            {
                output.gm(8, bzExtend);
            }
            if (channelTemplateId != 0L)
            {
                output.gh(9, channelTemplateId);
            }
            if (!liveAuthToken.equals(""))
            {
                output.gm(10, liveAuthToken);
            }
            if (forceEndExistLive)
            {
                output.gl(11, forceEndExistLive);
            }
            if (publishType != 0)
            {
                output.gi(12, publishType);
            }
            // Any output from super.ju follows field 12.
            super.ju(output);
        }

        protected int jt()
        {
            // jt must add a term for exactly the fields ju writes, under the same conditions and
            // with the same field numbers. A field added to only one of the two makes the computed
            // size disagree with what is written.
            int size = super.jt();
            if (baseReq != null)
            {
                size += CodedOutputByteBufferNano.hy(1, baseReq);
            }
            if (!sid.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(2, sid);
            }
            if (!ssid.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(3, ssid);
            }
            if (!title.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(4, title);
            }
            if (!uploadCoverUrl.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(5, uploadCoverUrl);
            }
            if (liveBzType != 0)
            {
                size += CodedOutputByteBufferNano.hs(6, liveBzType);
            }
            if (mediaType != 0)
            {
                size += CodedOutputByteBufferNano.hs(7, mediaType);
            }
            if (!bzExtend.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(8, bzExtend);
            }
            if (channelTemplateId != 0L)
            {
                size += CodedOutputByteBufferNano.hr(9, channelTemplateId);
            }
            if (!liveAuthToken.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(10, liveAuthToken);
            }
            if (forceEndExistLive)
            {
                size += CodedOutputByteBufferNano.hv(11, forceEndExistLive);
            }
            if (publishType != 0)
            {
                size += CodedOutputByteBufferNano.hs(12, publishType);
            }
            return size;
        }

        public StartLiveReq mergeFrom(a_2 input)
                throws IOException
        {
            while (true)
            {
                int tag = input.ek();
                switch (tag)
                {
                    // A tag of 0 ends parsing and returns this message. Protobuf field numbers
                    // start at 1, so 0 never names a real field.
                    case 0:
                        return this;
                    // This default label sits before the field cases, but Java matches labels
                    // regardless of order, so it runs only for tags with no case below. When n.pa
                    // returns false, parsing stops and the message is returned with whatever has
                    // been read so far.
                    default:
                    {
                        if (!n.pa(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    // Each case constant is (field number << 3) | wire type. 10 is field 1 with
                    // wire type 2 (length-delimited), matching the number baseReq is written with
                    // in ju. Changing a field number means changing it both here and in ju and jt.
                    case 10:
                    {
                        // An existing baseReq is kept and handed to input.ey. A second occurrence
                        // of field 1, or mergeFrom on an already filled message, goes into the
                        // same object rather than a new one.
                        if (baseReq == null)
                        {
                            baseReq = new Lpfm2ClientBase.BaseReq();
                        }
                        input.ey(baseReq);
                        break;
                    }
                    case 18:
                    {
                        // A repeated string field is overwritten here, so the last occurrence in
                        // the input wins.
                        sid = input.ew();
                        break;
                    }
                    case 26:
                    {
                        ssid = input.ew();
                        break;
                    }
                    case 34:
                    {
                        title = input.ew();
                        break;
                    }
                    case 42:
                    {
                        uploadCoverUrl = input.ew();
                        break;
                    }
                    // 48 = (6 << 3) | 0, field 6 as a varint.
                    case 48:
                    {
                        // liveBzType has no range check, unlike mediaType and publishType, so any
                        // int read here is stored.
                        liveBzType = input.es();
                        break;
                    }
                    // 56 = (7 << 3) | 0, field 7 as a varint.
                    case 56:
                    {
                        // Only 0 to 3 are taken for mediaType. Any other value is read and
                        // dropped. The continue goes straight to the next pass of the outer while
                        // loop, and mediaType keeps its previous value: 0 after clear(), or an
                        // earlier accepted value when merging.
                        final int value = input.es();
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
                        // This break is reached only for accepted values, because rejected ones
                        // leave through the continue above.
                        break;
                    }
                    case 66:
                    {
                        bzExtend = input.ew();
                        break;
                    }
                    // 72 = (9 << 3) | 0, so channelTemplateId travels as a varint.
                    case 72:
                    {
                        channelTemplateId = input.er();
                        break;
                    }
                    case 82:
                    {
                        liveAuthToken = input.ew();
                        break;
                    }
                    // 88 = (11 << 3) | 0. A bool is carried as a varint.
                    case 88:
                    {
                        forceEndExistLive = input.ev();
                        break;
                    }
                    // 96 = (12 << 3) | 0, field 12 as a varint.
                    case 96:
                    {
                        // publishType accepts only 0 and 1. Other values are dropped the same way
                        // as for mediaType, leaving the previous value in place.
                        final int value = input.es();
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
         * Falls back to the class name when super.toString() gives null or an empty string.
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
     * Response message with fields 1 to 7. Field 6 is a nested YyStartLiveSpecialParam and field 7
     * is a map from String to String.
     */
    final class StartLiveResp extends k
    {
        private static volatile StartLiveResp[] _emptyArray;
        public Lpfm2ClientBase.BaseResp baseResp;
        public String streamToken;
        public String sid;
        public String ssid;
        public String bzAuthExtend;
        public YyStartLiveSpecialParam yySpecialParam;
        public Map<String, String> streamAuthExtend;
        public static final int min = 2;
        public static final int max = 1018;
        public static final int none = 0;

        @Override
        public k nw(a_2 input)
                throws IOException
        {
            return mergeFrom(input);
        }

        public static StartLiveResp[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (g.ms)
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

        public StartLiveResp clear()
        {
            baseResp = null;
            streamToken = "";
            sid = "";
            ssid = "";
            bzAuthExtend = "";
            yySpecialParam = null;
            // streamAuthExtend is null after clear(), not an empty map. ju and jt skip it when it
            // is null, and readers must check for null before using it.
            streamAuthExtend = null;
            nt = -1;
            return this;
        }

        public void ju(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (baseResp != null)
            {
                output.go(1, baseResp);
            }
            if (!streamToken.equals(""))
            {
                output.gm(2, streamToken);
            }
            if (!sid.equals(""))
            {
                output.gm(3, sid);
            }
            if (!ssid.equals(""))
            {
                output.gm(4, ssid);
            }
            if (!bzAuthExtend.equals(""))
            {
                output.gm(5, bzAuthExtend);
            }
            if (yySpecialParam != null)
            {
                output.go(6, yySpecialParam);
            }
            if (streamAuthExtend != null)
            {
                // The arguments 7, 9, 9 here must match those passed to g.nm in jt. 7 is the field
                // number, matching tag 58 = (7 << 3) | 2 in mergeFrom.
                g.nl(output, streamAuthExtend, 7, 9, 9);
            }
            super.ju(output);
        }

        protected int jt()
        {
            int size = super.jt();
            if (baseResp != null)
            {
                size += CodedOutputByteBufferNano.hy(1, baseResp);
            }
            if (!streamToken.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(2, streamToken);
            }
            if (!sid.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(3, sid);
            }
            if (!ssid.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(4, ssid);
            }
            if (!bzAuthExtend.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(5, bzAuthExtend);
            }
            if (yySpecialParam != null)
            {
                size += CodedOutputByteBufferNano.hy(6, yySpecialParam);
            }
            if (streamAuthExtend != null)
            {
                // These arguments must stay identical to the g.nl call in ju.
                size += g.nm(streamAuthExtend, 7, 9, 9);
            }
            return size;
        }

        public StartLiveResp mergeFrom(a_2 input)
                throws IOException
        {
            // One holder is made per mergeFrom call and passed to every g.nk call for field 7
            // during that parse.
            h.j holder = h.nr();
            while (true)
            {
                int tag = input.ek();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!n.pa(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        if (baseResp == null)
                        {
                            baseResp = new Lpfm2ClientBase.BaseResp();
                        }
                        input.ey(baseResp);
                        break;
                    }
                    case 18:
                    {
                        streamToken = input.ew();
                        break;
                    }
                    case 26:
                    {
                        sid = input.ew();
                        break;
                    }
                    case 34:
                    {
                        ssid = input.ew();
                        break;
                    }
                    case 42:
                    {
                        bzAuthExtend = input.ew();
                        break;
                    }
                    // 50 = (6 << 3) | 2: field 6, length-delimited, matching yySpecialParam in ju.
                    case 50:
                    {
                        // An existing yySpecialParam is reused instead of being replaced, just
                        // like baseResp above.
                        if (yySpecialParam == null)
                        {
                            yySpecialParam = new YyStartLiveSpecialParam();
                        }
                        input.ey(yySpecialParam);
                        break;
                    }
                    case 58:
                    {
                        // The field takes whatever g.nk returns. The current map, possibly null,
                        // is passed in.
                        streamAuthExtend = g.nk(input, streamAuthExtend, holder, 9, 9, null, 10, 18);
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
                return "StartLiveResp";
            }
            else
            {
                return content;
            }
        }
    }

    /**
     * Holds a single string, pid, as field 1. Unlike the other classes in this interface, it has
     * no min, max or none constants.
     */
    final class YyStartLiveSpecialParam extends k
    {
        private static volatile YyStartLiveSpecialParam[] _emptyArray;
        public String pid;

        @Override
        public k nw(a_2 input)
                throws IOException
        {
            return mergeFrom(input);
        }

        public static YyStartLiveSpecialParam[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (g.ms)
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

        public YyStartLiveSpecialParam clear()
        {
            pid = "";
            nt = -1;
            return this;
        }

        public void ju(CodedOutputByteBufferNano output)
                throws IOException
        {
            // An empty pid is not written and decodes back as "", the same as an absent one.
            if (!pid.equals(""))
            {
                output.gm(1, pid);
            }
            super.ju(output);
        }

        protected int jt()
        {
            int size = super.jt();
            if (!pid.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(1, pid);
            }
            return size;
        }

        public YyStartLiveSpecialParam mergeFrom(a_2 input)
                throws IOException
        {
            while (true)
            {
                int tag = input.ek();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!n.pa(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        pid = input.ew();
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
     * Has four fields. baseReq is field 1 and sid and ssid are 2 and 3, as in StartLiveReq, while
     * extend here is field 4.
     */
    final class EndLiveReq extends k
    {
        private static volatile EndLiveReq[] _emptyArray;
        public Lpfm2ClientBase.BaseReq baseReq;
        public String sid;
        public String ssid;
        public String extend;
        public static final int min = 3;
        public static final int max = 1018;
        public static final int none = 0;

        @Override
        public k nw(a_2 input)
                throws IOException
        {
            return mergeFrom(input);
        }

        public static EndLiveReq[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (g.ms)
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

        public EndLiveReq clear()
        {
            baseReq = null;
            sid = "";
            ssid = "";
            extend = "";
            nt = -1;
            return this;
        }

        public void ju(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (baseReq != null)
            {
                output.go(1, baseReq);
            }
            if (!sid.equals(""))
            {
                output.gm(2, sid);
            }
            if (!ssid.equals(""))
            {
                output.gm(3, ssid);
            }
            if (!extend.equals(""))
            {
                output.gm(4, extend);
            }
            super.ju(output);
        }

        protected int jt()
        {
            int size = super.jt();
            if (baseReq != null)
            {
                size += CodedOutputByteBufferNano.hy(1, baseReq);
            }
            if (!sid.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(2, sid);
            }
            if (!ssid.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(3, ssid);
            }
            if (!extend.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(4, extend);
            }
            return size;
        }

        public EndLiveReq mergeFrom(a_2 input)
                throws IOException
        {
            while (true)
            {
                int tag = input.ek();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!n.pa(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        if (baseReq == null)
                        {
                            baseReq = new Lpfm2ClientBase.BaseReq();
                        }
                        input.ey(baseReq);
                        break;
                    }
                    case 18:
                    {
                        sid = input.ew();
                        break;
                    }
                    case 26:
                    {
                        ssid = input.ew();
                        break;
                    }
                    case 34:
                    {
                        extend = input.ew();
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
     * Has two fields: baseResp as field 1 and extend as field 2.
     */
    final class EndLiveResp extends k
    {
        private static volatile EndLiveResp[] _emptyArray;
        public Lpfm2ClientBase.BaseResp baseResp;
        public String extend;
        public static final int min = 4;
        public static final int max = 1018;
        public static final int none = 0;

        @Override
        public k nw(a_2 input)
                throws IOException
        {
            return mergeFrom(input);
        }

        public static EndLiveResp[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (g.ms)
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

        public EndLiveResp clear()
        {
            baseResp = null;
            extend = "";
            nt = -1;
            return this;
        }

        public void ju(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (baseResp != null)
            {
                output.go(1, baseResp);
            }
            if (!extend.equals(""))
            {
                output.gm(2, extend);
            }
            super.ju(output);
        }

        protected int jt()
        {
            int size = super.jt();
            if (baseResp != null)
            {
                size += CodedOutputByteBufferNano.hy(1, baseResp);
            }
            if (!extend.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(2, extend);
            }
            return size;
        }

        public EndLiveResp mergeFrom(a_2 input)
                throws IOException
        {
            while (true)
            {
                int tag = input.ek();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!n.pa(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        if (baseResp == null)
                        {
                            baseResp = new Lpfm2ClientBase.BaseResp();
                        }
                        input.ey(baseResp);
                        break;
                    }
                    case 18:
                    {
                        extend = input.ew();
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
     * Here liveBzType is field 2 and sid, ssid and extend are 3 to 5. The same names therefore
     * carry different numbers than in StartLiveReq, where liveBzType is field 6.
     */
    final class CheckLivePermissionReq extends k
    {
        private static volatile CheckLivePermissionReq[] _emptyArray;
        public Lpfm2ClientBase.BaseReq baseReq;
        public int liveBzType;
        public String sid;
        public String ssid;
        public String extend;
        public static final int min = 5;
        public static final int max = 1018;
        public static final int none = 0;

        @Override
        public k nw(a_2 input)
                throws IOException
        {
            return mergeFrom(input);
        }

        public static CheckLivePermissionReq[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (g.ms)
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

        public CheckLivePermissionReq clear()
        {
            baseReq = null;
            liveBzType = 0;
            sid = "";
            ssid = "";
            extend = "";
            nt = -1;
            return this;
        }

        public void ju(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (baseReq != null)
            {
                output.go(1, baseReq);
            }
            if (liveBzType != 0)
            {
                output.gi(2, liveBzType);
            }
            if (!sid.equals(""))
            {
                output.gm(3, sid);
            }
            if (!ssid.equals(""))
            {
                output.gm(4, ssid);
            }
            if (!extend.equals(""))
            {
                output.gm(5, extend);
            }
            super.ju(output);
        }

        protected int jt()
        {
            int size = super.jt();
            if (baseReq != null)
            {
                size += CodedOutputByteBufferNano.hy(1, baseReq);
            }
            if (liveBzType != 0)
            {
                size += CodedOutputByteBufferNano.hs(2, liveBzType);
            }
            if (!sid.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(3, sid);
            }
            if (!ssid.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(4, ssid);
            }
            if (!extend.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(5, extend);
            }
            return size;
        }

        public CheckLivePermissionReq mergeFrom(a_2 input)
                throws IOException
        {
            while (true)
            {
                int tag = input.ek();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!n.pa(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        if (baseReq == null)
                        {
                            baseReq = new Lpfm2ClientBase.BaseReq();
                        }
                        input.ey(baseReq);
                        break;
                    }
                    // 16 = (2 << 3) | 0, which makes liveBzType field 2 in this message.
                    case 16:
                    {
                        // No range check applies here, so any int is stored in liveBzType.
                        liveBzType = input.es();
                        break;
                    }
                    case 26:
                    {
                        sid = input.ew();
                        break;
                    }
                    case 34:
                    {
                        ssid = input.ew();
                        break;
                    }
                    case 42:
                    {
                        extend = input.ew();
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
     * Has the same two fields with the same numbers as EndLiveResp, so bytes of one decode as the
     * other.
     */
    final class CheckLivePermissionResp extends k
    {
        private static volatile CheckLivePermissionResp[] _emptyArray;
        public Lpfm2ClientBase.BaseResp baseResp;
        public String extend;
        public static final int min = 6;
        public static final int max = 1018;
        public static final int none = 0;

        @Override
        public k nw(a_2 input)
                throws IOException
        {
            return mergeFrom(input);
        }

        public static CheckLivePermissionResp[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (g.ms)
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

        public CheckLivePermissionResp clear()
        {
            baseResp = null;
            extend = "";
            nt = -1;
            return this;
        }

        public void ju(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (baseResp != null)
            {
                output.go(1, baseResp);
            }
            if (!extend.equals(""))
            {
                output.gm(2, extend);
            }
            super.ju(output);
        }

        protected int jt()
        {
            int size = super.jt();
            if (baseResp != null)
            {
                size += CodedOutputByteBufferNano.hy(1, baseResp);
            }
            if (!extend.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(2, extend);
            }
            return size;
        }

        public CheckLivePermissionResp mergeFrom(a_2 input)
                throws IOException
        {
            while (true)
            {
                int tag = input.ek();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!n.pa(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        if (baseResp == null)
                        {
                            baseResp = new Lpfm2ClientBase.BaseResp();
                        }
                        input.ey(baseResp);
                        break;
                    }
                    case 18:
                    {
                        extend = input.ew();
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
     * Carries no baseReq, so sid is field 1. Its numbering is shifted down by one compared with
     * StartLiveReq, where sid is field 2.
     */
    final class EditLiveChannelInfoReq extends k
    {
        private static volatile EditLiveChannelInfoReq[] _emptyArray;
        public String sid;
        public String ssid;
        public String title;
        public String uploadCoverUrl;
        public static final int min = 7;
        public static final int max = 1018;
        public static final int none = 0;

        @Override
        public k nw(a_2 input)
                throws IOException
        {
            return mergeFrom(input);
        }

        public static EditLiveChannelInfoReq[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (g.ms)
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

        public EditLiveChannelInfoReq clear()
        {
            sid = "";
            ssid = "";
            title = "";
            uploadCoverUrl = "";
            nt = -1;
            return this;
        }

        public void ju(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (!sid.equals(""))
            {
                output.gm(1, sid);
            }
            if (!ssid.equals(""))
            {
                output.gm(2, ssid);
            }
            if (!title.equals(""))
            {
                output.gm(3, title);
            }
            if (!uploadCoverUrl.equals(""))
            {
                output.gm(4, uploadCoverUrl);
            }
            super.ju(output);
        }

        protected int jt()
        {
            int size = super.jt();
            if (!sid.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(1, sid);
            }
            if (!ssid.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(2, ssid);
            }
            if (!title.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(3, title);
            }
            if (!uploadCoverUrl.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(4, uploadCoverUrl);
            }
            return size;
        }

        public EditLiveChannelInfoReq mergeFrom(a_2 input)
                throws IOException
        {
            while (true)
            {
                int tag = input.ek();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!n.pa(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    // Tag 10 here is sid, a string, not a nested message as in the classes that
                    // start with baseReq.
                    case 10:
                    {
                        sid = input.ew();
                        break;
                    }
                    case 18:
                    {
                        ssid = input.ew();
                        break;
                    }
                    case 26:
                    {
                        title = input.ew();
                        break;
                    }
                    case 34:
                    {
                        uploadCoverUrl = input.ew();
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
     * message is empty apart from anything super.ju adds.
     */
    final class EditLiveChannelInfoResp extends k
    {
        private static volatile EditLiveChannelInfoResp[] _emptyArray;
        public Lpfm2ClientBase.BaseResp baseResp;
        public static final int min = 8;
        public static final int max = 1018;
        public static final int none = 0;

        @Override
        public k nw(a_2 input)
                throws IOException
        {
            return mergeFrom(input);
        }

        public static EditLiveChannelInfoResp[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (g.ms)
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
            nt = -1;
            return this;
        }

        public void ju(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (baseResp != null)
            {
                output.go(1, baseResp);
            }
            super.ju(output);
        }

        protected int jt()
        {
            int size = super.jt();
            if (baseResp != null)
            {
                size += CodedOutputByteBufferNano.hy(1, baseResp);
            }
            return size;
        }

        public EditLiveChannelInfoResp mergeFrom(a_2 input)
                throws IOException
        {
            while (true)
            {
                int tag = input.ek();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!n.pa(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        if (baseResp == null)
                        {
                            baseResp = new Lpfm2ClientBase.BaseResp();
                        }
                        input.ey(baseResp);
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
                return "EditLiveChannelInfoResp";
            }
            else
            {
                return content;
            }
        }
    }


    /**
     * EndLiveUnicast and EndLiveBroadcast have the same seven fields with the same numbers and
     * types, so bytes of one decode as the other. Only the class and its min constant tell them
     * apart.
     */
    final class EndLiveUnicast extends k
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

        @Override
        public k nw(a_2 input)
                throws IOException
        {
            return mergeFrom(input);
        }

        public static EndLiveUnicast[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (g.ms)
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

        public EndLiveUnicast clear()
        {
            endLiveType = 0;
            uid = 0L;
            sid = "";
            ssid = "";
            reason = "";
            extend = "";
            timestamp = 0L;
            nt = -1;
            return this;
        }

        public void ju(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (endLiveType != 0)
            {
                output.gi(1, endLiveType);
            }
            // A uid or timestamp of 0 is not written and decodes as 0, so it cannot be told apart
            // from an absent one.
            if (uid != 0L)
            {
                output.gh(2, uid);
            }
            if (!sid.equals(""))
            {
                output.gm(3, sid);
            }
            if (!ssid.equals(""))
            {
                output.gm(4, ssid);
            }
            if (!reason.equals(""))
            {
                output.gm(5, reason);
            }
            if (!extend.equals(""))
            {
                output.gm(6, extend);
            }
            if (timestamp != 0L)
            {
                output.gh(7, timestamp);
            }
            super.ju(output);
        }

        protected int jt()
        {
            int size = super.jt();
            if (endLiveType != 0)
            {
                size += CodedOutputByteBufferNano.hs(1, endLiveType);
            }
            if (uid != 0L)
            {
                size += CodedOutputByteBufferNano.hr(2, uid);
            }
            if (!sid.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(3, sid);
            }
            if (!ssid.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(4, ssid);
            }
            if (!reason.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(5, reason);
            }
            if (!extend.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(6, extend);
            }
            if (timestamp != 0L)
            {
                size += CodedOutputByteBufferNano.hr(7, timestamp);
            }
            return size;
        }

        public EndLiveUnicast mergeFrom(a_2 input)
                throws IOException
        {
            while (true)
            {
                int tag = input.ek();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!n.pa(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 8:
                    {
                        // endLiveType accepts 0 through 12. Any other value is dropped through the
                        // continue, and the field keeps its previous value.
                        final int value = input.es();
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
                    // 16 = (2 << 3) | 0, so uid travels as a varint.
                    case 16:
                    {
                        uid = input.er();
                        break;
                    }
                    case 26:
                    {
                        sid = input.ew();
                        break;
                    }
                    case 34:
                    {
                        ssid = input.ew();
                        break;
                    }
                    case 42:
                    {
                        reason = input.ew();
                        break;
                    }
                    case 50:
                    {
                        extend = input.ew();
                        break;
                    }
                    // 56 = (7 << 3) | 0, so timestamp travels as a varint.
                    case 56:
                    {
                        timestamp = input.er();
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
     * Same layout as EndLiveUnicast. Any change to the field numbers or accepted endLiveType
     * values must be made in both classes to keep them in step.
     */
    final class EndLiveBroadcast extends k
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

        @Override
        public k nw(a_2 input)
                throws IOException
        {
            return mergeFrom(input);
        }

        public static EndLiveBroadcast[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (g.ms)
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

        public EndLiveBroadcast clear()
        {
            endLiveType = 0;
            uid = 0L;
            sid = "";
            ssid = "";
            reason = "";
            extend = "";
            timestamp = 0L;
            nt = -1;
            return this;
        }

        public void ju(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (endLiveType != 0)
            {
                output.gi(1, endLiveType);
            }
            if (uid != 0L)
            {
                output.gh(2, uid);
            }
            if (!sid.equals(""))
            {
                output.gm(3, sid);
            }
            if (!ssid.equals(""))
            {
                output.gm(4, ssid);
            }
            if (!reason.equals(""))
            {
                output.gm(5, reason);
            }
            if (!extend.equals(""))
            {
                output.gm(6, extend);
            }
            if (timestamp != 0L)
            {
                output.gh(7, timestamp);
            }
            super.ju(output);
        }

        protected int jt()
        {
            int size = super.jt();
            if (endLiveType != 0)
            {
                size += CodedOutputByteBufferNano.hs(1, endLiveType);
            }
            if (uid != 0L)
            {
                size += CodedOutputByteBufferNano.hr(2, uid);
            }
            if (!sid.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(3, sid);
            }
            if (!ssid.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(4, ssid);
            }
            if (!reason.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(5, reason);
            }
            if (!extend.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(6, extend);
            }
            if (timestamp != 0L)
            {
                size += CodedOutputByteBufferNano.hr(7, timestamp);
            }
            return size;
        }

        public EndLiveBroadcast mergeFrom(a_2 input)
                throws IOException
        {
            while (true)
            {
                int tag = input.ek();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!n.pa(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 8:
                    {
                        // Same rule as in EndLiveUnicast: 0 through 12 are stored, and any other
                        // value is dropped, leaving endLiveType unchanged.
                        final int value = input.es();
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
                        uid = input.er();
                        break;
                    }
                    case 26:
                    {
                        sid = input.ew();
                        break;
                    }
                    case 34:
                    {
                        ssid = input.ew();
                        break;
                    }
                    case 42:
                    {
                        reason = input.ew();
                        break;
                    }
                    case 50:
                    {
                        extend = input.ew();
                        break;
                    }
                    case 56:
                    {
                        timestamp = input.er();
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
     * Holds a single long, marks, as field 1.
     */
    final class PrepareStartLiveDataReq extends k
    {
        private static volatile PrepareStartLiveDataReq[] _emptyArray;
        public long marks;
        public static final int min = 9;
        public static final int max = 1018;
        public static final int none = 0;

        @Override
        public k nw(a_2 input)
                throws IOException
        {
            return mergeFrom(input);
        }

        public static PrepareStartLiveDataReq[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (g.ms)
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
            nt = -1;
            return this;
        }

        public void ju(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (marks != 0L)
            {
                output.gh(1, marks);
            }
            super.ju(output);
        }

        protected int jt()
        {
            int size = super.jt();
            if (marks != 0L)
            {
                size += CodedOutputByteBufferNano.hr(1, marks);
            }
            return size;
        }

        public PrepareStartLiveDataReq mergeFrom(a_2 input)
                throws IOException
        {
            while (true)
            {
                int tag = input.ek();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!n.pa(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    // 8 = (1 << 3) | 0, field 1 as a varint.
                    case 8:
                    {
                        marks = input.er();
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
     * Field 3 is a repeated ChannelInfo. The other fields are single values numbered 1, 2, 4 and
     * 5.
     */
    final class PrepareStartLiveDataResp extends k
    {
        private static volatile PrepareStartLiveDataResp[] _emptyArray;
        public Lpfm2ClientBase.BaseResp baseResp;
        public String title;
        public Lpfm2ClientChannel.ChannelInfo[] channelInfos;
        public long livingTerminal;
        public String cover;
        public static final int min = 10;
        public static final int max = 1018;
        public static final int none = 0;

        @Override
        public k nw(a_2 input)
                throws IOException
        {
            return mergeFrom(input);
        }

        public static PrepareStartLiveDataResp[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (g.ms)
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

        public PrepareStartLiveDataResp clear()
        {
            baseResp = null;
            title = "";
            // Every cleared message points at the same zero-length array from
            // ChannelInfo.emptyArray(). It has no slots, so filling channelInfos always means
            // assigning a new array.
            channelInfos = Lpfm2ClientChannel.ChannelInfo.emptyArray();
            livingTerminal = 0L;
            cover = "";
            nt = -1;
            return this;
        }

        public void ju(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (baseResp != null)
            {
                output.go(1, baseResp);
            }
            if (!title.equals(""))
            {
                output.gm(2, title);
            }
            // A null or zero-length array writes nothing for field 3. Null slots are skipped here
            // and in jt alike, so they are neither written nor counted.
            if (channelInfos != null && channelInfos.length > 0)
            {
                for (int i = 0; i < channelInfos.length; i++)
                {
                    Lpfm2ClientChannel.ChannelInfo element = channelInfos[i];
                    if (element != null)
                    {
                        output.go(3, element);
                    }
                }
            }
            if (livingTerminal != 0L)
            {
                output.gh(4, livingTerminal);
            }
            if (!cover.equals(""))
            {
                output.gm(5, cover);
            }
            super.ju(output);
        }

        protected int jt()
        {
            int size = super.jt();
            if (baseResp != null)
            {
                size += CodedOutputByteBufferNano.hy(1, baseResp);
            }
            if (!title.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(2, title);
            }
            if (channelInfos != null && channelInfos.length > 0)
            {
                for (int i = 0; i < channelInfos.length; i++)
                {
                    Lpfm2ClientChannel.ChannelInfo element = channelInfos[i];
                    if (element != null)
                    {
                        size += CodedOutputByteBufferNano.hy(3, element);
                    }
                }
            }
            if (livingTerminal != 0L)
            {
                size += CodedOutputByteBufferNano.hr(4, livingTerminal);
            }
            if (!cover.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(5, cover);
            }
            return size;
        }

        public PrepareStartLiveDataResp mergeFrom(a_2 input)
                throws IOException
        {
            while (true)
            {
                int tag = input.ek();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!n.pa(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        if (baseResp == null)
                        {
                            baseResp = new Lpfm2ClientBase.BaseResp();
                        }
                        input.ey(baseResp);
                        break;
                    }
                    case 18:
                    {
                        title = input.ew();
                        break;
                    }
                    case 26:
                    {
                        // Entries read here are added after the ones already in channelInfos, so
                        // merging appends instead of replacing. Example: 2 existing entries and a
                        // tagArrarySize of 3 give newSize 5. Indices 0 and 1 are copied, and
                        // indices 2 to 4 are parsed here.
                        int tagArrarySize = n.pb(input, 26);
                        // A null channelInfos counts as 0 elements here, the same as the empty
                        // array that clear() sets.
                        int count = channelInfos == null ? 0 : channelInfos.length;
                        int newSize = tagArrarySize + count;
                        Lpfm2ClientChannel.ChannelInfo[] newArray = new Lpfm2ClientChannel.ChannelInfo[newSize];
                        if (count != 0)
                        {
                            // The copy is skipped when count is 0, so a null channelInfos is never
                            // dereferenced.
                            System.arraycopy(channelInfos, 0, newArray, 0, count);
                        }
                        // Each element except the last is followed by an input.ek() call. The last
                        // one is not, because the outer loop makes that call next. With count 2
                        // and newSize 5, this loop fills indices 2 and 3 and calls ek() twice, and
                        // index 4 is filled below.
                        for (; count < newSize - 1; count++)
                        {
                            newArray[count] = new Lpfm2ClientChannel.ChannelInfo();
                            input.ey(newArray[count]);
                            input.ek();
                        }
                        // After the loop, count equals newSize - 1, the last index of newArray.
                        newArray[count] = new Lpfm2ClientChannel.ChannelInfo();
                        input.ey(newArray[count]);
                        // channelInfos is only reassigned after every new element has been parsed.
                        // If input.ey throws partway through, the field still holds the old array.
                        channelInfos = newArray;
                        break;
                    }
                    // 32 = (4 << 3) | 0, so livingTerminal travels as a varint.
                    case 32:
                    {
                        livingTerminal = input.er();
                        break;
                    }
                    case 42:
                    {
                        cover = input.ew();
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
     * Holds a single string, title, as field 1. An empty title is not written.
     */
    final class SetLivingTitleReq extends k
    {
        private static volatile SetLivingTitleReq[] _emptyArray;
        public String title;
        public static final int min = 11;
        public static final int max = 1018;
        public static final int none = 0;

        @Override
        public k nw(a_2 input)
                throws IOException
        {
            return mergeFrom(input);
        }

        public static SetLivingTitleReq[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (g.ms)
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
            nt = -1;
            return this;
        }

        public void ju(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (!title.equals(""))
            {
                output.gm(1, title);
            }
            super.ju(output);
        }

        protected int jt()
        {
            int size = super.jt();
            if (!title.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(1, title);
            }
            return size;
        }

        public SetLivingTitleReq mergeFrom(a_2 input)
                throws IOException
        {
            while (true)
            {
                int tag = input.ek();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!n.pa(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        title = input.ew();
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
     * Has two fields: baseResp as field 1 and currentTitle as field 2.
     */
    final class SetLivingTitleResp extends k
    {
        private static volatile SetLivingTitleResp[] _emptyArray;
        public Lpfm2ClientBase.BaseResp baseResp;
        public String currentTitle;
        public static final int min = 12;
        public static final int max = 1018;
        public static final int none = 0;

        @Override
        public k nw(a_2 input)
                throws IOException
        {
            return mergeFrom(input);
        }

        public static SetLivingTitleResp[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (g.ms)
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

        public SetLivingTitleResp clear()
        {
            baseResp = null;
            currentTitle = "";
            nt = -1;
            return this;
        }

        public void ju(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (baseResp != null)
            {
                output.go(1, baseResp);
            }
            if (!currentTitle.equals(""))
            {
                output.gm(2, currentTitle);
            }
            super.ju(output);
        }

        protected int jt()
        {
            int size = super.jt();
            if (baseResp != null)
            {
                size += CodedOutputByteBufferNano.hy(1, baseResp);
            }
            if (!currentTitle.equals(""))
            {
                size += CodedOutputByteBufferNano.hw(2, currentTitle);
            }
            return size;
        }

        public SetLivingTitleResp mergeFrom(a_2 input)
                throws IOException
        {
            while (true)
            {
                int tag = input.ek();
                switch (tag)
                {
                    case 0:
                        return this;
                    default:
                    {
                        if (!n.pa(input, tag))
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        if (baseResp == null)
                        {
                            baseResp = new Lpfm2ClientBase.BaseResp();
                        }
                        input.ey(baseResp);
                        break;
                    }
                    case 18:
                    {
                        currentTitle = input.ew();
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
                return "SetLivingTitleResp";
            }
            else
            {
                return content;
            }
        }
    }
}
