/*
 * Encodes a filled ChannelGroup and a filled RouteInfo to bytes with MessageNano, merges each into
 * a fresh empty instance and checks the set fields come back. It covers plain fields, a repeated
 * nested message, a map entry and a single nested message.
 */
package app.proto;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.nano.MessageNano;

import java.util.HashMap;

import org.junit.Test;

import tv.athena.live.streambase.protocol.nano.ProtocolMessages;

/** A filled StreamMessages message, encoded and decoded again, gives the same fields. */
public class StreamMessagesTest {

    @Test
    public void roundTrip() throws Exception {
        StreamMessages.ChannelGroup group = new StreamMessages.ChannelGroup();
        group.type = 2;
        group.id = "{\"1\":30}";
        group.title = "cid";
        group.url = "sid";
        ProtocolMessages.ThunderStream ts = new ProtocolMessages.ThunderStream();
        ts.thunderUid = "u1";
        ts.thunderRoom = "r1";
        ts.streamType = 2;
        // The same ThunderStream instance is listed twice; a decoded length of two shows the
        // repeated field keeps both entries.
        group.members = new ProtocolMessages.ThunderStream[] {ts, ts};
        // mergeFrom fills the empty message passed in, so g holds only what was decoded from
        // group's bytes.
        StreamMessages.ChannelGroup g = MessageNano.mergeFrom(new StreamMessages.ChannelGroup(), MessageNano.toByteArray(group));
        assertEquals(2, g.type);
        assertEquals("{\"1\":30}", g.id);
        assertEquals("cid", g.title);
        assertEquals("sid", g.url);
        assertEquals(2, g.members.length);
        assertEquals("u1", g.members[1].thunderUid);
        assertEquals("r1", g.members[1].thunderRoom);
        assertEquals(2, g.members[1].streamType);

        StreamMessages.RouteInfo route = new StreamMessages.RouteInfo();
        route.status = StreamMessages.CODE_SERVER_ERROR;
        // A map field is filled through a new HashMap; the decoded message must give back the same
        // key and value.
        route.attributes = new HashMap<>();
        route.attributes.put("k", "v");
        route.extra = new ProtocolMessages.StatsReport();
        route.extra.seq = 99L;
        route.extra.channelId = "100";
        StreamMessages.RouteInfo r = MessageNano.mergeFrom(new StreamMessages.RouteInfo(), MessageNano.toByteArray(route));
        assertEquals(StreamMessages.CODE_SERVER_ERROR, r.status);
        assertEquals("v", r.attributes.get("k"));
        assertEquals(99L, r.extra.seq);
        assertEquals("100", r.extra.channelId);
    }
}
