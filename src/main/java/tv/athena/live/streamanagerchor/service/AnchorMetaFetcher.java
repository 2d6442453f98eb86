/*
 * Turns media-meta responses for the anchor into typed results. Two request objects plug into
 * MediaMetaOperation. Each one supplies the key to query through getKeys, then receives a map from
 * key to JSON string in onResponse. LiveMetaProcessor reads the stream list and passes the video
 * name, audio name and audio group of the "default" client entry to a LiveMetaListener.
 * LiveConfigProcessor reads the live-type map and the per-type config arrays and passes both maps
 * to a ConfigListener. The static parseLiveConfigs turns one config array into LiveConfig objects
 * for it.
 */
package tv.athena.live.streamanagerchor.service;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.live.streamanagerchor.AnchorLog;
import tv.athena.live.streamanagerchor.bean.LiveConfig;
import tv.athena.live.streamanagerchor.bean.LiveMeta;
import tv.athena.live.streamanagerchor.bean.ThunderMeta;
import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.config.system.MediaMetaOperation;

public class AnchorMetaFetcher {

    private static final String TAG = "OpGetAnchorMeta";

    /**
     * Parses a JSON array string with org.json and keeps the array order. Malformed text or a
     * non-object element throws JSONException to the caller. A missing field reads as 0, or as an
     * empty string for name, because optInt and optString fall back to those defaults.
     */
    private static List<LiveConfig> parseLiveConfigs(String liveConfStr) throws JSONException {
        JSONArray liveConfArr = new JSONArray(liveConfStr);
        int liveConfSize = liveConfArr.length();
        List<LiveConfig> liveConfList = new ArrayList<>();
        for (int i = 0; i < liveConfSize; i++) {
            JSONObject oneJson = liveConfArr.getJSONObject(i);
            int configKey = oneJson.optInt("key");
            int width = oneJson.optInt("width");
            int height = oneJson.optInt("height");
            int isDefault = oneJson.optInt("isDefault");
            int codeRate = oneJson.optInt("codeRate");
            int curRate = oneJson.optInt("currate");
            int frameRate = oneJson.optInt("frameRate");
            int maxRate = oneJson.optInt("maxrate");
            int thunderPubmode = oneJson.optInt("thunder_pubmode");
            int thunderPlaytype = oneJson.optInt("thunder_playtype");
            int gear = oneJson.optInt("gear");
            String name = oneJson.optString("name");
            // The constructor takes isDefault before width and height, which differs from the read
            // order above, so this argument list must stay in step with LiveConfig when fields are
            // added.
            liveConfList.add(new LiveConfig(configKey, isDefault, width, height, codeRate, curRate, frameRate, maxRate, thunderPubmode, thunderPlaytype, gear, name));
        }

        return liveConfList;
    }

    /**
     * Has no failure path of its own: when the response lacks a stream node it only logs, and its
     * listener is not called.
     */
    public static class LiveMetaProcessor implements MediaMetaOperation.MediaMetaRequest {

        private final LiveMetaListener listener;

        final String[] requestKeys;

        LiveMetaProcessor(LiveMetaListener listener) {
            this.listener = listener;
            // The key is read from the SDK default config once, at construction, so getKeys
            // returns the same key for the life of this object, and onResponse looks the answer up
            // under that key.
            this.requestKeys = new String[]{SdkContext.getInstance().getDefaultConfig().liveMetaKey};
        }

        @Override
        public String[] getKeys() {
            return requestKeys;
        }

        @Override
        public void onResponse(Map<String, String> data) {
            JsonParser parser = new JsonParser();
            // Only the first requested key is read, and its value must be JSON object text for
            // getAsJsonObject to succeed.
            String streamData = data.get(getKeys()[0]);
            AnchorLog.info(TAG, "ForLiveMeta response:" + streamData);
            JsonObject json = parser.parse(streamData).getAsJsonObject();
            JsonElement streamNode = json.get("stream");

            if (streamNode == null) {
                AnchorLog.warn(TAG, "ForLiveMeta streamNode == null");
                return;
            }

            AnchorLog.info(TAG, "ForLiveMeta streamNode :" + streamNode);
            Map<String, Map<String, String>> allStreams = parseStreams(streamNode.getAsJsonObject());
            // Only the entry for the "default" client type is used. parseStreams leaves out any
            // client type that lacks a full audio and video pair, so this entry exists only when
            // the response has both for "default".
            Map<String, String> streamInfoData = allStreams.get("default");

            LiveMeta.VideoMeta videoMeta = new LiveMeta.VideoMeta(streamInfoData.get("videoName"));
            LiveMeta.AudioMeta audioMeta = new LiveMeta.AudioMeta(streamInfoData.get("audioName"), streamInfoData.get("audioGroup"));

            // Falls back to an empty string when no group is stored; the same group also goes into
            // the AudioMeta built above.
            String audioGroup = streamInfoData.containsKey("audioGroup") ? streamInfoData.get("audioGroup") : "";
            LiveMeta liveMeta = new LiveMeta(videoMeta, audioMeta, audioGroup, null);

            listener.onLiveMeta(liveMeta);
        }

        @Override
        public Map<String, Object> getFactors() {
            return null;
        }

        private ThunderMeta createThunderMeta(JsonObject streamInfoNode) {
            if (streamInfoNode == null) {
                AnchorLog.warn(TAG, "createThunderMeta streamObj == null");
                return null;
            }

            String thunderRoom = streamInfoNode.get("thunder_room").getAsString();
            String thunderUid = streamInfoNode.get("thunder_uid").getAsString();
            ThunderMeta thunderMeta = new ThunderMeta(thunderRoom, thunderUid);

            return thunderMeta;
        }

        /**
         * Builds one map per client type from the stream object, whose values are arrays of stream
         * objects. Type 2 sets the video name, and type 1 sets the audio name and its
         * stream_group. Other types are skipped, and a later stream of the same type replaces an
         * earlier one. For example, "default": [{type 1, stream_name a, stream_group g}, {type 2,
         * stream_name v}] gives default -> {audioName a, videoName v, audioGroup g}.
         */
        private Map<String, Map<String, String>> parseStreams(JsonObject streamsData) {
            Map<String, Map<String, String>> parseResult = new HashMap<>();

            for (String clientType : streamsData.keySet()) {
                JsonElement streamsOfClient = streamsData.get(clientType);

                Map<String, String> streamInfoData = null;
                String audioStreamName = null;
                String videoStreamName = null;
                String audioGroup = null;

                for (JsonElement streamNode : streamsOfClient.getAsJsonArray()) {
                    JsonObject streamObj = streamNode.getAsJsonObject();
                    int type = streamObj.get("type").getAsInt();
                    String streamName = streamObj.get("stream_name").getAsString();

                    if (type == 2) {
                        videoStreamName = streamName;
                    } else if (type == 1) {
                        audioStreamName = streamName;
                        audioGroup = streamObj.get("stream_group").getAsString();
                    }
                }

                // A client type missing the audio name, video name or group is left out of the
                // result entirely rather than stored in part.
                if (audioStreamName != null && videoStreamName != null && audioGroup != null) {
                    streamInfoData = new HashMap<>();
                    streamInfoData.put("audioName", audioStreamName);
                    streamInfoData.put("videoName", videoStreamName);
                    streamInfoData.put("audioGroup", audioGroup);
                    parseResult.put(clientType, streamInfoData);
                }
            }

            return parseResult;
        }

        /**
         * Called at most once per onResponse, and only after a full "default" entry was parsed.
         */
        public interface LiveMetaListener {

            void onLiveMeta(LiveMeta meta);
        }
    }

    public static class LiveConfigProcessor implements MediaMetaOperation.MediaMetaRequest {

        private ConfigListener listener;

        public LiveConfigProcessor(ConfigListener listener) {
            this.listener = listener;
        }

        @Override
        public String[] getKeys() {
            // Unlike LiveMetaProcessor, this reads the key from the SDK default config on every
            // call, so onResponse looks up whatever anchorConfigKey holds at that moment.
            return new String[] { SdkContext.getInstance().getDefaultConfig().anchorConfigKey };
        }

        @Override
        public void onResponse(Map<String, String> data) {
            String ret = data.get(getKeys()[0]);
            AnchorLog.info(TAG, "ForLiveConfigThd process " + ret);
            Map<String, List<LiveConfig>> liveConfs = new HashMap<>();
            Map<Integer, String> liveTypeMap = new HashMap<>();
            // The parse is all-or-nothing. Any failure lands in the catch, such as a missing
            // thunder_anchor node, a non-numeric livetype_map key or a JSONException from
            // parseLiveConfigs, and then the listener is never called with partial maps.
            try {
                JsonParser parser = new JsonParser();
                JsonObject json = parser.parse(ret).getAsJsonObject();
                JsonObject thunderAnchor = json.getAsJsonObject("thunder_anchor");

                JsonObject typeMap = thunderAnchor.getAsJsonObject("livetype_map");
                for (String key : typeMap.keySet()) {
                    String value = typeMap.get(key).getAsString();
                    // Keys arrive as JSON strings and are turned into integers, so "1": "x"
                    // becomes 1 -> "x". A key such as "a" throws NumberFormatException, which
                    // aborts the whole parse.
                    liveTypeMap.put(Integer.valueOf(key), value);
                }

                JsonObject liveConfObj = thunderAnchor.getAsJsonObject("live_config");
                Set<String> liveConfTypeSets = liveConfObj.keySet();
                for (String liveConfType : liveConfTypeSets) {
                    // Each type's Gson array is written back to text so that the org.json-based
                    // parseLiveConfigs can read it.
                    String liveConfStr = liveConfObj.getAsJsonArray(liveConfType).toString();
                    List<LiveConfig> liveConfs0 = parseLiveConfigs(liveConfStr);
                    liveConfs.put(liveConfType, liveConfs0);
                }

                AnchorLog.info(TAG, "ForLiveConfigThd process " + liveConfs + " -- " + liveTypeMap);
                listener.onConfigsParsed(liveConfs, liveTypeMap);
            } catch (Exception e) {
                AnchorLog.warn(TAG, "ForLiveConfigThd process error " + Log.getStackTraceString(e));
            }

        }

        @Override
        public Map<String, Object> getFactors() {
            return null;
        }

        /**
         * Receives the config lists keyed by live_config type name, together with the
         * integer-keyed live-type map.
         */
        public interface ConfigListener {

            void onConfigsParsed(Map<String, List<LiveConfig>> liveConfs, Map<Integer, String> liveTypeMap);
        }
    }
}
