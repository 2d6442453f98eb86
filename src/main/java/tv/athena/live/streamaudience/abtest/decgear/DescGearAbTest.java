/*
 * Filters a stream list for the quality-downgrade test so that each gear keeps at most one stream.
 * filterStreams first groups streams by gear and then by encode, keeping the higher-rate stream
 * for each pair through chooseHigherRate. It then picks, per gear, the encode configured in the
 * SDK default config, falling back to H.265 (101) and then H.264 (100). isMixStreamAvailable lets
 * callers check whether the filter applies: the first stream must be a mix stream and the
 * preferred-encode map must not be empty. The single instance is created lazily and reached
 * through getInstance.
 */
package tv.athena.live.streamaudience.abtest.decgear;

import com.bratevik.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.athena.live.streamaudience.model.StreamInfo;
import tv.athena.live.streamaudience.model.VideoGearInfo;
import tv.athena.live.streamaudience.model.VideoInfo;
import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.log.Logger;

/**
 * 画质降级ABTest
 */
public class DescGearAbTest {
    private static final String TAG = "DescGearAbTest";

    /**
     * Private so that the only instance is the one held by Holder.
     */
    private DescGearAbTest() {
    }

    public static DescGearAbTest getInstance() {
        return Holder.INSTANCE;
    }

    // 同清晰度下优先选择配置的编码格式的流；相同清晰度、相同编码格式时，取码率最高的那个
    public List<StreamInfo> filterStreams(final List<StreamInfo> streamInfoList) {

        Logger.infoFormat(TAG, "filterStreamInfo begin====, origin streams: %s", streamInfoList);

        List<StreamInfo> retList = new ArrayList<>();
        // A LinkedHashMap keeps gears in the order they are first seen, so the output follows that
        // order; for example, input gears 3, 1, 3 give output gears 3, 1.
        Map<Integer, Map<Integer, StreamInfo>> gearEncodeInfoMap = new LinkedHashMap<>(); // 清晰度 : 编码格式 : stream

        // Read once per call; gears missing from this map use the H.265, then H.264 fallback.
        Map<Integer, Integer> prefGearPageMap = loadPreferredEncodeMap(); // 各个清晰度优先使用的编码格式

        // #1、分类
        for (StreamInfo each : streamInfoList) {
            if (each == null) {
                continue;
            }

            VideoInfo video = each.video;
            VideoGearInfo videoGearInfo = video == null ? null : video.videoGearInfo;
            // Streams with no video or no gear info are dropped here and never reach the result.
            if (videoGearInfo != null) {
                int gear = videoGearInfo.gear;
                Map<Integer, StreamInfo> encodeInfoMap = gearEncodeInfoMap.get(gear);
                if (encodeInfoMap == null) {
                    encodeInfoMap = new HashMap<>();
                    gearEncodeInfoMap.put(gear, encodeInfoMap);
                }

                StreamInfo existStream = encodeInfoMap.get(video.encode); // 相同清晰度、相同编码格式，找码率最大的
                // Example: two gear-2 streams with encode 100 and rates 800 and 1200 leave only
                // the 1200 one; with equal rates the stream already stored stays, because the
                // comparison is strictly greater.
                StreamInfo choiseStream = chooseHigherRate(each, existStream);
                encodeInfoMap.put(video.encode, choiseStream);
            }
        }

        // #2、遍历列表，同清晰度下选择优先编码格式的流
        for (Integer gear : gearEncodeInfoMap.keySet()) {
            Integer perfer = prefGearPageMap.get(gear); // 优先设置的编码格式
            Map<Integer, StreamInfo> encodeStreamMap = gearEncodeInfoMap.get(gear);

            // #2.1 是否有配置的优先编码格式
            StreamInfo perferStream = isPreferredGear(perfer) ? encodeStreamMap.get(perfer) : null;
            if (perferStream != null) {
                Logger.infoFormat(TAG, "filterStreamInfo 3.1，found prefer stream, gear: %s, preferEncode: %s, encodeStreamMap: %s",
                        getGearName(gear), getEncodeName(perfer), encodeStreamMap);
            }

            // #2.2 无配置的流时，则优先选择265的流，若无，则选择264的流；若也无，则不选
            if (perferStream == null && CollectionUtils.size(encodeStreamMap) > 0) {
                int fallbackEncode = 101; // h265 encode
                perferStream = encodeStreamMap.get(fallbackEncode); // h265 stream first
                if (perferStream == null) {
                    fallbackEncode = 100; // h264 encode
                    perferStream = encodeStreamMap.get(fallbackEncode);
                }
                if (perferStream == null) {
                    // -1 only lets the log show that no fallback stream was found.
                    fallbackEncode = -1;
                }
                Logger.infoFormat(TAG, "filterStreamInfo 3.2, prefer stream not found, h265 stream first, gear: %s, preferEncode: %s, " +
                                "fallbackEncode: %s, fallbackStream: %s, encodeStreamMap: %s",
                        getGearName(gear), getEncodeName(perfer), getEncodeName(fallbackEncode), perferStream, encodeStreamMap);
            }

            if (perferStream != null) {
                retList.add(perferStream);
            }
        }

        Logger.infoFormat(TAG, "filterStreamInfo end======, filtered streams: %s", retList);
        return retList;
    }

    // 选取码率最高的
    private StreamInfo chooseHigherRate(StreamInfo s1, StreamInfo s2) {
        // Either argument may be null or lack video, and then the other is returned, so the first
        // stream seen for a gear and encode pair is stored as is.
        if (s1 == null || s1.video == null) {
            return s2;
        }

        if (s2 == null || s2.video == null) {
            return s1;
        }

        Logger.info(TAG, "chooseHigherRate called with: s1 = [" + s1 + "], s2 = [" + s2 + "]");

        return s1.video.codeRate > s2.video.codeRate ? s1 : s2;
    }

    /**
     * @return true：是合流且优先编码配置不为空
     */
    public boolean isMixStreamAvailable(List<StreamInfo> streamInfoList) {
        // Both conditions must hold; an empty preferred-encode map makes this false even for a mix
        // stream.
        return isMixStream(streamInfoList) && !CollectionUtils.isEmpty(loadPreferredEncodeMap());
    }

    /**
     * Reads the config again on every call rather than caching it.
     */
    public Map<Integer, Integer> getPreferredEncodeMap() {
        return loadPreferredEncodeMap();
    }

    private boolean isMixStream(List<StreamInfo> streamInfoList) {
        // Only the first stream's mix flag decides; an empty list is not a mix stream.
        if (CollectionUtils.size(streamInfoList) > 0) {
            StreamInfo streamInfo = streamInfoList.get(0);
            VideoInfo video = streamInfo.video;
            return video != null && video.isMix;
        }
        return false;
    }

    private boolean isPreferredGear(Integer encodeType) {
        return encodeType != null && (encodeType == 100 || encodeType == 101);
    }

    private Map<Integer, Integer> loadPreferredEncodeMap() {
        return SdkContext.getInstance().getDefaultConfig().getPreferredEncodeMap();
    }

    /**
     * Used only for log text; gears 1 to 4 get a label followed by the number, and any other gear
     * gets just the number.
     */
    private String getGearName(Integer gear) {
        if (gear == null) {
            return "null";
        } else {
            switch (gear) {
                case 1:
                    return "流畅" + gear;
                case 2:
                    return "高清" + gear;
                case 3:
                    return "超清" + gear;
                case 4:
                    return "蓝光" + gear;
                default:
                    return gear + "";
            }
        }
    }

    /**
     * Used only for log text; 100 and 101 are labelled 264 and 265, and anything else is labelled
     * as invalid.
     */
    private String getEncodeName(Integer encode) {
        if (encode == null) {
            return "null";
        } else {
            if (encode == 100) {
                return "264:" + encode;
            } else if (encode == 101) {
                return "265:" + encode;
            } else {
                return "无效值:" + encode;
            }
        }
    }

    /**
     * Holder is initialised on the first getInstance call, so the instance is created once under
     * the JVM's class-initialisation guarantee.
     */
    private static class Holder {
        private static final DescGearAbTest INSTANCE = new DescGearAbTest();
    }
}
