/*
 * Turns the viewer config JSON text into MediaConfigs. The h264 and h265 gear lists come from
 * codeRateLevelDefinition, the encoder map comes from gearEncoderConf, and each decode-support
 * flag comes from its own nested object. Every section is optional, so a missing one leaves its
 * empty list, empty map or default flag in place. Malformed JSON throws, and ViewerConfigStrategy
 * catches that to apply its defaults.
 */
package tv.athena.live.streamaudience.config;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tv.athena.live.streamaudience.utils.LiveInfoParser;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streamaudience.model.QueryGearInfo.GearInfo;
import tv.athena.live.streambase.model.MediaConfigs;
import tv.athena.live.streambase.utils.SafeParser;

/**
 * 拉流的码率配置参数。
 */
public class ViewerConfigParser {

    private static final String TAG = "ViewerConfigParser";

    public static MediaConfigs parse(String viewerConfigJson) throws Exception {
        List<GearInfo> h264GearInfos = Collections.emptyList();
        List<GearInfo> h265GearInfos = Collections.emptyList();

        // Text that is not a JSON object throws here, before any field is read.
        JSONObject jsonObject = new JSONObject(viewerConfigJson);
        JSONObject rateLevelsList = jsonObject.optJSONObject("codeRateLevelDefinition");
        JSONObject h265DecodeSupport = jsonObject.optJSONObject("h265DecodeSupport");
        JSONObject gearEncoderConfig = jsonObject.optJSONObject("gearEncoderConf");
        JSONObject h264DecodeSupport = jsonObject.optJSONObject("h264DecodeSupport");
        if (rateLevelsList != null) {
            JSONObject h264 = rateLevelsList.optJSONObject("h264");
            JSONObject h265 = rateLevelsList.optJSONObject("h265");
            // Both lists are parsed only when codeRateLevelDefinition is present; otherwise both
            // stay as immutable empty lists.
            h264GearInfos = LiveInfoParser.parseGearInfos(h264);
            h265GearInfos = LiveInfoParser.parseGearInfos(h265);
        }

        // LinkedHashMap keeps entries in the order the JSON keys iterator returns them.
        Map<Integer, Integer> encoderConf = new LinkedHashMap<>();
        if (gearEncoderConfig != null) {
            Iterator iterator = gearEncoderConfig.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object value = gearEncoderConfig.get(key);
                // Keys and values are converted to ints with -1 as the fallback, so if two keys
                // both fall back to -1 they share one entry and the later value wins.
                encoderConf.put(SafeParser.parseIntSafely(key, -1), SafeParser.parseIntSafely(value, -1));
            }
        }

        int h265_decode_result = 0;
        if (h265DecodeSupport != null) {
            // The flag sits in an object of the same name, e.g.
            // {"h265DecodeSupport":{"h265DecodeSupport":1}} gives 1; a missing or non-numeric
            // inner value gives 0.
            h265_decode_result = h265DecodeSupport.optInt("h265DecodeSupport", 0);
        }

        // Unlike h265, the h264 flag defaults to 1 when its section or value is absent.
        int h264_decode_result = 1;
        if (h264DecodeSupport != null) {
            h264_decode_result = h264DecodeSupport.optInt("h264DecodeSupport", 1);
        }

        MediaConfigs mediaConfigs = new MediaConfigs(h264GearInfos, h265GearInfos, h265_decode_result, h264_decode_result, encoderConf);
        Logger.info(TAG, "parse viewer config to YLKMediaConfigs, viewerConfig: %s, result: %s", viewerConfigJson, mediaConfigs);
        return mediaConfigs;
    }
}
