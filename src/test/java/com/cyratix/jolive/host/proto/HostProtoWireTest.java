/*
 * Each test fills a nano protobuf message, encodes it with MessageNano.toByteArray, merges the
 * bytes into a fresh instance with MessageNano.mergeFrom, and compares the fields one by one. The
 * messages cover a header of ints and strings, a response with a string map, and a response with a
 * nested message holding 64-bit values.
 */
package com.cyratix.jolive.host.proto;

import static org.junit.Assert.assertEquals;

import com.cyratix.jolive.host.proto.service.user.UserMessages;
import com.google.protobuf.nano.MessageNano;

import java.util.HashMap;

import org.junit.Test;

/** ProtoConstants and UserMessages: a filled message, encoded and decoded again, gives the same fields. */
public class HostProtoWireTest {

    @Test
    public void protoConstants() throws Exception {
        ProtoConstants.Header2 h = new ProtoConstants.Header2();
        h.protocolVersion = 3;
        h.traceId = "t";
        h.userId = "42";
        h.messageType = 7;
        h.extra = "x";
        // Merging into a new, empty instance means every value checked below had to come from the
        // encoded bytes.
        ProtoConstants.Header2 back = MessageNano.mergeFrom(new ProtoConstants.Header2(), MessageNano.toByteArray(h));
        assertEquals(3, back.protocolVersion);
        assertEquals("t", back.traceId);
        assertEquals("42", back.userId);
        assertEquals(7, back.messageType);
        assertEquals("x", back.extra);
    }

    @Test
    public void userMessages() throws Exception {
        UserMessages.UserLoginV2Rs rs = new UserMessages.UserLoginV2Rs();
        rs.resultCode = 1;
        rs.resultMsg = "ok";
        rs.token = "tk";
        // A HashMap is assigned to extras before the entry a to b is put; that entry must survive
        // the round trip.
        rs.extras = new HashMap<>();
        rs.extras.put("a", "b");
        UserMessages.UserLoginV2Rs back = MessageNano.mergeFrom(new UserMessages.UserLoginV2Rs(), MessageNano.toByteArray(rs));
        assertEquals(1, back.resultCode);
        assertEquals("ok", back.resultMsg);
        assertEquals("tk", back.token);
        assertEquals("b", back.extras.get("a"));

        UserMessages.CreateUserRs cu = new UserMessages.CreateUserRs();
        // The nested UserBaseInfo is created before its fields are set. After decoding,
        // cu2.userBase is read with no null check, so it must come back filled.
        cu.userBase = new UserMessages.UserBaseInfo();
        // 1L shl 40 is 1099511627776, beyond the Int range, so the uid checks the full 64-bit
        // encoding; createTime 1700000000000 is also beyond the Int range.
        cu.userBase.uid = 1L << 40;
        cu.userBase.createTime = 1700000000000L;
        cu.userBase.userName = "n";
        UserMessages.CreateUserRs cu2 = MessageNano.mergeFrom(new UserMessages.CreateUserRs(), MessageNano.toByteArray(cu));
        assertEquals(1L << 40, cu2.userBase.uid);
        assertEquals(1700000000000L, cu2.userBase.createTime);
        assertEquals("n", cu2.userBase.userName);
    }
}
