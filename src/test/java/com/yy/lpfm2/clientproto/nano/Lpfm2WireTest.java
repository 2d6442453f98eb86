/*
 * Round-trip tests for the lpfm2 nano protobuf messages: each test fills a message, encodes it
 * with MessageNano.toByteArray, decodes it into a fresh instance through roundTrip and compares
 * field by field. The builders user and baseResp fill fixed values, and assertBaseResp checks
 * exactly those values, so every response that nests a BaseResp is checked the same way. The
 * values cross encoding limits: negative and beyond-32-bit integers, nested and repeated messages,
 * and string maps.
 */
package com.yy.lpfm2.clientproto.nano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.nano.MessageNano;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Each lpfm2 file: a filled message, encoded and decoded again, gives the same fields. */
public class Lpfm2WireTest {

    /**
     * Merges the encoded bytes into into and returns that same object, so into must be a fresh
     * instance; merging over already set fields would mix old values with decoded ones.
     */
    static <T extends MessageNano> T roundTrip(MessageNano msg, T into) throws Exception {
        return MessageNano.mergeFrom(into, MessageNano.toByteArray(msg));
    }

    /**
     * Every string derives from uid, so a decoded user can be checked from its uid alone; user(9)
     * gives nickName nick9.
     */
    static Lpfm2ClientUser.UserInfo user(long uid) {
        Lpfm2ClientUser.UserInfo u = new Lpfm2ClientUser.UserInfo();
        u.uid = uid;
        u.nickName = "nick" + uid;
        u.avatarUrl = "http://a/" + uid;
        return u;
    }

    /**
     * These are the values assertBaseResp expects; changing one here means changing it there too.
     */
    static Lpfm2ClientBaseCommon.BaseResp baseResp() {
        Lpfm2ClientBaseCommon.BaseResp r = new Lpfm2ClientBaseCommon.BaseResp();
        // assertBaseResp expects -3 here, so the test also pins this constant's value.
        r.code = Lpfm2ClientBaseCommon.CRC_SERVER_BUSY;
        r.message = "busy";
        // Above the 32-bit range, so the field must survive as a 64-bit value.
        r.timestamp = 1700000000123L;
        r.bzCode = 10004;
        r.bzMessage = "punished";
        return r;
    }

    static void assertBaseResp(Lpfm2ClientBaseCommon.BaseResp r) {
        assertEquals(-3, r.code);
        assertEquals("busy", r.message);
        assertEquals(1700000000123L, r.timestamp);
        assertEquals(10004, r.bzCode);
        assertEquals("punished", r.bzMessage);
    }

    @Test
    public void baseCommonAndUser() throws Exception {
        Lpfm2ClientBaseCommon.BaseReq req = new Lpfm2ClientBaseCommon.BaseReq();
        req.country = "CN";
        req.city = "GZ";
        req.latitude = "23.1";
        // Only three request fields are set; the others stay at their defaults.
        Lpfm2ClientBaseCommon.BaseReq req2 = roundTrip(req, new Lpfm2ClientBaseCommon.BaseReq());
        assertEquals("CN", req2.country);
        assertEquals("GZ", req2.city);
        assertEquals("23.1", req2.latitude);
        // An unset string field decodes as the empty string, not null.
        assertEquals("", req2.province);
        assertBaseResp(roundTrip(baseResp(), new Lpfm2ClientBaseCommon.BaseResp()));

        // A negative uid must survive the trip; the nickname becomes nick-42 by plain string
        // concatenation.
        Lpfm2ClientUser.UserInfo u = roundTrip(user(-42L), new Lpfm2ClientUser.UserInfo());
        assertEquals(-42L, u.uid);
        assertEquals("nick-42", u.nickName);
        assertEquals("http://a/-42", u.avatarUrl);
    }

    @Test
    public void channel() throws Exception {
        Lpfm2ClientChannel.BindChannelResp resp = new Lpfm2ClientChannel.BindChannelResp();
        resp.baseResp = baseResp();
        resp.channelInfo = new Lpfm2ClientChannel.ChannelInfo();
        resp.channelInfo.sid = "100";
        resp.channelInfo.ssid = "200";
        // 5000000000 exceeds the 32-bit signed maximum of 2147483647.
        resp.channelInfo.uid = 5000000000L;
        resp.channelInfo.shortSid = "7";
        resp.channelInfo.bzExtend = new HashMap<>();
        resp.channelInfo.bzExtend.put("k", "v");
        Lpfm2ClientChannel.BindChannelResp back = roundTrip(resp, new Lpfm2ClientChannel.BindChannelResp());
        assertBaseResp(back.baseResp);
        assertEquals("100", back.channelInfo.sid);
        assertEquals("200", back.channelInfo.ssid);
        assertEquals(5000000000L, back.channelInfo.uid);
        assertEquals("7", back.channelInfo.shortSid);
        assertEquals("v", back.channelInfo.bzExtend.get("k"));
    }

    @Test
    public void config() throws Exception {
        Lpfm2ClientConfig.GetConfigByKeysResp resp = new Lpfm2ClientConfig.GetConfigByKeysResp();
        resp.baseResp = baseResp();
        resp.configs = new HashMap<>();
        resp.configs.put("a", "1");
        resp.configs.put("b", "2");
        Lpfm2ClientConfig.GetConfigByKeysResp back = roundTrip(resp, new Lpfm2ClientConfig.GetConfigByKeysResp());
        assertBaseResp(back.baseResp);
        // Map equality compares entries, so the order in which the decoded map holds its keys does
        // not matter.
        assertEquals(resp.configs, back.configs);
    }

    @Test
    public void heartbeat() throws Exception {
        Lpfm2ClientHeartbeat.HeartbeatReq req = new Lpfm2ClientHeartbeat.HeartbeatReq();
        req.sid = "1";
        req.ssid = "2";
        req.heartbeatType = 1;
        req.backgroundFlag = 1;
        req.extend = "{}";
        Lpfm2ClientHeartbeat.HeartbeatReq back = roundTrip(req, new Lpfm2ClientHeartbeat.HeartbeatReq());
        assertEquals("1", back.sid);
        assertEquals("2", back.ssid);
        assertEquals(1, back.heartbeatType);
        assertEquals(1, back.backgroundFlag);
        assertEquals("{}", back.extend);
        Lpfm2ClientHeartbeat.HeartbeatResp resp = new Lpfm2ClientHeartbeat.HeartbeatResp();
        resp.baseResp = baseResp();
        resp.interval = 15;
        // A scalar field is set alongside the nested BaseResp, so both kinds of response field are
        // checked.
        Lpfm2ClientHeartbeat.HeartbeatResp resp2 = roundTrip(resp, new Lpfm2ClientHeartbeat.HeartbeatResp());
        assertBaseResp(resp2.baseResp);
        assertEquals(15, resp2.interval);
    }

    @Test
    public void liveinterconnect() throws Exception {
        Lpfm2ClientLiveinterconnect.InviteLiveInterconnectUnicast u = new Lpfm2ClientLiveinterconnect.InviteLiveInterconnectUnicast();
        u.connectId = "c1";
        u.inviteId = 77L;
        u.inviterSid = "10";
        u.inviterUserInfo = user(9L);
        u.isCancelInvite = true;
        u.timeoutSeconds = 30;
        u.timestamp = 123456789012L;
        Lpfm2ClientLiveinterconnect.InviteLiveInterconnectUnicast back =
                roundTrip(u, new Lpfm2ClientLiveinterconnect.InviteLiveInterconnectUnicast());
        assertEquals("c1", back.connectId);
        assertEquals(77L, back.inviteId);
        assertEquals("10", back.inviterSid);
        // The nested UserInfo decodes as a whole message: its uid and the nickname derived from it
        // both arrive.
        assertEquals(9L, back.inviterUserInfo.uid);
        assertEquals("nick9", back.inviterUserInfo.nickName);
        assertTrue(back.isCancelInvite);
        assertEquals(30, back.timeoutSeconds);
        assertEquals(123456789012L, back.timestamp);

        Lpfm2ClientLiveinterconnect.GetApplyConnectListResp list = new Lpfm2ClientLiveinterconnect.GetApplyConnectListResp();
        list.baseResp = baseResp();
        // Two repeated entries are built from user(1) and user(2), with extend e0 and e1; checking
        // index 1 for uid 2 and e1 shows the order is kept.
        list.applyInfoList = new Lpfm2ClientLiveinterconnect.ApplyInfo[2];
        for (int i = 0; i < 2; i++) {
            list.applyInfoList[i] = new Lpfm2ClientLiveinterconnect.ApplyInfo();
            list.applyInfoList[i].user = user(i + 1);
            list.applyInfoList[i].extend = "e" + i;
        }
        Lpfm2ClientLiveinterconnect.GetApplyConnectListResp list2 =
                roundTrip(list, new Lpfm2ClientLiveinterconnect.GetApplyConnectListResp());
        assertBaseResp(list2.baseResp);
        assertEquals(2, list2.applyInfoList.length);
        assertEquals(2L, list2.applyInfoList[1].user.uid);
        assertEquals("e1", list2.applyInfoList[1].extend);
    }

    @Test
    public void livepublish() throws Exception {
        Lpfm2ClientLivepublish.StartLiveResp resp = new Lpfm2ClientLivepublish.StartLiveResp();
        resp.baseResp = baseResp();
        resp.streamToken = "tok";
        resp.sid = "1";
        resp.ssid = "2";
        resp.yySpecialParam = new Lpfm2ClientLivepublish.YyStartLiveSpecialParam();
        resp.yySpecialParam.pid = "p";
        Map<String, String> auth = new HashMap<>();
        auth.put("x", "y");
        resp.streamAuthExtend = auth;
        Lpfm2ClientLivepublish.StartLiveResp back = roundTrip(resp, new Lpfm2ClientLivepublish.StartLiveResp());
        assertBaseResp(back.baseResp);
        assertEquals("tok", back.streamToken);
        assertEquals("1", back.sid);
        assertEquals("2", back.ssid);
        assertEquals("p", back.yySpecialParam.pid);
        assertEquals(auth, back.streamAuthExtend);
    }

    @Test
    public void liveroom() throws Exception {
        Lpfm2ClientLiveroom.LiveRoomInfo info = new Lpfm2ClientLiveroom.LiveRoomInfo();
        info.channelLiveInfo = new Lpfm2ClientLiveroom.ChannelLiveInfo();
        info.channelLiveInfo.owUser = user(3L);
        info.channelLiveInfo.title = "room";
        info.channelLiveInfo.liveStartTime = 1700000000L;
        // A one-element repeated field: the decoded array must have length 1, not be empty.
        info.livePublishInfos = new Lpfm2ClientLiveroom.LivePublishInfo[] {new Lpfm2ClientLiveroom.LivePublishInfo()};
        info.livePublishInfos[0].user = user(4L);
        info.livePublishInfos[0].sid = "s";
        Lpfm2ClientLiveroom.LiveRoomInfo back = roundTrip(info, new Lpfm2ClientLiveroom.LiveRoomInfo());
        // Two users at two depths, uid 3 in channelLiveInfo and uid 4 in the publish list, so
        // swapping them would fail.
        assertEquals(3L, back.channelLiveInfo.owUser.uid);
        assertEquals("room", back.channelLiveInfo.title);
        assertEquals(1700000000L, back.channelLiveInfo.liveStartTime);
        assertEquals(1, back.livePublishInfos.length);
        assertEquals(4L, back.livePublishInfos[0].user.uid);
        assertEquals("s", back.livePublishInfos[0].sid);
    }
}
