/*
 * Turns a live json into a LiveInfo by reading each stream's video and audio objects and filling
 * the fields the json lacks with fixed defaults, and turns a gear table into GearInfo entries.
 * parse drives parseVideo, parseAudio and parseThunder; hasRequiredFields is a separate check over
 * a Gson tree.
 */
package tv.athena.live.streamaudience.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.live.streamaudience.model.AudioInfo;
import tv.athena.live.streamaudience.model.BuzInfo;
import tv.athena.live.streamaudience.model.LiveInfo;
import tv.athena.live.streamaudience.model.MixVideoLayout;
import tv.athena.live.streamaudience.model.QueryGearInfo.GearInfo;
import tv.athena.live.streamaudience.model.StreamInfo;
import tv.athena.live.streamaudience.model.ThunderInfo;
import tv.athena.live.streamaudience.model.VideoGearInfo;
import tv.athena.live.streamaudience.model.VideoInfo;

/**
 * Reads the live json a channel hands out for fast play, and the gear tables of the viewer config.
 * A live json:
 * {"uid":1001,"micNo":0,"source":0,"isMix":false,"thunderUid":"1001","streams":[{"type":2,
 *   "video":{"appId","streamName","streamKey","width","height","codeRate","encode","fps","stage",
 *            "gear":{"gear","name","seq"},"thunderUid","thunderRoom"},
 *   "audio":{"appId","streamName","streamKey","codeRate","stage","thunderUid","thunderRoom"}}]}
 * A gear table: {"<gear>":{"quality","width","height","bitRate","frameRate"}, ...}.
 */
public class LiveInfoParser {

    public static LiveInfo parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        // uid and streams are required: getLong and getJSONArray throw JSONException when either
        // is missing, and the whole parse fails.
        long uid = root.getLong("uid");
        int micNo = root.optInt("micNo", 0);
        int source = root.optInt("source", 0);
        boolean isMix = root.optBoolean("isMix", false);
        List<StreamInfo> streams = new ArrayList<>();
        JSONArray array = root.getJSONArray("streams");
        for (int i = 0; i < array.length(); i++) {
            JSONObject s = array.getJSONObject(i);
            VideoInfo video = parseVideo(s.optJSONObject("video"), uid, source, isMix);
            AudioInfo audio = parseAudio(s.optJSONObject("audio"), source, isMix);
            // A stream with neither half makes the whole live unreadable rather than being
            // skipped.
            if (video == null && audio == null) {
                throw new JSONException("stream " + i + " has neither video nor audio");
            }
            streams.add(new StreamInfo(video, audio, s.optInt("type", 2)));
        }
        LiveInfo liveInfo = new LiveInfo(uid, micNo, source, streams, isMix);
        // thunderUid at the root is optional; when absent no sub uid is set.
        if (root.has("thunderUid")) {
            liveInfo.setSubUid(root.getString("thunderUid"));
        }
        return liveInfo;
    }

    private static ThunderInfo parseThunder(JSONObject o) {
        // A Thunder address exists only when thunderUid is present; a missing thunderRoom then
        // reads as an empty string.
        return o.has("thunderUid") ? new ThunderInfo(o.optString("thunderUid"), o.optString("thunderRoom")) : null;
    }

    private static VideoInfo parseVideo(JSONObject o, long uid, int source, boolean isMix) throws JSONException {
        if (o == null) return null;
        int codeRate = o.optInt("codeRate", 0);
        VideoGearInfo gear = null;
        JSONObject g = o.optJSONObject("gear");
        if (g != null) {
            // The gear's rate is the video's codeRate, not a field of the gear object; gear is
            // required inside it, while name and seq may be missing.
            gear = new VideoGearInfo(g.getInt("gear"), g.optString("name"), g.optInt("seq", 0), codeRate);
        }
        List<MixVideoLayout.Params> params = new ArrayList<>();
        // The layout gets one entry with zero size and position on mic 0, carrying the live's uid.
        params.add(new MixVideoLayout.Params(0, 0, 0, 0, 0, uid));
        // streamName is the only required field; fields the json never carries get fixed values:
        // ver 0, not multi-source, supportCDN 1, pair 0, no line info, and encode 100 when absent.
        // The tags set holds "mob", so StreamFilter keeps these videos even in mobile-only mode.
        return new VideoInfo(o.optString("appId"), o.getString("streamName"), o.optString("streamKey"), 0,
                source, false, o.optInt("width"), o.optInt("height"), 1, codeRate, o.optInt("encode", 100),
                o.optInt("fps"), 0, new BuzInfo(-1, -1), new MixVideoLayout(MixVideoLayout.Style.NA, params),
                isMix, o.optString("stage"), gear, new HashSet<>(Collections.singleton("mob")), parseThunder(o), null);
    }

    private static AudioInfo parseAudio(JSONObject o, int source, boolean isMix) throws JSONException {
        if (o == null) return null;
        // As for video, a missing streamName throws, while a missing codeRate reads as 0.
        return new AudioInfo(o.optString("appId"), o.getString("streamName"), o.optString("streamKey"), source,
                false, 1, 0, 0, isMix, o.optString("stage"), o.optInt("codeRate"), parseThunder(o), null);
    }

    /** An absent table gives an empty list; entries whose key is not a number are left out. */
    public static List<GearInfo> parseGearInfos(JSONObject table) {
        List<GearInfo> gears = new ArrayList<>();
        if (table == null) return gears;
        Iterator<String> keys = table.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Entries whose value is not an object are skipped.
            JSONObject g = table.optJSONObject(key);
            if (g == null) continue;
            try {
                // For {"3":{"quality":1,"width":1280}} this yields gear 3, quality 1, width 1280
                // and zeros for the missing height, bitRate and frameRate.
                gears.add(new GearInfo(Integer.parseInt(key), g.optInt("quality"), g.optInt("width"),
                        g.optInt("height"), g.optInt("bitRate"), g.optInt("frameRate")));
            } catch (NumberFormatException ignored) {
                // not a gear
            }
        }
        // Order follows the JSONObject's key iteration, which need not match the order in the json
        // text.
        return gears;
    }

    /** True when root is an object holding every one of the fields. */
    public static boolean hasRequiredFields(JsonElement root, String[] fields) {
        // Any non-object, such as a Gson null, array or primitive, fails at once.
        if (root == null || !root.isJsonObject()) return false;
        JsonObject object = root.getAsJsonObject();
        // With an empty field array any object passes.
        for (String field : fields) {
            if (!object.has(field)) return false;
        }
        return true;
    }
}
