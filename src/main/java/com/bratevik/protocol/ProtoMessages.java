/*
 * Decodes the server's binary signalling responses into plain Java objects, with one nested class
 * for each command id. Each response class sets its cmdId in its constructor and overrides
 * unmarshal. That method first calls BaseMessage.unmarshal to read the shared header, then pops
 * its own fields one after another in a fixed wire order, so moving any pop misreads every field
 * after it. Repeated records are read as count-prefixed loops, and several outer counts go through
 * checkCount before an array is allocated. MediaInfo and TagInfo are keyed attribute holders
 * shared by several responses, and mapErrorCode turns command ids into a second numeric code
 * range.
 */
package com.bratevik.protocol;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.bratevik.base.Marshallable;
import com.bratevik.base.SignalMessage;
import com.bratevik.utils.NumberUtils;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Has no instance state: it only groups the static helpers and the nested static message types
 * that callers reach through the outer class name.
 */
public class ProtoMessages {

    /**
     * Rejects a decoded element count before it sizes an array: a negative count, a null buffer or
     * a count above the total byte length of the whole message throws BufferUnderflowException.
     * The bound is data.length, not the bytes still unread, so with a 20-byte message a count of
     * 20 passes and 21 throws.
     */
    private static int checkCount(int count, byte[] data) {
        if (count < 0 || data == null || count > data.length) {
            throw new BufferUnderflowException();
        }
        return count;
    }

    /**
     * Maps a command id (the inputs match values in CmdIds) to a code in the 20000 range. Most
     * cases add 10000, so 10042 gives 20042, and 3 and 39 get 20000 added. A few cases break that
     * pattern: 41 gives 20067, 10019 gives 20036 and 10031 gives 20068, so any new case needs its
     * value checked rather than derived.
     */
    public static int mapErrorCode(int errorCode) {
        switch (errorCode) {
            case 3:
                return 20003;
            case 39:
                return 20039;
            case 41:
                return 20067;
            case 10001:
                return 20001;
            case 10002:
                return 20002;
            case 10006:
                return 20006;
            case 10011:
                return 20011;
            case 10012:
                return 20012;
            case 10013:
                return 20013;
            case 10014:
                return 20014;
            case 10015:
                return 20015;
            case 10016:
                return 20016;
            case 10017:
                return 20017;
            case 10018:
                return 20018;
            case 10019:
                return 20036;
            case 10030:
                return 20030;
            case 10031:
                return 20068;
            case 10032:
                return 20032;
            case 10040:
                return 20040;
            case 10041:
                return 20041;
            case 10042:
                return 20042;
            case 10043:
                return 20043;
            case 10044:
                return 20044;
            case 10045:
                return 20045;
            case 10046:
                return 20046;
            case 10047:
                return 20047;
            case 10048:
                return 20048;
            case 10049:
                return 20049;
            case 10050:
                return 20050;
            case 10051:
                return 20051;
            case 10052:
                return 20052;
            case 10053:
                return 20053;
            case 10054:
                return 20054;
            case 10055:
                return 20055;
            case 10056:
                return 20056;
            case 10057:
                return 20057;
            case 10058:
                return 20058;
            case 10059:
                return 20059;
            case 10060:
                return 20060;
            case 10061:
                return 20061;
            case 10062:
                return 20062;
            case 10063:
                return 20063;
            case 10064:
                return 20064;
            case 10065:
                return 20065;
            case 10066:
                return 20066;
            // Any id not listed returns 0, including the CmdIds values 10003, 10004, 10005 and
            // 10007 to 10010, so callers must treat 0 as "no mapped code".
            default:
                return 0;
        }
    }

    /**
     * Response for command 39, carrying the user id, the sub channel id and an int result after
     * the common header.
     */
    public static class FolderChangeRes extends BaseMessage {
        public long uid;
        public long subChannelId;
        public int result;

        public FolderChangeRes() {
            this.cmdId = 39;
        }

        @Override
        public void unmarshal(byte[] data) {
            // The header must be consumed before the three body fields; the body is then read
            // strictly as uid, subChannelId, result.
            super.unmarshal(data);
            this.uid = popLong();
            this.subChannelId = popLong();
            this.result = popInt();
        }

        @Override
        public String toString() {
            return "ETChangeFolderRes res:" + this.result + " uid " + this.uid + " subsid " + this.subChannelId;
        }
    }

    /**
     * Channel record decoded without the BaseMessage header, because it extends Marshallable
     * directly. It can therefore be read on its own or as an element of a collection, for example
     * inside ChannelListRes.
     */
    public static class ChannelInfo extends Marshallable {
        public long sid;
        public long subSid;
        public String name;
        public String nickname;
        public SparseArray<byte[]> extras = new SparseArray<>();

        /**
         * Body layout shared by both unmarshal entry points: two longs, two length-prefixed byte
         * strings, then an int count followed by that many key and byte-string pairs. It must run
         * after the matching super call has positioned the reader.
         */
        public void parseBody() {
            this.sid = popLong();
            this.subSid = popLong();
            byte[] nameBytes = popBytes();
            byte[] nickNameBytes = popBytes();
            try {
                // The two strings use different encodings: the name is decoded as UTF-8 and the
                // nickname as UTF-16 little-endian. Both charsets are required on every Java
                // platform, so the catch block is not reached for these names.
                this.name = new String(nameBytes, "utf-8");
                this.nickname = new String(nickNameBytes, "utf-16LE");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Extras are stored in a SparseArray keyed by the int tag. A repeated key overwrites
            // the earlier value, and entries whose bytes come back null are skipped rather than
            // stored.
            int extraSize = popInt();
            for (int i = 0; i < extraSize; i++) {
                int extraKey = popInt();
                byte[] extra = popBytes();
                if (extra != null) {
                    this.extras.put(extraKey, extra);
                }
            }
        }

        @Override
        public void unmarshal(byte[] data) {
            // Byte-array entry point: the parent reads its own data, then parseBody pops the
            // channel fields.
            super.unmarshal(data);
            parseBody();
        }

        @Override
        public void unmarshalBuffer(ByteBuffer data) {
            // ByteBuffer entry point, used where the record is embedded in a larger buffer; it
            // must run the same parseBody so both paths yield identical objects.
            super.unmarshalBuffer(data);
            parseBody();
        }
    }

    /**
     * Paged channel listing for command 41: page index and page size as longs, then a collection
     * of ChannelInfo records.
     */
    public static class ChannelListRes extends BaseMessage {
        public long pageindex;
        public long pagesize;
        public List<ChannelInfo> items;

        public ChannelListRes() {
            this.cmdId = 41;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.pageindex = popLong();
            this.pagesize = popLong();
            // popCollection builds the list from the wire, using ArrayList as the container and
            // ChannelInfo as the element type. The raw ArrayList cast is what lets the result go
            // into the List<ChannelInfo> field.
            this.items = (ArrayList) popCollection(ArrayList.class, ChannelInfo.class);
        }
    }

    /**
     * Node list for command 10012. Each node becomes a MediaInfo with an int-to-int attribute map
     * and an int-to-bytes attribute map, read in that order.
     */
    public static class NodeListRes extends BaseMessage {
        public MediaInfo[] nodes;

        public NodeListRes() {
            this.cmdId = 10012;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            // Only the node count is bounded by checkCount before the array is allocated. For
            // example, a 40-byte message claiming 1000 nodes throws instead of allocating 1000
            // slots.
            int nodesSz = checkCount(popInt(), data);
            this.nodes = new MediaInfo[nodesSz];
            for (int i = 0; i < nodesSz; i++) {
                this.nodes[i] = new MediaInfo();
                // The inner attribute counts are not checked; a zero or negative count simply runs
                // the loop zero times and leaves an empty map.
                int itemSz = popInt();
                this.nodes[i].intAttrs = new SparseIntArray();
                for (int j = 0; j < itemSz; j++) {
                    int key = popInt();
                    int value = popInt();
                    this.nodes[i].intAttrs.put(key, value);
                }
                // Byte attributes follow all the int attributes of the same node, so the int map
                // must be fully consumed first or every later key is misread.
                int bytesAttrSz = popInt();
                this.nodes[i].bytesAttrs = new SparseArray<>();
                for (int k = 0; k < bytesAttrSz; k++) {
                    int attrKey = popInt();
                    byte[] attrValue = popBytes();
                    // A null value is skipped, so getBytesAttr later returns its default for that
                    // key instead of null.
                    if (attrValue != null) {
                        this.nodes[i].bytesAttrs.put(attrKey, attrValue);
                    }
                }
            }
        }
    }

    /**
     * Same node layout as NodeListRes, preceded by a uid and a separate int count. The count field
     * is stored as sent and is not tied to nodes.length.
     */
    public static class ChannelNodeListRes extends BaseMessage {
        public long uid;
        public int count;
        public MediaInfo[] nodes;

        public ChannelNodeListRes() {
            this.cmdId = 10013;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            this.count = popInt();
            int nodesSz = checkCount(popInt(), data);
            this.nodes = new MediaInfo[nodesSz];
            for (int i = 0; i < nodesSz; i++) {
                this.nodes[i] = new MediaInfo();
                int itemSz = popInt();
                this.nodes[i].intAttrs = new SparseIntArray();
                for (int j = 0; j < itemSz; j++) {
                    int key = popInt();
                    int value = popInt();
                    this.nodes[i].intAttrs.put(key, value);
                }
                int bytesAttrSz = popInt();
                this.nodes[i].bytesAttrs = new SparseArray<>();
                for (int k = 0; k < bytesAttrSz; k++) {
                    int attrKey = popInt();
                    byte[] attrValue = popBytes();
                    if (attrValue != null) {
                        this.nodes[i].bytesAttrs.put(attrKey, attrValue);
                    }
                }
            }
        }
    }

    /**
     * Attribute bag for one node or stream. Int attributes live in intAttrs and byte attributes in
     * bytesAttrs, and both are filled by the decoding loops of the response classes. The KEY_
     * constants are the keys read through the accessors below; KEY_NONE equals the -1 default
     * returned by getIntAttr.
     */
    public static class MediaInfo {
        public static final String EMPTY = "";
        public static final int KEY_100 = 100;
        public static final int KEY_101 = 101;
        public static final int KEY_102 = 102;
        public static final int KEY_103 = 103;
        public static final int KEY_104 = 104;
        public static final int KEY_105 = 105;
        public static final int KEY_106 = 106;
        public static final int KEY_107 = 107;
        public static final int KEY_1 = 1;
        public static final int KEY_2 = 2;
        public static final int KEY_3 = 3;
        public static final int KEY_4 = 4;
        public static final int KEY_5 = 5;
        public static final int KEY_9 = 9;
        public static final int KEY_NONE = -1;
        /**
         * Set by the decoder; it stays null on a MediaInfo built by hand, and getBytesAttr needs
         * it to be non-null.
         */
        public SparseArray<byte[]> bytesAttrs;
        /**
         * Set by the decoder; getIntAttr and the sid accessors need it to be non-null.
         */
        public SparseIntArray intAttrs;

        /**
         * Unpacks byte attribute 106 as a little-endian table: a 4-byte entry count, then 6 bytes
         * per entry (a 4-byte uid and a 2-byte role). Two users therefore take 4 + 2 × 6 = 16
         * bytes.
         */
        public List<UserEntry> parseUserList() {
            List<UserEntry> users = new ArrayList<>();
            byte[] data = getBytesAttr(106);
            // A missing attribute comes back as the EMPTY default, which is shorter than 4 bytes
            // here, so it yields an empty list rather than an exception; this also covers a null
            // value.
            if (data == null || data.length < 4) {
                return users;
            }
            ByteBuffer bf = ByteBuffer.wrap(data);
            bf.order(ByteOrder.LITTLE_ENDIAN);
            // The count is trusted as sent. If it claims more entries than the bytes hold,
            // ByteBuffer.getInt or getShort throws BufferUnderflowException partway through the
            // loop.
            int len = bf.getInt();
            for (int i = 0; i < len; i++) {
                UserEntry ue = new UserEntry();
                // The 32-bit uid is passed through NumberUtils.toLong before being stored as a
                // long, and the signed short role is widened to int.
                ue.uid = NumberUtils.toLong(bf.getInt());
                ue.role = bf.getShort();
                users.add(ue);
            }
            return users;
        }

        /**
         * Returns -1 when the key is absent, which is why callers cannot tell a missing attribute
         * from a stored -1.
         */
        public int getIntAttr(int key) {
            return this.intAttrs.get(key, -1);
        }

        /**
         * Returns the bytes of EMPTY for an absent key instead of null. The default array is built
         * on every call, even when the key is present, because Java evaluates the argument before
         * get runs.
         */
        public byte[] getBytesAttr(int key) {
            return this.bytesAttrs.get(key, EMPTY.getBytes());
        }

        /**
         * Reads int attribute 1 and converts it with NumberUtils.toLong; a missing attribute
         * passes -1 into that conversion.
         */
        public long getUid() {
            return NumberUtils.toLong(getIntAttr(1));
        }

        /**
         * Same conversion as getUid, applied to int attribute 4.
         */
        public long getRootSid() {
            return NumberUtils.toLong(getIntAttr(4));
        }

        /**
         * Same conversion as getUid, applied to int attribute 5.
         */
        public long getSubSid() {
            return NumberUtils.toLong(getIntAttr(5));
        }
    }

    /**
     * Byte attribute bag for one tag or channel entry, filled by TagListRes, TagInfoListRes and
     * ChannelTagListRes. The TAG_ constants are keys into attrs.
     */
    public static class TagInfo {
        public static final String EMPTY = "";
        public static final int TAG_256 = 256;
        public static final int TAG_257 = 257;
        public static final int TAG_262 = 262;
        public static final int TAG_274 = 274;
        public static final int TAG_275 = 275;
        public static final int TAG_290 = 290;
        public static final int TAG_292 = 292;
        public static final int TAG_293 = 293;
        public static final int TAG_8196 = 8196;
        public SparseArray<byte[]> attrs;

        /**
         * Missing keys return the bytes of EMPTY rather than null; attrs must already be set by a
         * decoder.
         */
        public byte[] getAttr(int key) {
            return this.attrs.get(key, EMPTY.getBytes());
        }
    }

    /**
     * Tag list for command 10011: a checked count, then for each tag an int count of key and
     * byte-string pairs.
     */
    public static class TagListRes extends BaseMessage {
        public TagInfo[] tags;

        public TagListRes() {
            this.cmdId = 10011;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            int tagsSz = checkCount(popInt(), data);
            this.tags = new TagInfo[tagsSz];
            for (int i = 0; i < tagsSz; i++) {
                this.tags[i] = new TagInfo();
                int itemSz = popInt();
                this.tags[i].attrs = new SparseArray<>();
                for (int j = 0; j < itemSz; j++) {
                    int key = popInt();
                    byte[] value = popBytes();
                    if (value != null) {
                        this.tags[i].attrs.put(key, value);
                    }
                }
            }
        }
    }

    /**
     * Quota response for command 10042. The body is uid, root channel id and sub channel id as
     * longs, followed by an int quota; the QUOTA_ constants give names to values that quota may be
     * compared with.
     */
    public static class SessionQuotaRes extends BaseMessage {
        public static final int QUOTA_1 = 1;
        public static final int QUOTA_2 = 2;
        public static final int QUOTA_3 = 3;
        public long uid;
        public long rootChannelId;
        public long subChannelId;
        public int quota;

        public SessionQuotaRes() {
            this.cmdId = 10042;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            this.rootChannelId = popLong();
            this.subChannelId = popLong();
            this.quota = popInt();
        }
    }

    /**
     * Command id constants. Each response constructor in this file assigns one of these values to
     * cmdId, mostly as a literal; OnlineCountAck is the one that uses the constant by name.
     * Several ids here have no response class in this file.
     */
    public static class CmdIds {
        public static final int CMD_AUDIO_CONFIG = 10055;
        public static final int CMD_CHANNEL_AUTH = 10016;
        public static final int CMD_CHANNEL_CONFIG = 10049;
        public static final int CMD_CHANNEL_INFO_LIST = 10019;
        public static final int CMD_CHANNEL_LIST = 41;
        public static final int CMD_CHANNEL_NODES = 10013;
        public static final int CMD_CHANNEL_QUERY = 10009;
        public static final int CMD_CHANNEL_QUERY_ACK = 10010;
        public static final int CMD_CHANNEL_SETTINGS = 10030;
        public static final int CMD_CHANNEL_STATS = 10044;
        public static final int CMD_CHANNEL_STATUS = 10062;
        public static final int CMD_CHANNEL_TAGS = 10015;
        public static final int CMD_CLIENT_CAPS = 10047;
        public static final int CMD_CLIENT_CONFIG = 10052;
        public static final int CMD_CLIENT_INFO = 10056;
        public static final int CMD_EXTRA_DATA = 10031;
        public static final int CMD_FILE_CHUNK = 10032;
        public static final int CMD_FOLDER_CHANGE = 39;
        public static final int CMD_FOLDER_DETAIL = 10050;
        public static final int CMD_FOLDER_INFO = 10051;
        public static final int CMD_HEARTBEAT_ACK = 10066;
        public static final int CMD_LOGIN = 3;
        public static final int CMD_LOGIN_AUTH = 10053;
        public static final int CMD_MEDIA_INFO_ACK = 10064;
        public static final int CMD_MEDIA_INFO_LIST = 10065;
        public static final int CMD_MEDIA_INFO_UPDATE = 10063;
        public static final int CMD_MEDIA_PROXY = 10004;
        public static final int CMD_MEDIA_PROXY_INFO = 10003;
        public static final int CMD_MEDIA_SET = 10054;
        public static final int CMD_NICKNAME = 10046;
        public static final int CMD_NODE_LIST = 10012;
        public static final int CMD_ONLINE_COUNT = 10006;
        public static final int CMD_PROXY_AUTH = 10017;
        public static final int CMD_PROXY_TOKEN = 10018;
        public static final int CMD_SERVER_TIME = 10014;
        public static final int CMD_SERVICE_TREE = 10057;
        public static final int CMD_SESSION_QUOTA = 10042;
        public static final int CMD_SESSION_STATE = 10043;
        public static final int CMD_SESS_JOIN = 10001;
        public static final int CMD_SESS_KICK = 10005;
        public static final int CMD_SESS_LEAVE = 10002;
        public static final int CMD_SID_ARRAY_ACK = 10007;
        public static final int CMD_SID_ARRAY_RES = 10008;
        public static final int CMD_SID_RANGE = 10058;
        public static final int CMD_SUBSCRIBE_STATUS = 10061;
        public static final int CMD_SUB_CHANNEL_LIST = 10041;
        public static final int CMD_TAG_LIST = 10011;
        public static final int CMD_TIMESTAMP_LIST = 10059;
        public static final int CMD_TIME_SYNC = 10048;
        public static final int CMD_USER_LIST = 10045;
        public static final int CMD_USER_PRIVILEGE = 10040;
        public static final int CMD_USER_STATUS = 10060;
    }

    /**
     * Statistics for command 10044: four longs (uid, root id, sub id, timestamp), then count and
     * flag ints. The STAT_ constants are values flag may be compared with.
     */
    public static class ChannelStatsRes extends BaseMessage {
        public static final int STAT_0 = 0;
        public static final int STAT_1 = 1;
        public static final int STAT_2 = 2;
        public static final int STAT_3 = 3;
        public int count;
        public int flag;
        public long rootChannelId;
        public long subChannelId;
        public long timestamp;
        public long uid;

        public ChannelStatsRes() {
            this.cmdId = 10044;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            this.rootChannelId = popLong();
            this.subChannelId = popLong();
            this.timestamp = popLong();
            this.count = popInt();
            this.flag = popInt();
        }
    }

    /**
     * Status push for command 10062, with keyed extras after the status int.
     */
    public static class ChannelStatusRes extends BaseMessage {
        public static final int STATUS_BUSY = 2;
        public static final int STATUS_OFFLINE = 0;
        public static final int STATUS_ONLINE = 1;
        public SparseArray<byte[]> extras = new SparseArray<>();
        public int status;
        public long rootChannelId;
        public long subChannelId;
        public long uid;

        public ChannelStatusRes() {
            this.cmdId = 10062;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            // Unlike most responses here, the channel ids come before the uid, so this order must
            // not be aligned with the others.
            this.rootChannelId = popLong();
            this.subChannelId = popLong();
            this.uid = popLong();
            this.status = popInt();
            // Extras use the same pattern as elsewhere: null values are skipped, and a repeated
            // key keeps the last value. The map is created with the object, so decoding twice into
            // one instance merges the two sets of extras.
            int extraSize = popInt();
            for (int i = 0; i < extraSize; i++) {
                int key = popInt();
                byte[] extra = popBytes();
                if (extra != null) {
                    this.extras.put(key, extra);
                }
            }
        }
    }

    /**
     * Sub channel listing for command 10041: scalar header fields and an opaque extra blob, then a
     * node array in the MediaInfo layout.
     */
    public static class SubChannelListRes extends BaseMessage {
        public static final int TYPE_0 = 0;
        public static final int TYPE_1 = 1;
        public boolean enabled;
        public byte[] extra;
        public MediaInfo[] nodes;
        public long rootChannelId;
        public long sid;
        public long subChannelId;
        public int type;
        public long uid;

        public SubChannelListRes() {
            this.cmdId = 10041;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            // The enabled flag sits between uid and type on the wire, so it must be popped here
            // for type and the ids to line up.
            this.enabled = popBool();
            this.type = popInt();
            this.rootChannelId = popLong();
            this.subChannelId = popLong();
            this.sid = popLong();
            this.extra = popBytes();
            // Bounded by checkCount like the other node arrays; a count larger than the whole
            // message throws before allocation.
            int nodesSz = checkCount(popInt(), data);
            this.nodes = new MediaInfo[nodesSz];
            for (int i = 0; i < nodesSz; i++) {
                this.nodes[i] = new MediaInfo();
                int itemSz = popInt();
                this.nodes[i].intAttrs = new SparseIntArray();
                for (int j = 0; j < itemSz; j++) {
                    int key = popInt();
                    int value = popInt();
                    this.nodes[i].intAttrs.put(key, value);
                }
                int attrsLen = popInt();
                this.nodes[i].bytesAttrs = new SparseArray<>();
                for (int k = 0; k < attrsLen; k++) {
                    int attrsKey = popInt();
                    byte[] attrValue = popBytes();
                    if (attrValue != null) {
                        this.nodes[i].bytesAttrs.put(attrsKey, attrValue);
                    }
                }
            }
        }
    }

    /**
     * Channel authorization reply for command 10016: four longs, then authType and authLevel ints,
     * then raw authData bytes. AUTH_ names values for those ints.
     */
    public static class ChannelAuthRes extends BaseMessage {
        public static final int AUTH_0 = 0;
        public static final int AUTH_1 = 1;
        public static final int AUTH_2 = 2;
        public static final int AUTH_3 = 3;
        public int authLevel;
        public byte[] authData;
        public int authType;
        public long rootChannelId;
        public long sid;
        public long subChannelId;
        public long uid;

        public ChannelAuthRes() {
            this.cmdId = 10016;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            this.rootChannelId = popLong();
            this.subChannelId = popLong();
            this.sid = popLong();
            this.authType = popInt();
            this.authLevel = popInt();
            this.authData = popBytes();
        }
    }

    /**
     * Command 10014 carries only uid, root and sub channel ids after the header, popped in that
     * order.
     */
    public static class ServerTimeRes extends BaseMessage {
        public long rootChannelId;
        public long subChannelId;
        public long uid;

        public ServerTimeRes() {
            this.cmdId = 10014;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            this.rootChannelId = popLong();
            this.subChannelId = popLong();
        }
    }

    /**
     * Proxy route response for command 10004, read in this order: a proxy count, a checked array
     * of routes (each an id and two short arrays), a byte-keyed codec map, and then a trailing
     * byte and short.
     */
    public static class MediaProxyRes extends BaseMessage {
        public SparseIntArray codecMap;
        public byte flagByte;
        public short flagShort;
        public ProxyRoute[] routes;
        public int proxyCount;

        public MediaProxyRes() {
            this.cmdId = 10004;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            // proxyCount is a separate wire field and is not used to size routes; the array length
            // comes from the next int.
            this.proxyCount = popInt();
            int count = checkCount(popInt(), data);
            this.routes = new ProxyRoute[count];
            for (int i = 0; i < count; i++) {
                this.routes[i] = new ProxyRoute();
                this.routes[i].id = popInt();
                // Primary ports are read before fallback ports within each route; swapping these
                // two pops would swap the two lists.
                this.routes[i].ports = popShortArray();
                this.routes[i].fallbackPorts = popShortArray();
            }
            int codecSz = popInt();
            this.codecMap = new SparseIntArray();
            for (int i = 0; i < codecSz; i++) {
                // The map key is a signed byte widened to int, so a wire byte of 0xFF is stored
                // under key -1 rather than 255.
                byte key = popByte();
                this.codecMap.put(key, popInt());
            }
            // The trailing byte and short follow the codec map directly and can only be read once
            // every map entry has been consumed.
            this.flagByte = popByte();
            this.flagShort = popShort();
        }

        /**
         * Returns a fixed label and none of the decoded fields.
         */
        @Override
        public String toString() {
            return "ETSessMediaProxyInfo suc:";
        }
    }

    /**
     * Route acknowledgement for command 10003. It uses the same route layout as MediaProxyRes but
     * has no proxy count or codec map, and ends with an int and a short.
     */
    public static class MediaProxyInfoAck extends BaseMessage {
        public int flags;
        public short flagShort;
        public ProxyRoute[] routes;

        public MediaProxyInfoAck() {
            this.cmdId = 10003;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            int count = checkCount(popInt(), data);
            this.routes = new ProxyRoute[count];
            for (int i = 0; i < count; i++) {
                this.routes[i] = new ProxyRoute();
                this.routes[i].id = popInt();
                this.routes[i].ports = popShortArray();
                this.routes[i].fallbackPorts = popShortArray();
            }
            this.flags = popInt();
            this.flagShort = popShort();
        }

        @Override
        public String toString() {
            return "ETSessMediaProxyInfo suc:";
        }
    }

    /**
     * One proxy route: an id, primary ports and fallback ports as read by the proxy messages. The
     * short arrays hold whatever popShortArray returns.
     */
    public static class ProxyRoute {
        public short[] fallbackPorts;
        public int id;
        public short[] ports;
    }

    /**
     * Join result for command 10001: a success flag, an error id, three longs and an error string,
     * read in that order.
     */
    public static class SessJoinRes extends BaseMessage {
        public boolean success;
        public int errId;
        public long rootChannelId;
        public long ownerSid;
        public long subChannelId;
        public String errInfo;

        public SessJoinRes() {
            this.cmdId = 10001;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.success = popBool();
            this.errId = popInt();
            this.rootChannelId = popLong();
            this.ownerSid = popLong();
            this.subChannelId = popLong();
            this.errInfo = popString();
        }

        @Override
        public String toString() {
            return "ETSessJoinRes suc:" + this.success + ", errId:" + this.errId + ", rootSid:" + this.rootChannelId + ", subSid:" + this.subChannelId + ", errInfo:" + this.errInfo;
        }
    }

    /**
     * Common base for every response class here. It supplies the shared header read after
     * SignalMessage's own data and reports cmdId as the event type. Its fields are
     * package-private, so code outside this package reads them through the getters.
     */
    public static class BaseMessage extends SignalMessage {
        String sessionKey;
        String sessionToken;
        /**
         * Never set in this class; each subclass constructor assigns it, and an instance made
         * directly keeps 0.
         */
        int cmdId;
        long rootSid;
        long subSid;

        /**
         * The dispatcher sees the id assigned in the constructor, not one read from the wire, so
         * the object must be of the right subclass before it is routed.
         */
        @Override
        public int getEventType() {
            return this.cmdId;
        }

        public String getSessionKey() {
            return this.sessionKey;
        }

        public String getSessionToken() {
            return this.sessionToken;
        }

        public long getRootSid() {
            return this.rootSid;
        }

        public long getSubSid() {
            return this.subSid;
        }

        /**
         * Header layout for all responses: two strings, then the root and sub sids as longs, after
         * the parent's data. Every subclass calls this first, so a change here shifts every body
         * field in every message.
         */
        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.sessionKey = popString();
            this.sessionToken = popString();
            this.rootSid = popLong();
            this.subSid = popLong();
        }

        /**
         * Every response in this file reports module type 1.
         */
        @Override
        public int getModuleType() {
            return 1;
        }
    }

    /**
     * Channel tag listing for command 10019: a checked array of TagInfo entries, then total and
     * version ints, then a count of string key and value pairs.
     */
    public static class TagInfoListRes extends BaseMessage {
        public TagInfo[] channels;
        public HashMap<String, String> properties = new HashMap<>();
        public int total;
        public int version;

        public TagInfoListRes() {
            this.cmdId = 10019;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            int tagsSz = checkCount(popInt(), data);
            this.channels = new TagInfo[tagsSz];
            for (int i = 0; i < tagsSz; i++) {
                this.channels[i] = new TagInfo();
                int itemSz = popInt();
                this.channels[i].attrs = new SparseArray<>();
                for (int j = 0; j < itemSz; j++) {
                    int key = popInt();
                    byte[] value = popBytes();
                    if (value != null) {
                        this.channels[i].attrs.put(key, value);
                    }
                }
            }
            // total and version follow the last tag entry, so the nested attribute loops must read
            // exactly as many pairs as each entry declares.
            this.total = popInt();
            this.version = popInt();
            // Properties go into a HashMap created with the object. A repeated key keeps the last
            // value, and the property count is not bounded by checkCount.
            int proCount = popInt();
            for (int i = 0; i < proCount; i++) {
                String propertyKey = popString();
                String property = popString();
                this.properties.put(propertyKey, property);
            }
        }
    }

    /**
     * Session state for command 10043: uid, an active flag, root and sub channel ids, then a long
     * array of sids.
     */
    public static class SessionStateRes extends BaseMessage {
        public boolean active;
        public long rootChannelId;
        public long[] sids;
        public long subChannelId;
        public long uid;

        public SessionStateRes() {
            this.cmdId = 10043;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            this.active = popBool();
            this.rootChannelId = popLong();
            this.subChannelId = popLong();
            this.sids = popLongArray();
        }
    }

    /**
     * Privilege flags for command 10040. The five booleans are read between uid and the channel
     * ids in the fixed order speak, video, share, record, admin.
     */
    public static class UserPrivilegeRes extends BaseMessage {
        public boolean canRecord;
        public boolean canShare;
        public boolean canSpeak;
        public boolean canVideo;
        public boolean isAdmin;
        public long rootChannelId;
        public long subChannelId;
        public long uid;

        public UserPrivilegeRes() {
            this.cmdId = 10040;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            this.canSpeak = popBool();
            this.canVideo = popBool();
            this.canShare = popBool();
            this.canRecord = popBool();
            this.isAdmin = popBool();
            this.rootChannelId = popLong();
            this.subChannelId = popLong();
        }
    }

    /**
     * Login result for command 3, with account and display-name strings and keyed extras. The
     * LOGIN_FIELD_ constants are keys for getExtra.
     */
    public static class LoginRes extends BaseMessage {
        public static final String EMPTY = "";
        public static final int LOGIN_FIELD_1 = 1;
        public static final int LOGIN_FIELD_2 = 2;
        public static final int LOGIN_FIELD_3 = 3;
        public static final int LOGIN_FIELD_4 = 4;
        public static final int LOGIN_FIELD_5 = 5;
        public static final int LOGIN_FIELD_6 = 6;
        public static final int LOGIN_FIELD_7 = 7;
        public static final int LOGIN_FIELD_8 = 8;
        public String account;
        public String displayName;
        public SparseArray<byte[]> extras = new SparseArray<>();
        public long rootChannelId;
        public long uid;

        public LoginRes() {
            this.cmdId = 3;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            this.rootChannelId = popLong();
            byte[] accountBytes = popBytes();
            byte[] displayNameBytes = popBytes();
            try {
                // The account is decoded as UTF-8 and the display name as UTF-16 little-endian;
                // both charsets are always present in Java, so the catch is not reached for these
                // names.
                this.account = new String(accountBytes, "utf-8");
                this.displayName = new String(displayNameBytes, "utf-16LE");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Extras with a null value are skipped; the map is created with the object, so entries
            // persist if the same instance is decoded again.
            int extraSize = popInt();
            for (int i = 0; i < extraSize; i++) {
                int extraKey = popInt();
                byte[] extra = popBytes();
                if (extra != null) {
                    this.extras.put(extraKey, extra);
                }
            }
        }

        /**
         * Returns the bytes of EMPTY for an unknown key instead of null.
         */
        public byte[] getExtra(int key) {
            return this.extras.get(key, EMPTY.getBytes());
        }
    }

    /**
     * Keyed settings holder that ChannelSettingsRes fills. values starts null, and getValue throws
     * until a decoder assigns it.
     */
    public static class ChannelSettings {
        public static final String EMPTY = "";
        public SparseArray<byte[]> values;

        /**
         * Missing keys return the bytes of EMPTY rather than null.
         */
        public byte[] getValue(int key) {
            return this.values.get(key, EMPTY.getBytes());
        }
    }

    /**
     * Channel settings for command 10030: three longs, a flags int, then a count of int key and
     * byte-string pairs. The SETTING_ constants name keys and the SETTING_MODE_ constants name
     * values.
     */
    public static class ChannelSettingsRes extends BaseMessage {
        public static final String EMPTY = "";
        public static final int SETTING_0 = 0;
        public static final int SETTING_10 = 10;
        public static final int SETTING_11 = 11;
        public static final int SETTING_12 = 12;
        public static final int SETTING_13 = 13;
        public static final int SETTING_14 = 14;
        public static final int SETTING_15 = 15;
        public static final int SETTING_16 = 16;
        public static final int SETTING_17 = 17;
        public static final int SETTING_18 = 18;
        public static final int SETTING_19 = 19;
        public static final int SETTING_1 = 1;
        public static final int SETTING_20 = 20;
        public static final int SETTING_21 = 21;
        public static final int SETTING_23 = 23;
        public static final int SETTING_24 = 24;
        public static final int SETTING_25 = 25;
        public static final int SETTING_26 = 26;
        public static final int SETTING_27 = 27;
        public static final int SETTING_28 = 28;
        public static final int SETTING_29 = 29;
        public static final int SETTING_2 = 2;
        public static final int SETTING_30 = 30;
        public static final int SETTING_31 = 31;
        public static final int SETTING_32 = 32;
        public static final int SETTING_34 = 34;
        public static final int SETTING_3 = 3;
        public static final int SETTING_4 = 4;
        public static final int SETTING_5 = 5;
        public static final int SETTING_6 = 6;
        public static final int SETTING_7 = 7;
        public static final int SETTING_8 = 8;
        public static final int SETTING_9 = 9;
        public static final int SETTING_MODE_1 = 1;
        public static final int SETTING_MODE_2 = 2;
        public static final int SETTING_MODE_3 = 3;
        public static final int SETTING_MODE_4 = 4;
        public static final int SETTING_MODE_5 = 5;
        public ChannelSettings settings = new ChannelSettings();
        public long rootChannelId;
        public long subChannelId;
        public long uid;
        public int flags;

        public ChannelSettingsRes() {
            this.cmdId = 10030;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            this.rootChannelId = popLong();
            this.subChannelId = popLong();
            this.flags = popInt();
            // A new map replaces any earlier one, so decoding into the same instance again does
            // not carry settings over from a previous message.
            this.settings.values = new SparseArray<>();
            int setsSz = popInt();
            for (int i = 0; i < setsSz; i++) {
                int key = popInt();
                byte[] value = popBytes();
                // Only pairs whose value is non-null are stored.
                if (!(this.settings.values == null || value == null)) {
                    this.settings.values.put(key, value);
                }
            }
        }
    }

    /**
     * Online counts for command 10006: a total count, then pairs of sid and per-sid count.
     */
    public static class OnlineCountAck extends BaseMessage {
        public boolean success;
        public int errId;
        public int onlineCount;
        /**
         * A TreeMap keeps entries sorted by sid, so toString and any iteration list sids in
         * ascending order. A repeated sid keeps the last count.
         */
        public TreeMap<Long, Integer> sidOnlineCounts = new TreeMap<>();;

        public OnlineCountAck() {
            this.cmdId = CmdIds.CMD_ONLINE_COUNT;
        }

        /**
         * Prints the success flag, the error id and every sid:count pair separated by spaces;
         * onlineCount is not included.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("OnLineCountAck mSuccess:" + this.success + ", mErrId:" + this.errId);
            if (this.sidOnlineCounts != null) {
                sb.append(", mSidAndOnLineCntArray: ");
                for (Map.Entry<Long, Integer> entry : this.sidOnlineCounts.entrySet()) {
                    sb.append(entry.getKey().longValue() + ":" + entry.getValue().intValue() + " ");
                }
            }
            return sb.toString();
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            // success is set to true whenever a body is decoded; errId is never read from the wire
            // here and stays 0.
            this.success = true;
            this.onlineCount = popInt();
            // The pair count is not bounded by checkCount, and pairs accumulate in the existing
            // map across repeated decodes into one instance.
            int cSz = popInt();
            for (int i = 0; i < cSz; i++) {
                long sid = popLong();
                int count = popInt();
                this.sidOnlineCounts.put(sid, count);
            }
        }
    }

    /**
     * Command 10007 carries only an int array of sids after the header.
     */
    public static class SidArrayAck extends BaseMessage {
        public int[] sids;

        public SidArrayAck() {
            this.cmdId = 10007;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.sids = popIntArray();
        }
    }

    /**
     * Command 10008 has the same body as SidArrayAck, an int array of sids, but a different id.
     */
    public static class SidArrayRes extends BaseMessage {
        public int[] sids;

        public SidArrayRes() {
            this.cmdId = 10008;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.sids = popIntArray();
        }
    }

    /**
     * User status for command 10060: a uid, then a 64-bit flag word that isFlagClear tests bit by
     * bit.
     */
    public static class UserStatusRes extends BaseMessage {
        public long uid;
        public long flags;

        public UserStatusRes() {
            this.cmdId = 10060;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            this.flags = popInt64();
        }

        // bitIndex is 1-based; true when that bit is not set
        public boolean isFlagClear(int bitIndex) {
            // Java masks a long shift distance to its low six bits, so only 1 to 64 select
            // distinct bits: bitIndex 0 tests bit 63, and 65 tests bit 0. For example, flags 5
            // (binary 101) makes isFlagClear(2) true and isFlagClear(3) false.
            return (this.flags & 1L << bitIndex - 1) == 0L;
        }
    }

    /**
     * Subscription status for command 10061, with the same uid and flag-word layout as
     * UserStatusRes.
     */
    public static class SubscribeStatusRes extends BaseMessage {
        public long uid;
        public long flags;

        public SubscribeStatusRes() {
            this.cmdId = 10061;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            this.flags = popInt64();
        }

        // bitIndex is 1-based; true when that bit is not set
        public boolean isFlagClear(int bitIndex) {
            // Same 1-based test as UserStatusRes: for flags 1, isFlagClear(1) is false and
            // isFlagClear(2) is true.
            return (this.flags & 1L << bitIndex - 1) == 0L;
        }
    }

    /**
     * Media set for command 10054: a checked array of MediaInfo nodes in the shared attribute
     * layout, followed by a long array of media ids.
     */
    public static class MediaSetRes extends BaseMessage {
        public MediaInfo[] mediaNodes;
        public long[] mediaIds;

        public MediaSetRes() {
            this.cmdId = 10054;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            int mSz = checkCount(popInt(), data);
            this.mediaNodes = new MediaInfo[mSz];
            for (int i = 0; i < mSz; i++) {
                this.mediaNodes[i] = new MediaInfo();
                int itemSz = popInt();
                this.mediaNodes[i].intAttrs = new SparseIntArray();
                for (int j = 0; j < itemSz; j++) {
                    int key = popInt();
                    int value = popInt();
                    this.mediaNodes[i].intAttrs.put(key, value);
                }
                int attrsLen = popInt();
                this.mediaNodes[i].bytesAttrs = new SparseArray<>();
                for (int k = 0; k < attrsLen; k++) {
                    int attrsKey = popInt();
                    byte[] attrValue = popBytes();
                    if (attrValue != null) {
                        this.mediaNodes[i].bytesAttrs.put(attrsKey, attrValue);
                    }
                }
            }
            // The id array comes last, so it can only be read after every node's two attribute
            // maps have been consumed.
            this.mediaIds = popLongArray();
        }
    }

    /**
     * User list for command 10045: root and sub channel ids, then a count of uid and role entries.
     */
    public static class UserListRes extends BaseMessage {
        public long rootChannelId;
        public long subChannelId;
        public List<UserEntry> users = new ArrayList<>();;

        public UserListRes() {
            this.cmdId = 10045;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.rootChannelId = popLong();
            this.subChannelId = popLong();
            // The count is not bounded by checkCount. Entries are appended to a list created with
            // the object, so decoding twice into one instance concatenates both lists.
            int size = popInt();
            for (int i = 0; i < size; i++) {
                UserEntry ue = new UserEntry();
                ue.uid = popLong();
                // Here the role is a full int on the wire, unlike MediaInfo.parseUserList, which
                // reads a 2-byte role.
                ue.role = popInt();
                this.users.add(ue);
            }
        }
    }

    /**
     * Timestamp lists for command 10059: a uid, then two checked long arrays, each prefixed by its
     * count.
     */
    public static class TimestampListRes extends BaseMessage {
        public long uid;
        public long[] timestamps = null;
        public long[] extraTimestamps = null;

        public TimestampListRes() {
            this.cmdId = 10059;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            int tsSz = checkCount(popInt(), data);
            // A zero count leaves the array null rather than empty, so readers must null-check
            // timestamps; the same holds for extraTimestamps below.
            if (tsSz != 0) {
                this.timestamps = new long[tsSz];
                for (int i = 0; i < tsSz; i++) {
                    this.timestamps[i] = popLong();
                }
            }
            // The second count is checked on its own; it comes after all the longs of the first
            // list.
            tsSz = checkCount(popInt(), data);
            if (tsSz != 0) {
                this.extraTimestamps = new long[tsSz];
                for (int i = 0; i < tsSz; i++) {
                    this.extraTimestamps[i] = popLong();
                }
            }
        }
    }

    /**
     * Time sync for command 10048: a server time long followed by a long array of offsets.
     */
    public static class TimeSyncRes extends BaseMessage {
        public long serverTime;
        public long[] offsets;

        public TimeSyncRes() {
            this.cmdId = 10048;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.serverTime = popLong();
            this.offsets = popLongArray();
        }
    }

    /**
     * Command 10017 carries a uid and a raw authData blob.
     */
    public static class ProxyAuthRes extends BaseMessage {
        public byte[] authData;
        public long uid;

        public ProxyAuthRes() {
            this.cmdId = 10017;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            this.authData = popBytes();
        }
    }

    /**
     * Command 10018 carries uid, root and sub channel ids, then a raw token blob.
     */
    public static class ProxyTokenRes extends BaseMessage {
        public long rootChannelId;
        public byte[] token;
        public long uid;
        public long subChannelId;

        public ProxyTokenRes() {
            this.cmdId = 10018;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            this.rootChannelId = popLong();
            this.subChannelId = popLong();
            this.token = popBytes();
        }
    }

    /**
     * File chunk for command 10032: file id, chunk index, then the chunk bytes and a checksum
     * blob, read in that order.
     */
    public static class FileChunkRes extends BaseMessage {
        public byte[] checksum;
        public int chunkIndex;
        public byte[] chunkData;
        public long fileId;

        public FileChunkRes() {
            this.cmdId = 10032;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.fileId = popLong();
            this.chunkIndex = popInt();
            this.chunkData = popBytes();
            this.checksum = popBytes();
        }
    }

    /**
     * Command 10031 carries an int count and a blob. The field named data is distinct from the
     * method parameter data, which is only passed to super.
     */
    public static class ExtraDataRes extends BaseMessage {
        public int count;
        public byte[] data;

        public ExtraDataRes() {
            this.cmdId = 10031;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.count = popInt();
            // Uses popBlob rather than popBytes, so the payload is read with whatever framing
            // popBlob expects; switching the two would change how many bytes are taken.
            this.data = popBlob();
        }
    }

    /**
     * Folder detail for command 10050: five longs (folder, parent, owner, create and update
     * times), an int count and a byte blob.
     */
    public static class FolderDetailRes extends BaseMessage {
        public byte[] data = null;
        public int count;
        public long createTime;
        public long folderId;
        public long ownerId;
        public long parentId;
        public long updateTime;

        public FolderDetailRes() {
            this.cmdId = 10050;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.folderId = popLong();
            this.parentId = popLong();
            this.ownerId = popLong();
            this.createTime = popLong();
            this.updateTime = popLong();
            this.count = popInt();
            // Assigns the field through this.data; the plain name data inside this method refers
            // to the raw message parameter.
            this.data = popBytes();
        }
    }

    /**
     * Login authorization for command 10053, read as uid, root and sub channel ids, an expiry, an
     * error code, a retry count and an auth blob.
     */
    public static class LoginAuthRes extends BaseMessage {
        public byte[] authData;
        public long expireTime;
        public int retryCount;
        public int errCode;
        public long uid;
        public long rootChannelId;
        public long subChannelId;

        public LoginAuthRes() {
            this.cmdId = 10053;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            this.rootChannelId = popLong();
            this.subChannelId = popLong();
            // The expiry is read with popInt64 while the ids use popLong; keep the call that
            // matches each wire field when editing.
            this.expireTime = popInt64();
            this.errCode = popInt();
            this.retryCount = popInt();
            this.authData = popBytes();
        }
    }

    /**
     * Sid ranges for command 10058: a uid, then a count of entries, each a long key with a long
     * array.
     */
    public static class SidRangeRes extends BaseMessage {
        public long uid;
        public TreeMap<Long, long[]> ranges = new TreeMap<>();

        public SidRangeRes() {
            this.cmdId = 10058;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            int rangeSz = popInt();
            for (int i = 0; i < rangeSz; i++) {
                long key = popLong();
                long[] values = popLongArray();
                // Stored in a TreeMap sorted by key; a repeated key replaces the earlier array,
                // and the map persists across repeated decodes into the same instance.
                this.ranges.put(key, values);
            }
        }
    }

    /**
     * Heartbeat acknowledgement for command 10066, carrying a source id and a target id as longs.
     */
    public static class HeartbeatAck extends BaseMessage {
        public long sourceId;
        public long targetId;

        public HeartbeatAck() {
            this.cmdId = 10066;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.sourceId = popLong();
            this.targetId = popLong();
        }
    }

    /**
     * Stream lists for command 10065: root and sub channel ids, then two checked MediaInfo arrays,
     * audio first and video second.
     */
    public static class MediaInfoListRes extends BaseMessage {
        public MediaInfo[] audioStreams;
        public long rootChannelId;
        public long subChannelId;
        public MediaInfo[] videoStreams;

        public MediaInfoListRes() {
            this.cmdId = 10065;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.rootChannelId = popLong();
            this.subChannelId = popLong();
            int mSz = checkCount(popInt(), data);
            // An audio count of zero yields an empty array, not null, unlike the arrays in
            // TimestampListRes.
            this.audioStreams = new MediaInfo[mSz];
            for (int i = 0; i < mSz; i++) {
                this.audioStreams[i] = new MediaInfo();
                int itemSz = popInt();
                this.audioStreams[i].intAttrs = new SparseIntArray();
                for (int j = 0; j < itemSz; j++) {
                    int key = popInt();
                    int value = popInt();
                    this.audioStreams[i].intAttrs.put(key, value);
                }
                int attrsLen = popInt();
                this.audioStreams[i].bytesAttrs = new SparseArray<>();
                for (int k = 0; k < attrsLen; k++) {
                    int attrsKey = popInt();
                    byte[] attrValue = popBytes();
                    if (attrValue != null) {
                        this.audioStreams[i].bytesAttrs.put(attrsKey, attrValue);
                    }
                }
            }
            // The video count is read only after all audio nodes, and it is checked separately
            // against the message length.
            mSz = checkCount(popInt(), data);
            this.videoStreams = new MediaInfo[mSz];
            for (int i = 0; i < mSz; i++) {
                this.videoStreams[i] = new MediaInfo();
                int itemSz = popInt();
                this.videoStreams[i].intAttrs = new SparseIntArray();
                for (int j = 0; j < itemSz; j++) {
                    int key = popInt();
                    int value = popInt();
                    this.videoStreams[i].intAttrs.put(key, value);
                }
                int attrsLen = popInt();
                this.videoStreams[i].bytesAttrs = new SparseArray<>();
                for (int k = 0; k < attrsLen; k++) {
                    int attrsKey = popInt();
                    byte[] attrValue = popBytes();
                    if (attrValue != null) {
                        this.videoStreams[i].bytesAttrs.put(attrsKey, attrValue);
                    }
                }
            }
        }
    }

    /**
     * Stream update for command 10063: root and sub channel ids, then one checked MediaInfo array.
     */
    public static class MediaInfoUpdateRes extends BaseMessage {
        public MediaInfo[] streams;
        public long rootChannelId;
        public long subChannelId;

        public MediaInfoUpdateRes() {
            this.cmdId = 10063;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.rootChannelId = popLong();
            this.subChannelId = popLong();
            int mSz = checkCount(popInt(), data);
            this.streams = new MediaInfo[mSz];
            for (int i = 0; i < mSz; i++) {
                this.streams[i] = new MediaInfo();
                int itemSz = popInt();
                this.streams[i].intAttrs = new SparseIntArray();
                for (int j = 0; j < itemSz; j++) {
                    int key = popInt();
                    int value = popInt();
                    this.streams[i].intAttrs.put(key, value);
                }
                int attrsLen = popInt();
                this.streams[i].bytesAttrs = new SparseArray<>();
                for (int k = 0; k < attrsLen; k++) {
                    int attrsKey = popInt();
                    byte[] attrValue = popBytes();
                    if (attrValue != null) {
                        this.streams[i].bytesAttrs.put(attrsKey, attrValue);
                    }
                }
            }
        }
    }

    /**
     * Stream acknowledgement for command 10064, with the same layout as MediaInfoUpdateRes but a
     * different id.
     */
    public static class MediaInfoListAck extends BaseMessage {
        public MediaInfo[] streams;
        public long rootChannelId;
        public long subChannelId;

        public MediaInfoListAck() {
            this.cmdId = 10064;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.rootChannelId = popLong();
            this.subChannelId = popLong();
            int mSz = checkCount(popInt(), data);
            this.streams = new MediaInfo[mSz];
            for (int i = 0; i < mSz; i++) {
                this.streams[i] = new MediaInfo();
                int itemSz = popInt();
                this.streams[i].intAttrs = new SparseIntArray();
                for (int j = 0; j < itemSz; j++) {
                    int key = popInt();
                    int value = popInt();
                    this.streams[i].intAttrs.put(key, value);
                }
                int attrsLen = popInt();
                this.streams[i].bytesAttrs = new SparseArray<>();
                for (int k = 0; k < attrsLen; k++) {
                    int attrsKey = popInt();
                    byte[] attrValue = popBytes();
                    if (attrValue != null) {
                        this.streams[i].bytesAttrs.put(attrsKey, attrValue);
                    }
                }
            }
        }
    }

    /**
     * Service tree for command 10057: a checked MediaInfo node array, a long array of root ids,
     * then a two-level map from root id to sub id to an int.
     */
    public static class ServiceTreeRes extends BaseMessage {
        public MediaInfo[] nodes;
        public long[] rootIds;
        public TreeMap<Long, TreeMap<Long, Integer>> sidMap = new TreeMap<>();

        public ServiceTreeRes() {
            this.cmdId = 10057;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            int nodesSz = checkCount(popInt(), data);
            this.nodes = new MediaInfo[nodesSz];
            for (int i = 0; i < nodesSz; i++) {
                this.nodes[i] = new MediaInfo();
                int itemSz = popInt();
                this.nodes[i].intAttrs = new SparseIntArray();
                for (int j = 0; j < itemSz; j++) {
                    int key = popInt();
                    int value = popInt();
                    this.nodes[i].intAttrs.put(key, value);
                }
                int attrsLen = popInt();
                this.nodes[i].bytesAttrs = new SparseArray<>();
                for (int k = 0; k < attrsLen; k++) {
                    int attrsKey = popInt();
                    byte[] attrValue = popBytes();
                    if (attrValue != null) {
                        this.nodes[i].bytesAttrs.put(attrsKey, attrValue);
                    }
                }
            }
            // The root-id array follows the last node's byte attributes directly.
            this.rootIds = popLongArray();
            // For each root, a long id and an inner count are followed by that many sub id and int
            // pairs. Both levels are TreeMaps sorted by id, and a repeated root id replaces its
            // whole inner map.
            int sidMapSz = popInt();
            for (int i = 0; i < sidMapSz; i++) {
                long rootId = popLong();
                int sidCount = popInt();
                TreeMap<Long, Integer> subMap = new TreeMap<>();
                for (int j = 0; j < sidCount; j++) {
                    long subId = popLong();
                    int mappedSid = popInt();
                    subMap.put(subId, mappedSid);
                }
                this.sidMap.put(rootId, subMap);
            }
        }
    }

    /**
     * Nickname for command 10046: a uid, then name and alias byte strings.
     */
    public static class NicknameRes extends BaseMessage {
        public String alias;
        public String name;
        public long uid;

        public NicknameRes() {
            this.cmdId = 10046;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            byte[] nameBytes = popBytes();
            byte[] aliasBytes = popBytes();
            try {
                // The name is UTF-16 little-endian and the alias UTF-8, which is the reverse of
                // the name and nickname order in ChannelInfo; swapping them garbles both strings.
                this.name = new String(nameBytes, "utf-16LE");
                this.alias = new String(aliasBytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Client capabilities for command 10047: a uid, a caps int, then keyed extras. CAP_ and
     * CAP_MODE_ name values for those fields.
     */
    public static class ClientCapsRes extends BaseMessage {
        public static final int CAP_0 = 0;
        public static final int CAP_10 = 10;
        public static final int CAP_11 = 11;
        public static final int CAP_1 = 1;
        public static final int CAP_2 = 2;
        public static final int CAP_3 = 3;
        public static final int CAP_4 = 4;
        public static final int CAP_5 = 5;
        public static final int CAP_6 = 6;
        public static final int CAP_7 = 7;
        public static final int CAP_8 = 8;
        public static final int CAP_9 = 9;
        public static final int CAP_MODE_1 = 1;
        public static final int CAP_MODE_2 = 2;
        public int caps;
        public SparseArray<byte[]> extras = new SparseArray<>();
        public long uid;

        public ClientCapsRes() {
            this.cmdId = 10047;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            this.caps = popInt();
            int extrasSz = popInt();
            for (int i = 0; i < extrasSz; i++) {
                int key = popInt();
                byte[] value = popBytes();
                // Unlike most extras loops here, a null value is stored as is, and a repeated key
                // keeps the last value.
                this.extras.put(key, value);
            }
        }
    }

    /**
     * Audio configuration for command 10055: sample rate, channel count and bitrate as longs, then
     * a count of short-keyed byte values.
     */
    public static class AudioConfigRes extends BaseMessage {
        public long bitrate;
        public long channels;
        public SparseArray<byte[]> configs = new SparseArray<>();
        public long sampleRate;

        public AudioConfigRes() {
            this.cmdId = 10055;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.sampleRate = popLong();
            this.channels = popLong();
            this.bitrate = popLong();
            int cfgSz = popInt();
            for (int i = 0; i < cfgSz; i++) {
                // Keys are 2-byte shorts on the wire and are widened to int for the SparseArray,
                // so a negative short stays a negative key.
                short key = popShort();
                byte[] value = popBytes();
                if (value != null) {
                    this.configs.put(key, value);
                }
            }
        }
    }

    /**
     * Client info for command 10056: four longs read in the order version, type, platform, flags.
     */
    public static class ClientInfoRes extends BaseMessage {
        public long clientFlags;
        public long clientType;
        public long clientVersion;
        public long platform;

        public ClientInfoRes() {
            this.cmdId = 10056;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.clientVersion = popLong();
            this.clientType = popLong();
            this.platform = popLong();
            this.clientFlags = popLong();
        }
    }

    /**
     * Folder info for command 10051, with the same wire layout as FolderDetailRes but a different
     * id.
     */
    public static class FolderInfoRes extends BaseMessage {
        public int count;
        public byte[] data = null;
        public long createTime;
        public long folderId;
        public long ownerId;
        public long parentId;
        public long updateTime;

        public FolderInfoRes() {
            this.cmdId = 10051;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.folderId = popLong();
            this.parentId = popLong();
            this.ownerId = popLong();
            this.createTime = popLong();
            this.updateTime = popLong();
            this.count = popInt();
            this.data = popBytes();
        }
    }

    /**
     * Channel configuration for command 10049: ids, a mode int, a timeout long, then short-keyed
     * byte values. The STATUS_ constants name values callers may compare against.
     */
    public static class ChannelConfigRes extends BaseMessage {
        public static final int STATUS_ERROR = 500;
        public static final int STATUS_OK = 200;
        public static final int STATUS_TIMEOUT = 601;
        public int mode;
        public SparseArray<byte[]> props = new SparseArray<>();
        public long rootChannelId;
        public long subChannelId;
        public long timeout;

        public ChannelConfigRes() {
            this.cmdId = 10049;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.rootChannelId = popLong();
            this.subChannelId = popLong();
            this.mode = popInt();
            // The timeout is a long, read between the int mode and the property count.
            this.timeout = popLong();
            int propSz = popInt();
            for (int i = 0; i < propSz; i++) {
                // Short keys are widened to int; null values are skipped.
                short key = popShort();
                byte[] value = popBytes();
                if (value != null) {
                    this.props.put(key, value);
                }
            }
        }
    }

    /**
     * Client configuration for command 10052: three longs, a mode int, int-keyed byte values, then
     * two trailing ints. The CONFIG_ constants name keys or values for those fields.
     */
    public static class ClientConfigRes extends BaseMessage {
        public static final int CONFIG_0 = 0;
        public static final int CONFIG_12 = 12;
        public static final int CONFIG_13 = 13;
        public static final int CONFIG_14 = 14;
        public static final int CONFIG_1 = 1;
        public static final int CONFIG_2 = 2;
        public static final int CONFIG_3 = 3;
        public static final int CONFIG_4 = 4;
        public static final int CONFIG_5 = 5;
        public static final int CONFIG_6 = 6;
        public static final int CONFIG_7 = 7;
        public static final int CONFIG_8 = 8;
        public int flagA;
        public int flagB;
        public SparseArray<byte[]> configs = new SparseArray<>();
        public int mode;
        public long rootChannelId;
        public long serial;
        public long uid;

        public ClientConfigRes() {
            this.cmdId = 10052;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            this.uid = popLong();
            this.rootChannelId = popLong();
            this.serial = popLong();
            this.mode = popInt();
            int cfgSz = popInt();
            for (int i = 0; i < cfgSz; i++) {
                int key = popInt();
                byte[] value = popBytes();
                // Null values are stored without a check here, and a repeated key overwrites the
                // earlier value.
                this.configs.put(key, value);
            }
            // The two trailing ints come after the whole config map, so the pair count must match
            // what was sent or these fields are misread.
            this.flagA = popInt();
            this.flagB = popInt();
        }
    }

    /**
     * One user record, filled either by UserListRes (int role) or by MediaInfo.parseUserList
     * (short role widened to int).
     */
    public static class UserEntry {
        public long uid;
        public int role;
    }

    /**
     * Channel tag list for command 10015, with the same layout as TagListRes: a checked count,
     * then key and byte-string pairs for each tag, with null values skipped.
     */
    public static class ChannelTagListRes extends BaseMessage {
        public TagInfo[] tags;

        public ChannelTagListRes() {
            this.cmdId = 10015;
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            int arr = checkCount(popInt(), data);
            this.tags = new TagInfo[arr];
            for (int i = 0; i < arr; i++) {
                this.tags[i] = new TagInfo();
                int itemSz = popInt();
                this.tags[i].attrs = new SparseArray<>();
                for (int j = 0; j < itemSz; j++) {
                    int key = popInt();
                    byte[] value = popBytes();
                    if (value != null) {
                        this.tags[i].attrs.put(key, value);
                    }
                }
            }
        }
    }
}
