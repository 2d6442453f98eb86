/*
 * Checks that the protobuf-nano message classes for stats, stream info and line addresses keep
 * their fields across an encode and decode. Each test fills a message tree, passes it through
 * roundTrip into a fresh object, and compares chosen fields of the result. addr builds the line
 * entries that the stream and line tests share. The tests cover values wider than 32 bits,
 * negative and signed-byte values, maps whose values are messages, repeated messages, an unset
 * sub-message and a packed repeated field. The last test writes raw bytes by hand to show that
 * tags the decoder does not know are passed over.
 */
package tv.athena.live.streambase.protocol.nano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientBaseCommon;

import java.util.HashMap;

import org.junit.Test;

/** ProtocolMessages, StreamProtos and AvpProto: filled, encoded and decoded again give the same fields. */
public class StreamProtocolWireTest {

    /**
     * Serializes msg to bytes and merges them into `into`, returning that same object with the
     * decoded fields. Merging adds to whatever the target already holds, so callers pass a freshly
     * built one; otherwise repeated fields would be appended to old entries.
     */
    static <T extends MessageNano> T roundTrip(MessageNano msg, T into) throws Exception {
        return MessageNano.mergeFrom(into, MessageNano.toByteArray(msg));
    }

    /**
     * Builds a line entry in which only lineNo and url vary and every other field takes a fixed
     * value, so avpProto can assert that each of them survives the trip.
     */
    static AvpProto.LineAddr addr(int lineNo, String url) {
        AvpProto.LineAddr a = new AvpProto.LineAddr();
        a.lineNo = lineNo;
        a.lineDetail = new AvpProto.LineDetail();
        a.lineDetail.url = url;
        a.lineDetail.urlId = 8;
        a.lineDetail.urlType = 1;
        a.lineDetail.isQuic = 0;
        a.reason = "r";
        a.stage = "s";
        a.weight = 60;
        return a;
    }

    @Test
    public void protocolMessages() throws Exception {
        ProtocolMessages.StatsReport h = new ProtocolMessages.StatsReport();
        // The timestamp is wider than 32 bits, so a reader that truncated it to int would fail
        // here.
        h.timestamp = 1700000000123L;
        h.userId = "42";
        h.channelId = "100";
        h.subChannelId = "200";
        h.durationMs = 5L;
        h.type = 102;
        h.appVersion = null; // the factory may leave it null: it is not written
        h.platform = 1;
        h.seq = 9L;
        ProtocolMessages.StatsReport back = roundTrip(h, new ProtocolMessages.StatsReport());
        assertEquals(1700000000123L, back.timestamp);
        assertEquals("42", back.userId);
        assertEquals("100", back.channelId);
        assertEquals("200", back.subChannelId);
        assertEquals(5L, back.durationMs);
        assertEquals(102, back.type);
        // Nothing was written for appVersion, so the fresh target keeps its empty-string default
        // rather than null.
        assertEquals("", back.appVersion);
        assertEquals(1, back.platform);
        assertEquals(9L, back.seq);
    }

    @Test
    public void streamProtos() throws Exception {
        StreamProtos.StreamInfo2 s = new StreamProtos.StreamInfo2();
        s.category = 3;
        s.mediaType = 2;
        s.streamName = "v1";
        s.attributes = "{\"gear\":1}";
        // Setting bit 33 gives 8589934592, which only a 64-bit field can carry.
        s.uid64 = 1L << 33;
        s.thunderStream = new ProtocolMessages.ThunderStream();
        s.thunderStream.thunderUid = "u";
        s.lineList = new AvpProto.LineList();
        s.lineList.lines = new AvpProto.LineListItem[] {new AvpProto.LineListItem()};
        s.lineList.lines[0].lineNo = 2;
        s.lineList.lines[0].printName = "line 2";

        StreamProtos.ConditionInfo cond = new StreamProtos.ConditionInfo();
        cond.attrCondition = new StreamProtos.IntegerCondition();
        cond.attrCondition.enumValues = new StreamProtos.IntegerCondition.Discrete();
        // The negative entry checks that the sign survives the varint form.
        cond.attrCondition.enumValues.values = new int[] {1, -2, 300};
        cond.listCondition = new StreamProtos.StringCondition();
        cond.listCondition.values = new String[] {"a", "b"};
        StreamProtos.StreamVisibilityRule rule = new StreamProtos.StreamVisibilityRule();
        rule.mediaTypeCondition = cond;
        rule.attributesCondition = new StreamProtos.AttrCondition();
        rule.attributesCondition.conditions = new HashMap<>();
        rule.attributesCondition.conditions.put("gear", cond);

        StreamProtos.QueryStreamInfoResp resp = new StreamProtos.QueryStreamInfoResp();
        resp.head = new ProtocolMessages.StatsReport();
        resp.head.seq = 4L;
        resp.result = 555;
        resp.channelStreamInfo = new StreamProtos.ChannelStreamInfo();
        resp.channelStreamInfo.version = 1234567890123L;
        // The same object sits in both slots, but decoding yields two separate elements; the
        // checks read the second one.
        resp.channelStreamInfo.streamInfos = new StreamProtos.StreamInfo2[] {s, s};
        resp.rules = new StreamProtos.QueryInfoRules();
        resp.rules.rules = new StreamProtos.StreamVisibilityRule[] {rule};
        resp.mediaData = new StreamProtos.MediaData();
        resp.mediaData.data = new byte[] {0, 1, -1};
        resp.avpInfoRes = new AvpProto.AvpInfoRes();
        resp.avpInfoRes.streamLineAddr = new HashMap<>();
        // The map values here are whole messages, so after decoding the url is read two levels
        // down.
        resp.avpInfoRes.streamLineAddr.put("key", addr(3, "http://cdn/x.flv"));

        StreamProtos.QueryStreamInfoResp back = roundTrip(resp, new StreamProtos.QueryStreamInfoResp());
        assertEquals(4L, back.head.seq);
        assertEquals(555, back.result);
        assertEquals(1234567890123L, back.channelStreamInfo.version);
        assertEquals(2, back.channelStreamInfo.streamInfos.length);
        StreamProtos.StreamInfo2 s2 = back.channelStreamInfo.streamInfos[1];
        assertEquals(3, s2.category);
        assertEquals(2, s2.mediaType);
        assertEquals("v1", s2.streamName);
        assertEquals("{\"gear\":1}", s2.attributes);
        assertEquals(1L << 33, s2.uid64);
        assertEquals("u", s2.thunderStream.thunderUid);
        assertEquals(2, s2.lineList.lines[0].lineNo);
        assertEquals("line 2", s2.lineList.lines[0].printName);
        StreamProtos.StreamVisibilityRule rule2 = back.rules.rules[0];
        assertArrayEquals(new int[] {1, -2, 300}, rule2.mediaTypeCondition.attrCondition.enumValues.values);
        assertArrayEquals(new String[] {"a", "b"}, rule2.mediaTypeCondition.listCondition.values);
        assertArrayEquals(new String[] {"a", "b"},
                rule2.attributesCondition.conditions.get("gear").listCondition.values);
        // categoryCondition was never set, so it is absent from the bytes and stays null in the
        // decoded rule.
        assertNull(rule2.categoryCondition);
        // The -1 byte checks that a bytes field keeps signed values unchanged.
        assertArrayEquals(new byte[] {0, 1, -1}, back.mediaData.data);
        assertEquals("http://cdn/x.flv", back.avpInfoRes.streamLineAddr.get("key").lineDetail.url);

        // a packed encoding of the repeated int field reads the same
        byte[] packed = {10, 4, 1, 2, (byte) 0xAC, 2};
        // mergeFrom has to accept the values as one length-delimited run, as well as in whatever
        // form toByteArray wrote above. The expected array ends in 300, a value that needs more
        // than one varint byte.
        StreamProtos.IntegerCondition.Discrete d =
                MessageNano.mergeFrom(new StreamProtos.IntegerCondition.Discrete(), packed);
        assertArrayEquals(new int[] {1, 2, 300}, d.values);
    }

    @Test
    public void avpProto() throws Exception {
        // Two entries sit in one list under one map key; the checks use the second to show that
        // order, and every fixed field from addr, come back.
        AvpProto.LineAddrList list = new AvpProto.LineAddrList();
        list.addresses = new AvpProto.LineAddr[] {addr(1, "a"), addr(2, "b")};
        AvpProto.AvpInfoResMulti multi = new AvpProto.AvpInfoResMulti();
        multi.streamLineAddrList = new HashMap<>();
        multi.streamLineAddrList.put("k", list);
        AvpProto.AvpInfoResMulti back = roundTrip(multi, new AvpProto.AvpInfoResMulti());
        AvpProto.LineAddr[] a = back.streamLineAddrList.get("k").addresses;
        assertEquals(2, a.length);
        assertEquals(2, a[1].lineNo);
        assertEquals("b", a[1].lineDetail.url);
        assertEquals(8, a[1].lineDetail.urlId);
        assertEquals(1, a[1].lineDetail.urlType);
        assertEquals(0, a[1].lineDetail.isQuic);
        assertEquals("r", a[1].reason);
        assertEquals("s", a[1].stage);
        assertEquals(60, a[1].weight);
    }

    /** Fields of every wire type that the decoder does not know are skipped; the known fields around them still read. */
    @Test
    public void unknownFieldsAreSkipped() throws Exception {
        // The 200-byte buffer is larger than the seven fields need; spaceLeft tells how much of it
        // went unused.
        byte[] buf = new byte[200];
        CodedOutputByteBufferNano out = CodedOutputByteBufferNano.newInstance(buf);
        out.writeString(1, "100");                 // known: channelId
        out.writeInt64(50, -7L);                   // unknown varint
        out.writeString(51, "unknown");            // unknown length-delimited
        out.writeFixed32(52, 5);                   // unknown fixed32
        out.writeFixed64(53, 6L);                  // unknown fixed64
        out.writeString(2, "200");                 // known: subChannelId
        out.writeInt64(3, 11L);                    // known: seq
        // Copying only the written prefix gives mergeFrom exactly the encoded message, with no
        // unused tail bytes.
        byte[] bytes = new byte[buf.length - out.spaceLeft()];
        System.arraycopy(buf, 0, bytes, 0, bytes.length);

        StreamProtos.BackupStreamLineBroadcast b =
                MessageNano.mergeFrom(new StreamProtos.BackupStreamLineBroadcast(), bytes);
        assertEquals("100", b.channelId);
        assertEquals("200", b.subChannelId);
        assertEquals(11L, b.seq);
        // lineInfo never appeared in the bytes, so it stays null.
        assertNull(b.lineInfo);

        // an lpfm2 decoder of the first commit does the same (fields 1 to 6 are strings there)
        Lpfm2ClientBaseCommon.BaseReq req = MessageNano.mergeFrom(new Lpfm2ClientBaseCommon.BaseReq(), bytes);
        assertEquals("100", req.country);
        assertEquals("200", req.province);
        assertEquals("", req.city); // field 3 came as a varint, which BaseReq does not know
    }
}
