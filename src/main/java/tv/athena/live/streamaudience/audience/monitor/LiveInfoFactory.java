/*
 * Turns a channel stream response into a map of parsed stream data that callers read through the
 * public key constants. buildBundle passes the same StreamInfo2 array to four separate parsers.
 * Streams with mediaType 3 become group infos. Category 1 and 2 streams become per-anchor
 * LiveInfos, excluding the caller's own uid. Category 3 streams that pass the visibility rules
 * become viewer LiveInfos grouped by source. The attributes JSON of anchor video streams yields
 * TransConfig entries. All methods are static and share no state, so calls need no particular
 * order.
 */
package tv.athena.live.streamaudience.audience.monitor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratevik.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.live.streamaudience.model.AudioInfo;
import tv.athena.live.streamaudience.model.BuzInfo;
import tv.athena.live.streamaudience.model.GroupInfo;
import tv.athena.live.streamaudience.model.LiveInfo;
import tv.athena.live.streamaudience.model.MixVideoLayout;
import tv.athena.live.streamaudience.model.StreamInfo;
import tv.athena.live.streamaudience.model.VideoGearInfo;
import tv.athena.live.streamaudience.model.VideoInfo;
import tv.athena.live.streamaudience.model.StreamLineInfo;
import tv.athena.live.streamaudience.model.ThunderInfo;
import tv.athena.live.streamaudience.model.TransConfig;
import tv.athena.live.streamaudience.utils.LiveInfoParser;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.MetaData;
import tv.athena.live.streambase.model.VideoQuality;
import tv.athena.live.streambase.protocol.nano.StreamProtos.AttrCondition;
import tv.athena.live.streambase.protocol.nano.StreamProtos.ConditionInfo;
import tv.athena.live.streambase.protocol.nano.StreamProtos.StreamInfo2;
import tv.athena.live.streambase.protocol.nano.StreamProtos.ChannelStreamInfo;
import tv.athena.live.streambase.protocol.nano.StreamProtos.StreamVisibilityRule;
import tv.athena.live.streambase.utils.ArrayConverter;
import tv.athena.live.streambase.utils.SafeParser;
import tv.athena.live.streambase.utils.VideoQualityCalc;

public class LiveInfoFactory {

    private static final String LOG_TAG = "LiveInfoFactoryV2";

    /**
     * The first four of these keys name entries of the map returned by buildBundle; UID64_KEY
     * through STREAM_INFO_KEY name entries of the per-anchor maps built in parseAnchorInfos and
     * read back in makeAnchorBundle.
     */
    public static final String ANCHOR_STREAM_KEY = "AnchorStream";
    public static final String AUDIENCE_STREAM_KEY = "AudienceStream";
    public static final String TRANS_CONFIG_KEY = "TransConfig";
    public static final String UID64_KEY = "Uid64";
    public static final String GROUP_INFO_KEY = "GroupInfo";
    public static final String SOURCE_KEY = "Source";
    public static final String MIC_NUM_KEY = "MicNum";
    public static final String STREAM_INFO_KEY = "StreamInfo";

    /**
     * parseVideoInfo returns null when LiveInfoParser.hasRequiredFields rejects the attributes
     * against this list; otherwise it reads all five keys with get(...).getAsInt() and no null
     * check.
     */
    private static final String[] REQUIRED_VIDEO_FIELDS = {
            "rate", "encoderType", "width", "height", "fps"
    };

    /**
     * 构建数据包, 关键字:
     * {@link #AUDIENCE_STREAM_KEY} {@link #GROUP_INFO_KEY} {@link #ANCHOR_STREAM_KEY} {@link #TRANS_CONFIG_KEY}
     *
     * @param acceptanceRules 请求回包的过滤规则
     * @param streamResponse 回包
     */
    public static Map<String, Object> buildBundle(AcceptanceRules acceptanceRules,
                                                  ChannelStreamInfo streamResponse) {
        // A null or empty streamInfos array becomes an empty array, so every parser below loops
        // zero times and the bundle holds empty collections; streamResponse itself must not be
        // null.
        StreamInfo2[] streams = !CollectionUtils.isEmpty(streamResponse.streamInfos) ? streamResponse.streamInfos : StreamInfo2.emptyArray();
        List<GroupInfo> groupInfos = parseGroupInfos(streams);
        Map<String, Object> anchorBundle = makeAnchorBundle(streams, acceptanceRules);
        Set<LiveInfo> audienceInfos = buildViewerInfos(streams, acceptanceRules);
        Map<String, Object> bundle = new HashMap<>();
        bundle.put(AUDIENCE_STREAM_KEY, audienceInfos);
        bundle.put(GROUP_INFO_KEY, groupInfos);
        bundle.put(ANCHOR_STREAM_KEY, anchorBundle.get(ANCHOR_STREAM_KEY));
        bundle.put(TRANS_CONFIG_KEY, anchorBundle.get(TRANS_CONFIG_KEY));
        return bundle;
    }

    private static Set<LiveInfo> buildViewerInfos(StreamInfo2[] streams,
                                                  AcceptanceRules acceptanceRules) {
        Map<Integer, List<StreamInfo>> viewerInfo = parseViewerStreamInfos(streams, acceptanceRules);
        Logger.d(LOG_TAG, "makeViewerBundle viewerInfoSize:%d, viewerInfo: %s", CollectionUtils.size(viewerInfo), viewerInfo);
        Set<LiveInfo> result = new HashSet<>();
        for (Integer source : viewerInfo.keySet()) {
            List<StreamInfo> streamInfoList = viewerInfo.get(source);
            if (!CollectionUtils.isEmpty(streamInfoList)) {
                // Viewer LiveInfos carry 0L and -1 in the positions where makeAnchorBundle passes
                // uid64 and micNum, because one entry here stands for a whole source rather than
                // one anchor.
                result.add(new LiveInfo(0L, -1, source, streamInfoList, true));
            }
        }
        return filterLiveInfos(result);
    }

    /**
     * When the set holds more than one LiveInfo and mixes video-bearing and audio-only entries, it
     * returns a new set with only the video ones; otherwise it returns the same set unchanged. For
     * example {A video, B audio} gives {A}, {A audio, B audio} stays as is, and a single entry is
     * never filtered.
     */
    private static Set<LiveInfo> filterLiveInfos(Set<LiveInfo> allLiveInfo) {
        Set<LiveInfo> liveInfoSet = allLiveInfo;
        if (CollectionUtils.size(allLiveInfo) > 1) {
            Set<LiveInfo> videoInfo = new HashSet<>();
            Set<LiveInfo> audioInfo = new HashSet<>();
            for (LiveInfo liveInfo : allLiveInfo) {
                if (liveInfo.hasVideo()) {
                    videoInfo.add(liveInfo);
                    continue;
                }
                audioInfo.add(liveInfo);
            }
            if (!CollectionUtils.isEmpty(videoInfo) && !CollectionUtils.isEmpty(audioInfo)) {
                Logger.i(LOG_TAG, "filterLiveInfo viewerInfo: " + videoInfo);
                liveInfoSet = new HashSet<>(videoInfo);
            }
        }
        return liveInfoSet;
    }

    /**
     * A null condition or a null value passes. For type 0, a non-empty enum list tests membership
     * against Integer-boxed values, so a String value never matches; otherwise an inclusive range
     * applies, and that branch needs an Integer value. For example, with min 100 and max 200, 150
     * passes and 250 fails. For type 1, a non-empty list tests membership. Any other type, or a
     * condition whose lists are empty or absent, passes.
     */
    private static boolean checkConditionValue(ConditionInfo conditionInfo,
                                               Object value) {
        if (conditionInfo == null || value == null) {
            return true;
        }
        boolean preResult = true;
        // type 0: 取值条件, type 1: 列表条件
        if (conditionInfo.type == 0 && conditionInfo.attrCondition != null) {
            if (conditionInfo.attrCondition.enumValues != null && !CollectionUtils.isEmpty(conditionInfo.attrCondition.enumValues.values)) {
                List<Integer> list = Arrays.asList(ArrayConverter.toIntegerArray(conditionInfo.attrCondition.enumValues.values));
                preResult = list.contains(value);
            } else if (conditionInfo.attrCondition.range != null) {
                int intValue = (Integer) value;
                int min = conditionInfo.attrCondition.range.min;
                int max = conditionInfo.attrCondition.range.max;
                preResult = (min <= intValue && intValue <= max);
            }
        }
        if (conditionInfo.type == 1 && conditionInfo.listCondition != null && !CollectionUtils.isEmpty(conditionInfo.listCondition.values)) {
            List<Object> list = Arrays.asList((Object[]) conditionInfo.listCondition.values);
            preResult = list.contains(value);
        }
        return preResult;
    }

    /**
     * Parses the attributes with org.json and checks each condition key that is present in the
     * JSON, so keys missing from the JSON pass. Checking stops at the first key that fails. Any
     * exception, including malformed JSON, is caught and logged, and the method returns whatever
     * result held at that moment. That result is true if the failure happens before any check.
     */
    private static boolean checkAttrCondition(AttrCondition attrCondition,
                                              String attributesJson) {
        if (attrCondition == null || CollectionUtils.isEmpty(attrCondition.conditions)
                || CollectionUtils.isEmpty(attributesJson)) {
            return true;
        }
        boolean result = true;
        try {
            JSONObject jsonObject = new JSONObject(attributesJson);
            for (Map.Entry<String, ConditionInfo> conditionInfo : attrCondition.conditions.entrySet()) {
                String key = conditionInfo.getKey();
                ConditionInfo condition = conditionInfo.getValue();
                if (jsonObject.has(key) && jsonObject.get(key) != null) {
                    switch (condition.type) {
                        case 0:
                            JSONArray jsonArray = jsonObject.optJSONArray(key);
                            if (jsonArray != null) {
                                // For an array value the key passes as soon as one element passes;
                                // an empty array leaves result true. optInt turns non-numeric
                                // elements into 0 before the check.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // 注意用的 optInt
                                    result = checkConditionValue(condition, jsonArray.optInt(i));
                                    if (result) {
                                        break;
                                    }
                                }
                            } else {
                                // A scalar value is checked directly; optInt yields 0 for a
                                // non-numeric value, so an enum or range test sees 0 rather than
                                // failing to parse.
                                result = checkConditionValue(condition, jsonObject.optInt(key));
                            }
                            break;
                        case 1:
                            JSONArray arr = jsonObject.optJSONArray(key);
                            if (arr != null) {
                                for (int i = 0; i < arr.length(); i++) {
                                    // 注意用的 optString
                                    result = checkConditionValue(condition, arr.optString(i));
                                    if (result) {
                                        break;
                                    }
                                }
                            } else {
                                result = checkConditionValue(condition, jsonObject.optString(key));
                            }
                            break;
                        case 2:
                            // getJSONObject throws when the value is not an object; the catch
                            // below then returns the current result, which is still true here
                            // because any earlier failure already ended the loop.
                            JSONObject nestedJsonObject = jsonObject.getJSONObject(key);
                            // Type 2 recurses with the nested condition on the object's JSON text,
                            // so nested objects are matched by the same rules at any depth.
                            result = checkAttrCondition(condition.nestedCondition, (nestedJsonObject != null) ? nestedJsonObject.toString() : null);
                            break;
                        default:
                            break;
                    }

                    if (!result) {
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            Logger.e(LOG_TAG, "checkObjectRegion Throwable:" + e);
        }
        return result;
    }

    /**
     * The checks run in order and stop at the first false, so the attributes JSON is parsed only
     * when the media type, category and stream name conditions all pass.
     */
    private static boolean matchesVisibilityRule(StreamVisibilityRule rule,
                                                 StreamInfo2 streamInfo) {
        boolean result = checkConditionValue(rule.mediaTypeCondition, streamInfo.mediaType)
                && checkConditionValue(rule.categoryCondition, streamInfo.category)
                && checkConditionValue(rule.streamNameCondition, streamInfo.streamName)
                && checkAttrCondition(rule.attributesCondition, streamInfo.attributes);
        return result;
    }

    /**
     * Keeps only category 3 streams accepted by the visibility rules. Audio streams map one
     * AudioInfo per pair, and a later stream with the same pair replaces an earlier one. Video
     * streams collect into a list per pair; videos whose attributes fail parsing are dropped, and
     * other media types are ignored. Each pair then contributes entries to the list for its
     * source. For example, pair 5 with two videos of source 1 plus one audio adds two StreamInfos,
     * both sharing that audio, to source 1's list.
     */
    private static Map<Integer, List<StreamInfo>> parseViewerStreamInfos(StreamInfo2[] streams,
                                                                         AcceptanceRules acceptanceRules) {
        Map<Integer, AudioInfo> audioInfoMap = new HashMap<>();
        Map<Integer, List<VideoInfo>> videoInfoMap = new HashMap<>();
        for (StreamInfo2 stream : streams) {
            // category 3: 观众流
            if (stream.category != 3) {
                continue;
            }

            // With no visibility rules every viewer stream is accepted; with rules, a stream is
            // kept if any single rule matches.
            boolean acted = true;
            if (!CollectionUtils.isEmpty(acceptanceRules.visibilityRules)) {
                acted = false;
                // 语义：命中任意一条就 acted=true
                for (StreamVisibilityRule rule : acceptanceRules.visibilityRules) {
                    acted = matchesVisibilityRule(rule, stream);
                    if (acted) {
                        break;
                    }
                }
            }

            if (acted) {
                // mediaType 1: 音频, 2: 视频
                if (stream.mediaType == 1) {
                    AudioInfo audioInfo = parseAudioInfo(stream, true);
                    // The pair comes from primarySource, or from fallbackSource when primarySource
                    // is 0 or negative.
                    audioInfoMap.put(audioInfo.pair, audioInfo);
                } else if (stream.mediaType == 2) {
                    VideoInfo videoInfo = parseVideoInfo(stream, true);
                    if (videoInfo != null) {
                        List<VideoInfo> videoInfos = videoInfoMap.get(videoInfo.pair);
                        if (videoInfos == null) {
                            videoInfos = new ArrayList<>();
                            videoInfoMap.put(videoInfo.pair, videoInfos);
                        }
                        videoInfos.add(videoInfo);
                    }
                }
            } else {
                Logger.w(LOG_TAG, "parseViewerStreamInfos, drop invalid stream: %s "
                        , stream);
            }
        }
        Set<Integer> keySet = new HashSet<>();
        keySet.addAll(videoInfoMap.keySet());
        keySet.addAll(audioInfoMap.keySet());
        Map<Integer, List<StreamInfo>> viewerWrapMap = new HashMap<>();
        for (Integer pair : keySet) {
            AudioInfo audioInfo = audioInfoMap.get(pair);
            List<VideoInfo> videoInfos = videoInfoMap.get(pair);
            VideoInfo firstVideoInfo = (VideoInfo) CollectionUtils.getFirst(videoInfos);
            // The source is taken from the first video when there is one, otherwise from the
            // audio. Pairs that resolve to the same source share one list, so a source can collect
            // streams from several pairs.
            int source;
            if (firstVideoInfo != null) {
                source = firstVideoInfo.source;
            } else if (audioInfo != null) {
                source = audioInfo.source;
            } else {
                source = 0;
            }
            List<StreamInfo> streamWrapList = viewerWrapMap.get(source);
            if (streamWrapList == null) {
                streamWrapList = new ArrayList<>();
            }

            if (!CollectionUtils.isEmpty(videoInfos)) {
                for (VideoInfo aVideoInfo : videoInfos) {
                    streamWrapList.add(new StreamInfo(aVideoInfo, audioInfo, 2));
                }
            } else {
                // An audio-only pair still yields one StreamInfo with no video, so audio-only
                // sources appear in the result and can later be removed by filterLiveInfos.
                streamWrapList.add(new StreamInfo(null, audioInfo, 2));
            }

            viewerWrapMap.put(source, streamWrapList);
        }
        return viewerWrapMap;
    }

    /**
     * Builds one LiveInfo per anchor key, skipping a key whose parsed long equals
     * acceptanceRules.selfUid. Each typed field is read back from the per-anchor map with a
     * default when missing or of another type: micNum -1, uid64 -1 and source 0. The key string is
     * also kept through setSubUid. The TransConfig set is parsed separately and is not filtered by
     * selfUid.
     */
    private static Map<String, Object> makeAnchorBundle(StreamInfo2[] streams,
                                                        AcceptanceRules acceptanceRules) {
        Map<String, Map<String, Object>> anchorInfosMap = parseAnchorInfos(streams);
        Set<TransConfig> streamSubscribeInfos = parseTransConfigs(streams);
        Logger.d(LOG_TAG, "makeAnchorBundle size: %d, anchorInfo: %s", CollectionUtils.size(anchorInfosMap), anchorInfosMap);
        // Declared final because the anonymous map initializer below captures it.
        final List<LiveInfo> liveInfoList = new ArrayList<>();
        for (String key : anchorInfosMap.keySet()) {
            long uid = SafeParser.parseLongSafely(key);
            if (uid == acceptanceRules.selfUid) {
                Logger.i(LOG_TAG, "makeAnchorBundle filter same UID = [" + acceptanceRules.selfUid + "]");
                continue;
            }
            Map<String, Object> anchorInfoMap = anchorInfosMap.get(key);
            if (anchorInfoMap == null) {
                Logger.d(LOG_TAG, "makeAnchorBundle: null anchorEntry, uid:%s", key);
                continue;
            }
            Object micNumObj = anchorInfoMap.get(MIC_NUM_KEY);
            Object streamInfoObj = anchorInfoMap.get(STREAM_INFO_KEY);
            Object sourceObj = anchorInfoMap.get(SOURCE_KEY);
            Object uid64Obj = anchorInfoMap.get(UID64_KEY);
            List<StreamInfo> streamInfoWrapList = new ArrayList<>();
            if (streamInfoObj instanceof StreamInfo) {
                streamInfoWrapList.add((StreamInfo) streamInfoObj);
            }
            int micNum = -1;
            if (micNumObj instanceof Integer) {
                micNum = (Integer) micNumObj;
            }
            long uid64 = -1;
            if (uid64Obj instanceof Long) {
                uid64 = (Long) uid64Obj;
            }
            int source = 0;
            if (sourceObj instanceof Integer) {
                source = (Integer) sourceObj;
            }
            LiveInfo liveInfo = new LiveInfo(uid64, micNum, source, streamInfoWrapList, false);
            liveInfo.setSubUid(key);
            liveInfoList.add(liveInfo);
        }
        return new HashMap<String, Object>() {{
            put(ANCHOR_STREAM_KEY, liveInfoList);
            put(TRANS_CONFIG_KEY, streamSubscribeInfos);
        }};
    }

    /**
     * Only anchor video streams (category 1 or 2, mediaType 2) with non-empty attributes
     * contribute. Each element of compat.trans_config yields one TransConfig, unless its
     * meta_data is missing or null.
     */
    private static Set<TransConfig> parseTransConfigs(StreamInfo2[] streams) {
        Set<TransConfig> streamSubscribeInfos = new HashSet<>();
        for (StreamInfo2 streamInfo : streams) {
            // 只处理主播视频流 (category 1/2, mediaType 2)
            if ((streamInfo.category != 1 && streamInfo.category != 2)
                    || streamInfo.mediaType != 2) {
                continue;
            }
            // Each config produced from this stream is tagged with the stream's uid64, not its
            // thunder uid.
            long uid64 = streamInfo.uid64;
            if (!CollectionUtils.isEmpty(streamInfo.attributes)) {
                JsonParser parser = new JsonParser();
                // The root must be a JSON object, and trans_config must be an array of objects;
                // nothing here catches the exception thrown when these shapes differ, so it
                // propagates out of buildBundle.
                JsonElement root = parser.parse(streamInfo.attributes);
                if (root == null) {
                    continue;
                }
                JsonElement compat = root.getAsJsonObject().get("compat");
                if (compat == null || compat.isJsonNull()) {
                    continue;
                }
                // trans_config 透传配置
                JsonElement transConfigArray = compat.getAsJsonObject().get("trans_config");
                if (transConfigArray == null) {
                    continue;
                }
                // 每项含 channel_id 与 meta_data
                JsonArray jsonArray = transConfigArray.getAsJsonArray();
                for (JsonElement jsonElement : jsonArray) {
                    JsonElement channelId = jsonElement.getAsJsonObject().get("channel_id");
                    JsonElement metaData = jsonElement.getAsJsonObject().get("meta_data");
                    if (metaData == null || metaData.isJsonNull()) {
                        continue;
                    }
                    MetaData config = new MetaData();
                    JsonObject metaDataValues = metaData.getAsJsonObject();
                    // Each meta_data key must be a decimal string that fits in a short, because
                    // Short.valueOf parses it. Boolean values become 1 or 0, and other values are
                    // read as ints. For example, {"12": true, "7": 30} becomes {12→1, 7→30}.
                    for (Map.Entry<String, JsonElement> configEntry : metaDataValues.entrySet()) {
                        String field = configEntry.getKey();
                        JsonElement value = configEntry.getValue();
                        int pureValue;
                        if (value.getAsJsonPrimitive().isBoolean()) {
                            pureValue = value.getAsBoolean() ? 1 : 0;
                        } else {
                            pureValue = value.getAsInt();
                        }
                        config.put(Short.valueOf(field), pureValue);
                    }
                    // channel_id is read without a null check, so an element with meta_data but no
                    // channel_id throws here.
                    streamSubscribeInfos.add(new TransConfig(uid64, channelId.getAsInt(), config));
                }
            }
        }
        return streamSubscribeInfos;
    }

    /**
     * Groups category 1 and 2 streams by key: the thunder uid when a thunderStream is present,
     * otherwise the uid64 as a string. For each key the last audio, last video, last mic number
     * per media type and last uid64 win. A mic number is still recorded for a video that fails
     * parsing, but the key yields an entry only if it has a parsed video or audio.
     */
    private static Map<String, Map<String, Object>> parseAnchorInfos(StreamInfo2[] streams) {
        Map<String, VideoInfo> videoInfoMap = new HashMap<>();
        Map<String, AudioInfo> audioInfoMap = new HashMap<>();
        Map<String, Integer> resultVideoMicMaps = new HashMap<>();
        Map<String, Integer> resultAudioMicMaps = new HashMap<>();
        Map<String, Long> uid64Map = new HashMap<>();
        for (StreamInfo2 obj : streams) {
            if (obj.category != 1 && obj.category != 2) {
                continue;
            }

            String pair;
            if (obj.thunderStream != null) {
                pair = obj.thunderStream.thunderUid;
            } else {
                pair = String.valueOf(obj.uid64);
            }
            int mediaType = obj.mediaType;
            int micId = obj.micNum;

            if (mediaType == 1) {
                resultAudioMicMaps.put(pair, micId);
                uid64Map.put(pair, obj.uid64);
                AudioInfo audioInfo = parseAudioInfo(obj, false);
                audioInfoMap.put(pair, audioInfo);
            } else if (mediaType == 2) {
                resultVideoMicMaps.put(pair, micId);
                uid64Map.put(pair, obj.uid64);
                VideoInfo videoInfo = parseVideoInfo(obj, false);
                if (videoInfo != null) {
                    videoInfoMap.put(pair, videoInfo);
                }
            }
        }

        Set<String> keySet = new HashSet<>();
        keySet.addAll(videoInfoMap.keySet());
        keySet.addAll(audioInfoMap.keySet());

        Map<String, Map<String, Object>> result = new HashMap<>();
        for (String pair : keySet) {
            Long uid64 = uid64Map.get(pair);
            AudioInfo audioInfo = audioInfoMap.get(pair);
            // Audio without a thunderStream is keyed by uid64 while its video may be keyed by
            // thunder uid. Example: a video with thunderUid "abc" and uid64 42, plus an audio with
            // uid64 42, gives key "abc" carrying the video and the audio found under "42". Key
            // "42" still produces its own audio-only entry.
            if (audioInfo == null && uid64 != null) {
                audioInfo = audioInfoMap.get(String.valueOf(uid64));
            }
            AudioInfo finalAudio = audioInfo;
            VideoInfo video = videoInfoMap.get(pair);
            // The video mic number takes precedence; the audio one is used only when the key has
            // no video stream.
            Integer micNo = resultVideoMicMaps.get(pair) != null ? resultVideoMicMaps.get(pair) : resultAudioMicMaps.get(pair);
            StreamInfo streamInfo = new StreamInfo(video, finalAudio, 0);
            Map<String, Object> anchorInfo = new HashMap<String, Object>() {{
                int source;
                if (video != null) {
                    source = video.source;
                } else if (finalAudio != null) {
                    source = finalAudio.source;
                } else {
                    source = 0;
                }
                put(SOURCE_KEY, source);
                put(MIC_NUM_KEY, micNo != null ? micNo : -1);
                put(STREAM_INFO_KEY, streamInfo);
                put(UID64_KEY, uid64 != null ? uid64 : -1L);
            }};

            result.put(pair, anchorInfo);
        }
        return result;
    }

    /**
     * Returns null when the stream is null, its attributes are empty, or a required field is
     * missing; parseViewerStreamInfos and parseAnchorInfos then drop the stream. Optional
     * attributes fall back to defaults: is_cdn 0, stage "", source 0, tags {"mob"}, lianmai and
     * seat -1. A stream without gear_info gets a gear estimated from its rate. A stream without
     * layout gets a single-user layout.
     */
    private static VideoInfo parseVideoInfo(StreamInfo2 videoInfo2,
                                            boolean isViewer) {
        String streamName;
        String streamAlias;
        VideoInfo result = null;
        if (videoInfo2 == null) {
            Logger.e(LOG_TAG, "服务器返回了错误的视频流信息（主信息错误）: " + videoInfo2);
            return result;
        }
        if (CollectionUtils.isEmpty(videoInfo2.attributes)) {
            Logger.e(LOG_TAG, "服务器视频数据为null");
            return result;
        }

        JsonParser parser = new JsonParser();
        JsonElement root = parser.parse(videoInfo2.attributes);

        if (!LiveInfoParser.hasRequiredFields(root, REQUIRED_VIDEO_FIELDS)) {
            Logger.e(LOG_TAG, "服务器返回了错误的视频流信息（属性信息错误）: " + videoInfo2.attributes);
            return result;
        }

        streamName = videoInfo2.streamName;
        streamAlias = videoInfo2.streamAlias;

        String lineKey = videoInfo2.lineKey;
        long uid64 = videoInfo2.uid64;
        int pair = videoInfo2.primarySource;
        // Example: primarySource 0 and fallbackSource 7 give pair 7; fallbackSource is used as is,
        // even if it is also 0.
        if (pair <= 0) {
            pair = videoInfo2.fallbackSource;
        }

        JsonObject json = root.getAsJsonObject();
        int rate = json.get("rate").getAsInt();
        int encoder = json.get("encoderType").getAsInt();
        int width = json.get("width").getAsInt();
        int height = json.get("height").getAsInt();
        int fps = json.get("fps").getAsInt();
        int isCdn = json.get("is_cdn") != null ? json.get("is_cdn").getAsInt() : 0;
        String stage = json.get("stage") != null ? json.get("stage").getAsString() : "";
        JsonElement sourceJsonElement = json.get("source");
        int source = 0;
        if (sourceJsonElement != null) {
            source = sourceJsonElement.getAsInt();
        }
        // hasSource tells an absent source apart from an explicit source of 0, since both leave
        // source at 0.
        boolean hasSource = sourceJsonElement != null;

        Set<String> tags = new HashSet<>();
        JsonElement tagElementArr = json.get("tag");
        if (tagElementArr != null) {
            JsonArray tagArray = tagElementArr.getAsJsonArray();
            for (JsonElement tagElement : tagArray) {
                tags.add(tagElement.getAsString());
            }
        } else {
            tags.add("mob");
        }

        BuzInfo buz;
        JsonElement biz = json.get("businessInfo");
        if (biz != null) {
            List<String> fixedList = CollectionUtils.toList(new String[]{"lianmaiType", "seat"});
            // 连麦相关
            JsonElement lmElement = biz.getAsJsonObject().get("lianmaiType");
            JsonElement seatElement = biz.getAsJsonObject().get("seat");
            int lianMaiType = (lmElement != null) ? lmElement.getAsInt() : -1;
            int lianMaiSeatType = (seatElement != null) ? seatElement.getAsInt() : -1;

            Map<String, String> ext = new HashMap<>();
            // Every businessInfo key other than lianmaiType and seat goes into ext as its JSON
            // text, so string values keep their quotes. For example, {"seat":2,"room":"r1"} gives
            // seat 2 and ext room → "\"r1\"".
            Set<String> bizKeys = biz.getAsJsonObject().keySet();
            for (String eachKey : bizKeys) {
                if (!fixedList.contains(eachKey)) {
                    JsonElement jsonElement = biz.getAsJsonObject().get(eachKey);
                    if (jsonElement != null) {
                        String tempV = jsonElement.toString();
                        ext.put(eachKey, tempV);
                    }
                }
            }
            buz = new BuzInfo(lianMaiType, lianMaiSeatType, ext);
        } else {
            buz = new BuzInfo(-1, -1);
        }

        VideoGearInfo videoGear;
        JsonElement gearElement = json.get("gear_info");
        if (gearElement != null) {
            JsonElement gear = gearElement.getAsJsonObject().get("gear");
            JsonElement name = gearElement.getAsJsonObject().get("name");
            JsonElement seq = gearElement.getAsJsonObject().get("seq");
            int g = (gear != null) ? gear.getAsInt() : -1;
            String n = (name != null) ? name.getAsString() : "";
            int s = (seq != null) ? seq.getAsInt() : -1;

            // A gear_info object whose gear, name and seq are all absent, or equal -1, -1 and an
            // empty name, gives no gear info at all rather than an all-default one.
            if (g == -1 && CollectionUtils.isEmpty(n) && s == -1) {
                videoGear = null;
            } else {
                videoGear = new VideoGearInfo(g, n, s, rate);
            }
        } else {
            // 没有档位信息时按码率估算档位
            VideoQuality quality = VideoQualityCalc.evaluateQuality(rate, encoder == 100 ? 200 : 220);
            // The estimated gear is the quality's ordinal plus one, and its seq is that gear times
            // 100; for example, ordinal 2 gives gear 3 and seq 300.
            videoGear = new VideoGearInfo(quality.ordinal() + 1,
                    VideoQuality.description(quality),
                    ((quality.ordinal() + 1) * 100), rate);
            Logger.i(LOG_TAG, "parseVideoInfo fake video gear=" + videoGear);
        }

        MixVideoLayout mixVideoLayout;
        JsonElement mixLayoutElement = json.get("layout");
        if (mixLayoutElement != null) {
            mixVideoLayout = parseMixLayout(json);
        } else {
            mixVideoLayout = singleUserLayout(uid64);
        }

        long timeStamp = videoInfo2.timestamp;
        ThunderInfo thunderInfo = null;
        if (videoInfo2.thunderStream != null) {
            thunderInfo = new ThunderInfo(videoInfo2.thunderStream.thunderUid,
                    videoInfo2.thunderStream.thunderRoom);
        }
        StreamLineInfo audioLineInfos = StreamLineInfo.createFromLineList(lineKey, videoInfo2.lineList);
        result = new VideoInfo(streamName, streamAlias, lineKey, timeStamp,
                source, hasSource, width, height, isCdn, rate, encoder,
                fps, pair, buz, mixVideoLayout, isViewer, stage,
                videoGear, tags, thunderInfo, audioLineInfos);
        return result;
    }

    /**
     * Unlike parseVideoInfo this never returns null: empty attributes leave source 0, hasSource
     * false, is_cdn 0, stage "" and rate 0. Non-empty attributes must parse to a JSON object, or
     * getAsJsonObject throws. The pair follows the same primarySource and fallbackSource rule as
     * video.
     */
    private static AudioInfo parseAudioInfo(StreamInfo2 audioInfo2,
                                            boolean isViewer) {
        String streamName = audioInfo2.streamName;
        String streamAlias = audioInfo2.streamAlias;
        long timeStamp = audioInfo2.timestamp;
        int pair = audioInfo2.primarySource;
        if (pair <= 0) {
            pair = audioInfo2.fallbackSource;
        }

        JsonObject json;
        String stage = "";
        int isCdn = 0;
        int source = 0;
        boolean hasSource = false;
        int rate = 0;

        if (!CollectionUtils.isEmpty(audioInfo2.attributes)) {
            JsonElement root = new JsonParser().parse(audioInfo2.attributes);
            json = root.getAsJsonObject();
        } else {
            json = null;
        }

        if (json != null) {
            JsonElement audioFrom = json.get("source");
            source = audioFrom != null ? audioFrom.getAsInt() : 0;
            hasSource = (audioFrom != null);
            isCdn = json.get("is_cdn") != null ? json.get("is_cdn").getAsInt() : 0;
            stage = json.get("stage") != null ? json.get("stage").getAsString() : "";
            rate = json.get("rate") != null ? json.get("rate").getAsInt() : 0;
        }

        ThunderInfo thunderInfo = null;
        if (audioInfo2.thunderStream != null) {
            thunderInfo = new ThunderInfo(audioInfo2.thunderStream.thunderUid,
                    audioInfo2.thunderStream.thunderRoom);
        }

        StreamLineInfo streamLineInfo = StreamLineInfo.createFromLineList(audioInfo2.lineKey, audioInfo2.lineList);
        return new AudioInfo(streamName, streamAlias, audioInfo2.lineKey, source, hasSource, isCdn, timeStamp, pair, isViewer, stage, rate, thunderInfo, streamLineInfo);
    }

    /**
     * Picks every stream with mediaType 3 regardless of category, keeping input order; thunder
     * info is attached only when the stream has a thunderStream.
     */
    private static List<GroupInfo> parseGroupInfos(StreamInfo2[] streams) {
        List<GroupInfo> groupInfos = new ArrayList<>();
        for (StreamInfo2 obj : streams) {
            //提取组信息
            int mediaType = obj.mediaType;
            if (mediaType == 3) {
                String streamName = obj.streamName;
                String streamGroup = obj.groupKey;
                ThunderInfo thunderInfo = null;
                if (obj.thunderStream != null) {
                    thunderInfo = new ThunderInfo(obj.thunderStream.thunderUid,
                            obj.thunderStream.thunderRoom);
                }
                groupInfos.add(new GroupInfo(streamName, streamGroup, mediaType, thunderInfo));
            }
        }
        return groupInfos;
    }

    /**
     * 解析混画布局, 多于一项时按 mic 排序
     */
    private static MixVideoLayout parseMixLayout(JsonObject jsonObject) {
        JsonElement layoutJsonElement = jsonObject.get("layout");
        List<MixVideoLayout.Params> params = new ArrayList<>();
        JsonArray layoutJsonArray = layoutJsonElement.getAsJsonArray();
        for (JsonElement layoutElement : layoutJsonArray) {
            JsonObject layoutJsonObject = layoutElement.getAsJsonObject();
            int w = layoutJsonObject.get("w").getAsInt();
            int h = layoutJsonObject.get("h").getAsInt();
            int x = layoutJsonObject.get("x").getAsInt();
            int y = layoutJsonObject.get("y").getAsInt();
            int mic = layoutJsonObject.get("mic").getAsInt();
            long uid = layoutJsonObject.get("uid").getAsLong();
            MixVideoLayout.Params param = new MixVideoLayout.Params(h, w, x, y, mic, uid);
            params.add(param);
        }
        if (CollectionUtils.size(params) > 1) {
            // Collections.sort is stable and compares by mic difference, so mics 2, 0, 1 come out
            // as 0, 1, 2, and entries with equal mic keep their JSON order.
            Collections.sort(params, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByMic((MixVideoLayout.Params) o1, (MixVideoLayout.Params) o2);
                }

                public int compareByMic(MixVideoLayout.Params lhs, MixVideoLayout.Params rhs) {
                    return lhs.mic - rhs.mic;
                }
            });
        }
        return new MixVideoLayout(MixVideoLayout.Style.NA, params);
    }

    /**
     * Used when a video stream has no layout attribute: a single entry with zero size, position
     * and mic that carries only the stream's uid64.
     */
    private static MixVideoLayout singleUserLayout(final long uid) {
        List<MixVideoLayout.Params> params = new ArrayList<MixVideoLayout.Params>() {{
            add(new MixVideoLayout.Params(0, 0, 0, 0, 0, uid));
        }};
        return new MixVideoLayout(MixVideoLayout.Style.NA, params);
    }
}
