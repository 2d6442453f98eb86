/*
 * Turns the VOD player config JSON text into VodPlayerConfigs, made of a QUIC flag, a PlayerEnv
 * and a list of prefetch hosts. Each of the three top-level sections is optional: a missing one
 * gives false, PlayerEnv.createDefault() or an empty list. Inside a present section the fields are
 * required, so a missing or mistyped field throws a JSONException that fails the whole parse.
 */
package tv.athena.live.streamaudience.config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.VodPlayerConfigs;

/**
 * @description vod 播放器配置
 */
public class VodPlayerConfigParser {

    private static final String TAG = "VodPlayerConfigParser";

    public static VodPlayerConfigs parse(String vodPlayerConfigStr) throws Exception {
        JSONObject jsonObject = new JSONObject(vodPlayerConfigStr);
        JSONObject playerEnvJson = jsonObject.optJSONObject("player_env");
        JSONObject quicjson = jsonObject.optJSONObject("quic");
        JSONObject hostsPrefetchJson = jsonObject.optJSONObject("hosts_prefetch");
        // Stays false when the "quic" section is absent.
        boolean isQuic = false;

        VodPlayerConfigs.PlayerEnv playerEnv = VodPlayerConfigs.PlayerEnv.Companion.createDefault();
        List<String> preIpList = new ArrayList<>();
        if (quicjson != null) {
            // getBoolean also accepts the strings "true" and "false", ignoring case.
            isQuic = quicjson.getBoolean("isQuic");
            Logger.verbose(TAG, "isQuic parse " + isQuic);
        }

        if (null != playerEnvJson) {
            // org.json's getInt converts numeric strings, so both "60" and 60 are accepted.
            int jitterTime = playerEnvJson.getInt("live_min_jitter_buffer");
            // A missing "test" key throws even when the jitter value is present.
            boolean isDebug = playerEnvJson.getBoolean("test");
            playerEnv = new VodPlayerConfigs.PlayerEnv(isDebug, jitterTime);
        }
        if (null != hostsPrefetchJson) {
            // Hosts are added in array order; a present section without a "hosts" array throws.
            JSONArray preIpArray = hostsPrefetchJson.getJSONArray("hosts");
            for (int i = 0; i < preIpArray.length(); i++) {
                preIpList.add(preIpArray.getString(i));
            }
        }
        Logger.verbose(TAG, "isQuic=" + isQuic);
        VodPlayerConfigs vodPlayerConfigs = new VodPlayerConfigs(isQuic, playerEnv, preIpList);
        Logger.info(TAG, "parse vodplayer config to VodPayerConfigs, vodplayerConfig: %s, result: %s", vodPlayerConfigStr, vodPlayerConfigs);
        return vodPlayerConfigs;
    }
}
