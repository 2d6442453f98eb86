/*
 * Turns anchor-side beans into the message objects the streaming protocol takes, and renders those
 * messages back as log strings. buildVideoStreamAttr packs a chosen config and a preview config
 * into one StreamConfig, using toEncoderCode for the codec values. buildTransferInfos makes one
 * ChannelGroup per TransferInfo, attaching ThunderStream members from the meta data and a JSON id
 * from buildMetaData. The three ...ToString methods read the same fields back under bean-style
 * labels, so a field mapping changed in a builder has to be changed in its printer too. No state
 * is shared and every method is static.
 */
package tv.athena.live.streamanagerchor.service;

import app.proto.StreamMessages;

import com.bratevik.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tv.athena.live.streamanagerchor.bean.LiveConfig;
import tv.athena.live.streamanagerchor.bean.ThunderMeta;
import tv.athena.live.streamanagerchor.bean.TransferInfo;
import tv.athena.live.streamanagerchor.bean.VideoEncoderType;
import tv.athena.live.streamanagerchor.AnchorLog;
import tv.athena.live.streambase.protocol.nano.ProtocolMessages;

/**
 * 推拉流sdk接口所需对象生成工厂
 */
public class StreamAnchorFactory {
    private static final String TAG = "StreamAnchorFactory";

    /**
     * LiveConfig映射接口参数StreamConfig内容
     *
     * @param bestConfig    最终采用的推流旁路视频参数
     * @param previewConfig 推流预览参数
     */
    public static StreamMessages.StreamConfig buildVideoStreamAttr(LiveConfig bestConfig, LiveConfig previewConfig, ProtocolMessages.ThunderStream thunderStream) {
        // Created before the try so that a failure inside still returns an object; any field not
        // yet set when a throw happens keeps its default.
        StreamMessages.StreamConfig videoStreamAttr = new StreamMessages.StreamConfig();
        try {
            // 预览参数
            JSONObject profileJsonObj = new JSONObject();
            // The preview config goes only into a JSON string stored in profile, e.g. fps 30, rate
            // 1500, width 720, height 1280 and an H264 encoder give fps:30, rate:1500, width:720,
            // height:1280, encoderType:100.
            profileJsonObj.put("fps", previewConfig.frameRate);
            profileJsonObj.put("rate", previewConfig.currate);
            profileJsonObj.put("width", previewConfig.width);
            profileJsonObj.put("height", previewConfig.height);
            // toEncoderCode throws for any encoder outside the two H264 and two H265 kinds, and
            // because this runs first, the catch below then leaves every StreamConfig field at its
            // default.
            profileJsonObj.put("encoderType", toEncoderCode(previewConfig.getEncodeType()));

            // 通道消息体参数
            videoStreamAttr.widthValue = toEncoderCode(bestConfig.getEncodeType());
            videoStreamAttr.heightValue = bestConfig.frameRate;
            videoStreamAttr.bitrate = bestConfig.currate;
            videoStreamAttr.frameRate = bestConfig.width;
            videoStreamAttr.codecType = bestConfig.height;

            videoStreamAttr.profile = profileJsonObj.toString();
            // The given ThunderStream is stored as passed, so a null argument leaves extra null.
            videoStreamAttr.extra = thunderStream;
        } catch (Throwable e) {
            AnchorLog.warn(TAG, "makeVideoStreamAttr Throwable:" + e);
        }
        return videoStreamAttr;
    }

    /**
     * 转换为协议编码值
     */
    public static int toEncoderCode(VideoEncoderType encoderType) {
        int retValue;
        // H264 hardware and x264 software share code 100, and both H265 encoders share 101;
        // switching on a null encoderType throws NullPointerException before any case is checked.
        switch (encoderType) {
            case HARD_ENCODER_H264:
            case SOFT_ENCODER_X264:
                retValue = 100;
                break;
            case HARD_ENCODER_H265:
            case SOFT_ENCODER_H265:
                retValue = 101;
                break;
            default:
                // Any other constant throws with its ordinal in the message; the call in
                // buildVideoStreamAttr sits inside a catch, so there it is only logged.
                throw new RuntimeException("Unsupported preview codec value: " + encoderType.ordinal());
        }
        return retValue;
    }

    /**
     * TransferInfo映射接口参数ChannelGroup[]内容
     *
     * @param transferInfos 请求数据集
     * @param metaData      媒体数据
     */
    public static StreamMessages.ChannelGroup[] buildTransferInfos(List<TransferInfo> transferInfos, ThunderMeta metaData, Map<Byte, Integer> videoFrameType) {
        List<StreamMessages.ChannelGroup> list = new ArrayList<>();
        // Null or empty input yields a zero-length array, never null.
        if (transferInfos == null || transferInfos.isEmpty()) {
            return list.toArray(new StreamMessages.ChannelGroup[0]);
        }
        for (TransferInfo transferInfo : transferInfos) {
            StreamMessages.ChannelGroup transferInfoBody = new StreamMessages.ChannelGroup();
            // 接口值设置
            transferInfoBody.title = transferInfo.toCidStr;
            transferInfoBody.url = transferInfo.toSidStr;
            transferInfoBody.type = transferInfo.micNo;
            // 旁路通道UID列表
            List<ProtocolMessages.ThunderStream> filterThunderStreamList = new ArrayList<>();
            // A Video filter adds one ThunderStream of streamType 2 and an Audio filter one of
            // streamType 1, both for the meta data's uid and room; metaData must be non-null in
            // those cases because nothing here catches the exception, and any other filter type
            // leaves members empty.
            if (transferInfo.filterType == TransferInfo.FilterType.Video) {
                ProtocolMessages.ThunderStream thunderStream = new ProtocolMessages.ThunderStream();
                thunderStream.thunderUid = metaData.getThunderUid();
                thunderStream.thunderRoom = metaData.getThunderRoom();
                thunderStream.streamType = 2;
                filterThunderStreamList.add(thunderStream);
            }
            if (transferInfo.filterType == TransferInfo.FilterType.Audio) {
                ProtocolMessages.ThunderStream thunderStream = new ProtocolMessages.ThunderStream();
                thunderStream.thunderUid = metaData.getThunderUid();
                thunderStream.thunderRoom = metaData.getThunderRoom();
                thunderStream.streamType = 1;
                filterThunderStreamList.add(thunderStream);
            }
            transferInfoBody.members = filterThunderStreamList.toArray(new ProtocolMessages.ThunderStream[filterThunderStreamList.size()]);
            // 流属性扩展内容
            transferInfoBody.id = buildMetaData(videoFrameType).toString();
            list.add(transferInfoBody);
        }
        return list.toArray(new StreamMessages.ChannelGroup[0]);
    }

    /**
     * 组建流附加信息JSON对象
     *
     * @param videoFrameType 流附加信息
     */
    private static JSONObject buildMetaData(Map<Byte, Integer> videoFrameType) {
        JSONObject appendJsonObj = new JSONObject();
        try {
            // A null map throws here and is caught, giving "{}"; each Byte key becomes its decimal
            // string, e.g. keys 1 and 2 with values 3 and 5 yield {"1":3,"2":5}.
            for (Map.Entry<Byte, Integer> entry : videoFrameType.entrySet()) {
                Byte key = entry.getKey();
                Object value = entry.getValue();
                appendJsonObj.put(String.valueOf(key), value);
            }
        } catch (Throwable e) {
            AnchorLog.warn(TAG, "makeStreamMetaData Throwable:" + e);
        }
        return appendJsonObj;
    }

    /**
     * @param attrBodies 转为日志字符串的对象
     */
    public static String attrsToString(StreamMessages.StreamConfig[] attrBodies) {
        // Returns "[]" when CollectionUtils reports the array empty; otherwise entries are
        // appended back to back with no separator between them.
        if (CollectionUtils.isEmpty(attrBodies)) {
            return "[]";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (StreamMessages.StreamConfig attrBody : attrBodies) {
            // A null entry prints as an empty StreamAttr{} so positions in the array stay visible.
            if (attrBody == null) {
                builder.append("StreamAttr{}");
                continue;
            }
            builder.append("StreamAttr{");
            // The labels follow the mapping used in buildVideoStreamAttr, so widthValue is shown
            // as encodeType and so on; codecName appears as source and profile as orig.
            builder.append("encodeType:").append(attrBody.widthValue);
            builder.append(",fps:").append(attrBody.heightValue);
            builder.append(",rate:").append(attrBody.bitrate);
            builder.append(",width:").append(attrBody.frameRate);
            builder.append(",height:").append(attrBody.codecType);
            builder.append(",source:").append(attrBody.codecName);
            builder.append(",orig:").append(attrBody.profile);
            builder.append("}");
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * @param transferBodies 转为日志字符串的对象
     */
    public static String transferInfosToString(StreamMessages.ChannelGroup[] transferBodies) {
        if (CollectionUtils.isEmpty(transferBodies)) {
            return "[]";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (StreamMessages.ChannelGroup transferBody : transferBodies) {
            if (transferBody == null) {
                builder.append("TransferInfo{}");
                continue;
            }
            builder.append("TransferInfo{ ");
            builder.append("toCidStr:").append(transferBody.title);
            builder.append(",toSidStr:").append(transferBody.url);
            builder.append(",micNo:").append(transferBody.type);
            // Arrays.toString prints "null" for a null members array and otherwise uses each
            // ThunderStream's own toString.
            builder.append(",filterThunderStream ").append(Arrays.toString(transferBody.members));
            builder.append(" }");
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * @param stopBodies 转为日志字符串的对象
     */
    public static String stopInfosToString(StreamMessages.UserInfo[] stopBodies) {
        if (CollectionUtils.isEmpty(stopBodies)) {
            return "[]";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (StreamMessages.UserInfo stopBody : stopBodies) {
            if (stopBody == null) {
                builder.append("StopInfo{}");
                continue;
            }
            builder.append("StopInfo{");
            builder.append("toCid:").append(stopBody.nick);
            builder.append(",toSid:").append(stopBody.avatar);
            // extra is read with no null check, so every non-null entry must carry a non-null
            // extra or this method throws NullPointerException.
            builder.append(",[ thunderStream : thunderUid ")
                    .append(stopBody.extra.thunderUid).append("; thunderRoom ")
                    .append(stopBody.extra.thunderRoom).append("; thunderType ")
                    .append(stopBody.extra.streamType);
            builder.append("}");
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Builds a minimal StreamConfig carrying only the ThunderStream and a codec value in
     * widthValue, 35 when a hardware codec is needed and 1 otherwise; every other field keeps its
     * default.
     */
    public static StreamMessages.StreamConfig buildStreamAttr(ProtocolMessages.ThunderStream thunderStream, boolean needHardCodec) {
        StreamMessages.StreamConfig streamAttr = new StreamMessages.StreamConfig();
        streamAttr.extra = thunderStream;
        streamAttr.widthValue = needHardCodec ? 35 : 1;
        return streamAttr;
    }

}
