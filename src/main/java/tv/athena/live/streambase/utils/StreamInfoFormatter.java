/*
 * Turns stream protocol messages into single strings for logging: stream descriptions, visibility
 * rules, device details and line address lists. The public methods build one StringBuffer and pass
 * it down through helpers that each append their piece, so nested messages appear inline in the
 * order they are visited. Visibility conditions nest, and appendConditionInfo and
 * appendAttrCondition call each other to follow the message's own depth. Null messages passed to
 * the stream and condition helpers print as placeholders such as "{}", "[]", "nil" or "null"; the
 * line-address helpers read their inputs unchecked.
 */
package tv.athena.live.streambase.utils;

import com.bratevik.utils.CollectionUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import tv.athena.live.streambase.protocol.nano.AvpProto;
import tv.athena.live.streambase.protocol.nano.StreamProtos;
import tv.athena.live.streambase.protocol.nano.ProtocolMessages;

public class StreamInfoFormatter {
    public static String formatStreamInfos(StreamProtos.StreamInfo2 [] streamInfos) {
        // Returns "[]" when CollectionUtils reports the array empty, before any buffer is made.
        if (CollectionUtils.isEmpty(streamInfos)) {
            return "[]";
        }

        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (StreamProtos.StreamInfo2 streamInfo : streamInfos) {
            appendStreamInfo(streamInfo, sb);
            // Every element, the last too, is followed by a newline: elements A and B give
            // "[A\nB\n]".
            sb.append("\n");
        }
        sb.append("]");
        return sb.toString();
    }

    public static void appendStreamInfo(StreamProtos.StreamInfo2 streamInfo, StringBuffer sb) {
        // With a null buffer there is nowhere to write, so the call returns without output or
        // error.
        if (sb == null) {
            return;
        }
        if (streamInfo != null) {
            // Some labels differ from the field they show: streamKey is lineKey, type is category,
            // ver is timestamp, micNo is micNum, json is attributes, streamGroup is groupKey.
            sb.append("StreamInfo{");
            sb.append("streamName:" + streamInfo.streamName);
            sb.append(",appidstr:" + streamInfo.appidstr);
            sb.append(",streamKey:" + streamInfo.lineKey);
            sb.append(",mix:" + streamInfo.mix);
            sb.append(",type:" + streamInfo.category);
            sb.append(",ver:" + streamInfo.timestamp);
            sb.append(",bidstr:" + streamInfo.bidstr);
            sb.append(",cidstr:" + streamInfo.cidstr);
            sb.append(",sidstr:" + streamInfo.sidstr);
            sb.append(",uid64:" + streamInfo.uid64);
            sb.append(",micNo:" + streamInfo.micNum);
            sb.append(",json:" + streamInfo.attributes);
            // The nested stream and line list go through helpers that print "nil" when they are
            // absent or have no lines.
            sb.append(",thunderStream:" + formatThunderStream(streamInfo.thunderStream));
            sb.append(",audioVideoGroup:" + streamInfo.audioVideoGroup);
            sb.append(",metadata:" + streamInfo.metadata);
            sb.append(",streamGroup:" + streamInfo.groupKey);
            sb.append(",mixGroupNo:" + streamInfo.mixGroupNo);
            sb.append(",line_list:" + formatLineInfoList(streamInfo.lineList));
            sb.append("}");
        } else {
            sb.append("StreamInfo{}");
        }
    }

    public static String formatVisibilityRules(StreamProtos.StreamVisibilityRule [] rules) {
        // Same layout as formatStreamInfos: "[]" for an empty array, then one rule per element,
        // each ended by a newline.
        if (CollectionUtils.isEmpty(rules)) {
            return "[]";
        }

        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (StreamProtos.StreamVisibilityRule rule : rules) {
            appendVisibilityRule(rule, sb);
            sb.append("\n");
        }
        sb.append("]");

        return sb.toString();
    }

    public static void appendVisibilityRule(StreamProtos.StreamVisibilityRule rule, StringBuffer sb) {
        if (sb == null) {
            return;
        }

        if (rule != null) {
            sb.append("StreamVisibilityRule{");
            // Each condition is printed under a label that differs from its field:
            // mediaTypeCondition as type, categoryCondition as mix, streamNameCondition as
            // appidstr, attributesCondition as json.
            appendConditionInfo(rule.mediaTypeCondition, sb, "type");
            sb.append(",");
            appendConditionInfo(rule.categoryCondition, sb, "mix");
            sb.append(",");
            appendConditionInfo(rule.streamNameCondition, sb, "appidstr");
            sb.append(",");
            appendAttrCondition(rule.attributesCondition, sb, "json");
            sb.append("}");
        } else {
            sb.append("StreamVisibilityRule{}");
        }
    }

    public static String formatDeviceInfo(StreamProtos.DeviceInfo deviceInfo) {
        // A null device gives an empty string rather than a placeholder; otherwise every field,
        // the last too, is followed by a space.
        if (deviceInfo == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("H265:").append(deviceInfo.h265).append(" ")
                .append("Cpu:").append(deviceInfo.cpuInfo).append(" ")
                .append("CpuFrequency:").append(deviceInfo.cpuFrequency).append(" ")
                .append("GraphicsCard:").append(deviceInfo.hardware).append(" ")
                .append("DeviceMemory:").append(deviceInfo.totalRam).append(" ");
        return sb.toString();
    }

    private static void appendConditionInfo(StreamProtos.ConditionInfo conditionInfo, StringBuffer sb, String prefix) {
        if (sb == null) {
            return;
        }

        // The prefix is written before the braces even for a null condition, so a null part still
        // prints as, for example, "type{}".
        sb.append(prefix);
        if (conditionInfo != null) {
            sb.append("{");
            appendIntegerCondition(conditionInfo.attrCondition, sb, "integer");
            sb.append(",");
            appendStringCondition(conditionInfo.listCondition, sb, "str");
            sb.append(",");
            // appendAttrCondition calls back here with an empty prefix for each map value, so the
            // two methods recurse as deep as the message nests.
            appendAttrCondition(conditionInfo.nestedCondition, sb, "attr");
            sb.append("}");
        } else {
            sb.append("{}");
        }
    }

    private static void appendIntegerCondition(StreamProtos.IntegerCondition integerCondition, StringBuffer sb,
                                               String prefix) {
        if (sb == null) {
            return;
        }

        sb.append(prefix);
        if (integerCondition != null) {
            sb.append("{");
            // A missing part prints as the word null; with no enum values and a range of 1 to 5
            // the output is "integer{discrete:null,range:min:1,max:5}".
            String discrete = integerCondition.enumValues != null ? Arrays.toString(integerCondition.enumValues.values) : null;
            String range = integerCondition.range != null ? "min:" + integerCondition.range.min + ",max:" +
                    integerCondition.range.max : null;
            sb.append("discrete:" + discrete);
            sb.append(",");
            sb.append("range:" + range);
            sb.append("}");
        } else {
            sb.append("{}");
        }
    }

    private static void appendStringCondition(StreamProtos.StringCondition stringCondition, StringBuffer sb, String prefix) {
        if (sb == null) {
            return;
        }

        sb.append(prefix);
        if (stringCondition != null) {
            sb.append("{");
            // Arrays.toString prints a null values array as "null" and otherwise as "[a, b]".
            sb.append("values:" + Arrays.toString(stringCondition.values));
            sb.append("}");
        } else {
            sb.append("{}");
        }
    }

    private static void appendAttrCondition(StreamProtos.AttrCondition attrCondition, StringBuffer sb, String prefix) {
        if (sb == null) {
            return;
        }

        sb.append(prefix);
        // A null condition, or a map CollectionUtils reports empty, prints as the prefix plus
        // "{}".
        if (attrCondition != null && !CollectionUtils.isEmpty(attrCondition.conditions)) {
            sb.append("{");

            for (Map.Entry<String, StreamProtos.ConditionInfo> entry : attrCondition.conditions.entrySet()) {
                sb.append(entry.getKey() + ":");
                appendConditionInfo(entry.getValue(), sb, "");
                // Each map entry is followed by a comma, the last too: one key k with an all-null
                // ConditionInfo gives "json{k:{integer{},str{},attr{}},}".
                sb.append(",");
            }
            sb.append("}");
        } else {
            sb.append("{}");
        }
    }

    //----------line info---------
    public static String formatLineInfo(AvpProto.AvpInfoRes lineInfoHolder) {
        if (lineInfoHolder == null) {
            // A null response gives "{}" with no LineInfoList label.
            return "{}";
        }

        StringBuffer sb = new StringBuffer();
        sb.append("{");
        // The address block is written only when its map is present, while the LineInfoList label
        // and brackets always appear, even with no lines.
        if (lineInfoHolder.streamLineAddr != null) {
            Set<Map.Entry<String, AvpProto.LineAddr>> entries = lineInfoHolder.streamLineAddr.entrySet();
            sb.append("LineAddressInfo:\n");
            for (Map.Entry<String, AvpProto.LineAddr> entry : entries) {
                sb.append("streamKey:");
                sb.append(entry.getKey());
                sb.append("->");
                sb.append("AddressInfo:");
                appendAddressInfo(sb, entry.getValue());
            }
        }
        sb.append("LineInfoList:[");
        if (lineInfoHolder.lineInfoList != null) {
            Set<Map.Entry<String, AvpProto.LineList>> entries = lineInfoHolder.lineInfoList.entrySet();
            for (Map.Entry<String, AvpProto.LineList> entry : entries) {
                sb.append("streamKey:");
                sb.append(entry.getKey());
                sb.append("->");
                sb.append("LineListInfo:");
                appendLineListInfo(sb, entry.getValue());
                sb.append('\n');
            }
        }
        sb.append("]}");
        return sb.toString();
    }

    /**
     * 记录线路的详细信息
     */
    private static void appendAddressInfo(StringBuffer sb, AvpProto.LineAddr addressInfo) {
        // lineDetail is dereferenced without a check, so every address passed in must carry one.
        sb.append("lineSeq=");
        sb.append(addressInfo.lineNo);
        sb.append(",");
        sb.append("urlId=");
        sb.append(addressInfo.lineDetail.urlId);
        sb.append(",");
        sb.append("url=");
        sb.append(addressInfo.lineDetail.url);
        sb.append(",");
        sb.append("providerId=");
        sb.append(addressInfo.lineDetail.providerId);
        sb.append(",");
        sb.append("urlType=");
        sb.append(addressInfo.lineDetail.urlType);
        sb.append(",");
        sb.append("reason=");
        sb.append(addressInfo.reason);
        sb.append("\n");
    }

    /**
     * 记录线路的信息
     */
    private static void appendLineListInfo(StringBuffer sb, AvpProto.LineList lineListInfo) {
        // lines is iterated without a null check, unlike formatLineInfoList; the items are written
        // back to back with no separator between them.
        for (AvpProto.LineListItem lineInfo : lineListInfo.lines) {
            sb.append("lineSeq=");
            sb.append(lineInfo.lineNo);
            sb.append(",");
            sb.append("linePrintName=");
            sb.append(lineInfo.printName);
            sb.append(",");
            sb.append("linePrintSort=");
            sb.append(lineInfo.printSort);
            sb.append(",");
            sb.append("lineType=");
            sb.append(lineInfo.lineType);
            sb.append("");
        }
    }

    private static String formatLineInfoList(AvpProto.LineList lineInfoList) {
        // A null list, a null lines array or zero lines all give "nil".
        if (lineInfoList == null || lineInfoList.lines == null || lineInfoList.lines.length == 0) {
            return "nil";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("LineInfoList:");
        for (AvpProto.LineListItem lineInfo : lineInfoList.lines) {
            // One item with lineNo 1, lineType 2, printName A and printSort 3 gives
            // "LineInfoList:{lineSeq=1,lineType=2,linePrintName=A,linePrintSort=3} ", with a
            // trailing space.
            sb.append("{lineSeq=").append(lineInfo.lineNo);
            sb.append(",lineType=").append(lineInfo.lineType);
            sb.append(",linePrintName=").append(lineInfo.printName);
            sb.append(",linePrintSort=").append(lineInfo.printSort);
            sb.append("} ");
        }

        return sb.toString();
    }

    private static String formatThunderStream(ProtocolMessages.ThunderStream thunderStream) {
        if (thunderStream == null) {
            return "nil";
        }

        // For a present stream the result is one line of type, uid and room, each as name=value.
        return "thunderStream:type=" + thunderStream.streamType + ",thunderUid=" + thunderStream.thunderUid +
                ",thunderRoom=" + thunderStream.thunderRoom;
    }
}
