/*
 * Plain data holders carried in PlayerMessage.obj, one class per kind of player event, plus a hex
 * helper used when logging SEI bytes. Most have public mutable fields set in a constructor and a
 * toString for logs; LiveStreamSeiData is the only one that overrides equals and hashCode.
 * CdnPlayLineInfo is the only one that derives a value, the URL's domain part.
 */
package tv.athena.live.streamaudience.audience.play.playermessage;

import com.bratevik.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.live.streamaudience.model.StreamLineInfo;

/**
 * 播放消息携带的各类信息
 */
public class PlayerInfos {

    /**
     * 客户端拉流链路信息
     */
    public static class CdnPlayLineInfo {
        /**
         * Fields stay at zero or null when the constructor gets a null line.
         */
        public int urlId;
        public int urlType;
        public String urlDomain;
        public int lineNo;
        public String reason;

        public CdnPlayLineInfo(StreamLineInfo.Line l) {
            if (l != null) {
                urlId = l.urlId;
                lineNo = l.lineNo;
                reason = l.reason;
                urlType = l.urlType;
                // Stored as the part of the URL up to the first slash after the scheme; see
                // extractDomain.
                urlDomain = extractDomain(l.url);
            }
        }

        private String extractDomain(String url) {
            if (CollectionUtils.isEmpty(url)) {
                return "";
            }

            int x = url.indexOf("http://");
            // The slash search starts 7 or 8 characters into the string, the length of the scheme,
            // counted from the string's start rather than from where the scheme was found.
            int e = 7;
            if (x == -1) {
                x = url.indexOf("https://");
                e = 8;
            }
            if (x == -1) {
                return "";
            }

            int end = url.indexOf('/', e);
            // 地址没有路径时，整个地址就是域名
            if (end == -1) {
                return url;
            }
            return url.substring(0, end);
        }

        @Override
        public String toString() {
            return "CdnPlayLineInfo{" +
                    "urlId=" + urlId +
                    ", urlType=" + urlType +
                    ", urlDomain='" + urlDomain + '\'' +
                    ", lineNo=" + lineNo +
                    ", reason='" + reason + '\'' +
                    '}';
        }
    }

    public static class VideoPlayDelayInfo {
        /**
         * The zero default is always replaced by the constructor argument.
         */
        public int playDelay = 0;

        public VideoPlayDelayInfo(int i) {
            playDelay = i;
        }

        @Override
        public String toString() {
            return "VideoPlayDelayInfo{" +
                    "playDelay=" + playDelay +
                    '}';
        }
    }

    public static class VideoSizeInfo {
        public String uid = "";
        public int width = 0;
        public int height = 0;

        public VideoSizeInfo(String uid, int width, int height) {
            this.uid = uid;
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "VideoSizeInfo{" +
                    "uid=" + uid +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    public static class VideoDecoderInfo {
        public String uid;
        public int type = 0;
        public int codecId = 0;

        public VideoDecoderInfo(String uid, int type, int codecId) {
            this.uid = uid;
            this.type = type;
            this.codecId = codecId;
        }

        @Override
        public String toString() {
            return "VideoDecoderInfo{" +
                    "uid='" + uid + '\'' +
                    ", type=" + type +
                    ", codecId=" + codecId +
                    '}';
        }
    }

    public static class VideoStreamStatus {
        public String uid= "";

        public VideoStreamStatus(String uid) {
            this.uid = uid;
        }

        @Override
        public String toString() {
            return "VideoStreamStatus{" +
                    "uid=" + uid +
                    '}';
        }
    }

    public static class FirstFrameSeeInfo {
        public String uid = "";

        public FirstFrameSeeInfo(String uid) {
            this.uid = uid;
        }

        @Override
        public String toString() {
            return "FirstFrameSeeInfo{" +
                    "uid=" + uid +
                    '}';
        }
    }

    public static class FpsInfo {
        public String uid;
        public int frameRate;

        public FpsInfo(String uid, int frameRate) {
            this.uid = uid;
            this.frameRate = frameRate;
        }

        @Override
        public String toString() {
            return "FpsInfo{" +
                    "uid=" + uid +
                    ", frameRate=" + frameRate +
                    '}';
        }
    }

    public static class BitRateInfo {
        public String uid;
        public int bitRate;
        public BitRateInfo(String uid, int bitRate) {
            this.uid = uid;
            this.bitRate = bitRate;
        }

        @Override
        public String toString() {
            return "BitRateInfo{" +
                    "uid=" + uid +
                    ", bitRate=" + bitRate +
                    '}';
        }
    }

    /**
     * SEI payload for one stream; SeiInfoCallback fills uid and a single dataList entry.
     */
    public static class LiveStreamSeiData {
        public String uid;
        public long streamId;
        /**
         * Each entry is one raw SEI payload; toString prints only the first.
         */
        public List<byte[]> dataList = new ArrayList<>();
        public int pts;
        public int renderStamp;

        @Override
        public String toString() {
            String msg = "sei: LiveStreamSeiData";
            msg = msg + " streamId: " + streamId + ", pts:" + pts + " renderStamp:" + renderStamp + ", datasize:" + dataList.size();
            if (!dataList.isEmpty()) {
                String temp = bytesToHex(dataList.get(0));
                // The hex text has two characters per byte, so the logged hex size is twice the
                // byte size, e.g. 12 bytes give a size of 24.
                msg = msg + ", data[0].size:" + dataList.get(0).length + ", data[0], size:" + temp.length() + ", data:" + bytesToHex(dataList.get(0));
            }
            return msg;
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LiveStreamSeiData that = (LiveStreamSeiData) o;

            if (streamId != that.streamId) return false;
            if (pts != that.pts) return false;
            if (renderStamp != that.renderStamp) return false;
            // List.equals compares the byte arrays with array equals, which is identity, so two
            // instances match only when they hold the same array objects, not merely equal
            // contents; uid is not compared.
            if (!dataList.equals(that.dataList)) return false;

            return dataList.size() == that.dataList.size();
        }

        @Override
        public int hashCode() {
            int result = pts;
            result = 31 * result + renderStamp;
            // The cast keeps only the low 32 bits of streamId; uid and dataList are left out, and
            // equal objects still hash alike because they share pts, renderStamp and streamId.
            result = 31 * result + (int) streamId;
            return result;
        }
    }

    public static class LiveAudioStreamStatusInfo {
        public int appId;
        public int status;
        public String[] actualUids;

        public LiveAudioStreamStatusInfo(int appId, int status, String[] actualUids) {
            this.appId = appId;
            this.status = status;
            // The array is stored as given, and Arrays.toString prints "null" for a null array.
            this.actualUids = actualUids;
        }

        @Override
        public String toString() {
            return "LiveAudioStreamStatusInfo{" +
                    "appId=" + appId +
                    ", status=" + status +
                    ", actualUids=" + Arrays.toString(actualUids) +
                    '}';
        }
    }

    public static class FlvHttpStatusInfo {
        public static final int STATUS_ZERO = 0;
        public static final int STATUS_ONE = 1;
        public static final int STATUS_TWO = 2;

        public long uid = 0;
        public int publishId = 0;
        public int flvId = 0;
        public int status = 0;
        public String flvIp = "";

        /**
         * Leaves every field at its default: zero numbers and an empty flvIp.
         */
        public FlvHttpStatusInfo() {

        }

        public FlvHttpStatusInfo(long uid, int publishId, int flvId, int status, String flvIp) {
            this.uid = uid;
            this.publishId = publishId;
            this.flvId = flvId;
            this.status = status;
            this.flvIp = flvIp;
        }


        @Override
        public String toString() {
            return "FlvHttpStatusInfo{" +
                    "uid=" + uid +
                    ", publishId=" + publishId +
                    ", flvId=" + flvId +
                    ", status=" + status +
                    ", flvIp=" + flvIp +
                    '}';

        }
    }

    public static class VideoLinkInfo {
        /**
         * Values for the state field; the constructor does not check that state is one of them.
         */
        public static final int STATE_IDLE = 0;
        public static final int STATE_LINKING = 1;
        public static final int STATE_LINKED = 2;

        public int appId = 0;
        public int state = 0;

        public VideoLinkInfo(int appId, int state) {
            this.appId = appId;
            this.state = state;
        }

        @Override
        public String toString() {
            return "VideoLinkInfo{" +
                    "appId=" + appId +
                    ", state=" + state +
                    '}';
        }
    }

    public static class VideoViewerStatInfo {
        public long uid = 0;
        /**
         * Both maps start empty and are filled by the creator; toString walks them in HashMap
         * order, which is unspecified.
         */
        public Map<Integer, Integer> statMap = new HashMap<>();
        public Map<Long, StreamStatInfo> streamMap = new HashMap<>();

        @Override
        public String toString() {
            String msg = "VideoViewerStatInfo{";
            msg = msg + "uid=" + uid + ", statMap= (";
            for (Map.Entry<Integer, Integer> entry : statMap.entrySet()) {
                // Each entry adds " key:value,", so statMap {1:2} with uid 0 and an empty
                // streamMap prints "VideoViewerStatInfo{uid=0, statMap= ( 1:2,), streamMap= () }".
                msg = msg + " " + entry.getKey() + ":" + entry.getValue() + ",";
            }
            msg += "), streamMap= (";
            for (Map.Entry<Long, StreamStatInfo> entry : streamMap.entrySet()) {
                // Each stream's own dataMap is printed through StreamStatInfo.toString.
                msg = msg + " " + entry.getKey() + ":" + entry.getValue().toString() + " ";
            }
            msg += ") }";
            return msg;
        }
    }

    public static class StreamStatInfo {
        public Map<Integer, Integer> dataMap = new HashMap<>();

        @Override
        public String toString() {
            String msg = "StreamStatInfo{";
            msg = msg + "dataMap= (";
            for (Map.Entry<Integer, Integer> entry : dataMap.entrySet()) {
                msg = msg + " " + entry.getKey() + ":" + entry.getValue() + ",";
            }
            msg += ") }";
            return msg;
        }
    }

    /**
     * Two lowercase hex digits per byte in array order; null gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte into 0 to 255, and values below 0x10 get a
            // leading zero; for example bytes 0x0A and 0xFF yield "0aff".
            if ((bytes[i] & 0xFF) < 0x10)
                sb.append("0");
            sb.append(Integer.toHexString(bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    public static class ChannelAudioStateInfo {
        /**
         * Values for the state field; the constructor does not check state against them.
         */
        public static final int STATE_FIRST = 1;
        public static final int STATE_SECOND = 2;
        public static final int STATE_THIRD = 3;

        public long sid;
        public long subSid;
        public int state;

        public ChannelAudioStateInfo(long sid, long subSid, int state) {
            this.sid = sid;
            this.subSid = subSid;
            this.state = state;
        }

        @Override
        public String toString() {
            return "ChannelAudioStateInfo{" +
                    "sid=" + sid +
                    ", subSid=" + subSid +
                    ", state=" + state +
                    '}';
        }
    }

    public static class AudioRenderVolumeInfo {

        public int renderUid;
        /**
         * toString prints only volumeInfos; AudioVolumeInfo has no toString of its own, so each
         * entry prints as the default Object text.
         */
        public List<AudioVolumeInfo> volumeInfos = new ArrayList<>();

        @Override
        public String toString() {
            return "AudioRenderVolumeInfo{" +
                    ", mVolumeInfos=" + volumeInfos +
                    '}';
        }
    }

    public static class AudioVolumeInfo {
        public String uid;
        public int volume;

        public AudioVolumeInfo(String uid, int volume) {
            this.uid = uid;
            this.volume = volume;
        }

    }

    public static class SwitchModeInfo {
        /**
         * toString labels this flag useAudienceSystem.
         */
        public boolean use = false;

        @Override
        public String toString() {
            return "SwitchModeInfo{" +
                    "useAudienceSystem=" + use +
                    '}';
        }
    }

    public static class VideoViewLossNotifyInfo {
        /**
         * Printed in the same " key:value," format as VideoViewerStatInfo.statMap, in HashMap
         * order.
         */
        public Map<Integer, Integer> statMap = new HashMap<>();

        @Override
        public String toString() {
            String msg = "VideoViewLossNotifyInfo{";
            msg += "statMap= (";
            for (Map.Entry<Integer, Integer> entry : statMap.entrySet()) {
                msg = msg + " " + entry.getKey() + ":" + entry.getValue() + ",";
            }
            msg += ") }";
            return msg;
        }
    }
}
