/*
 * Supplies two request callbacks for MediaMetaOperation that fetch configuration strings by key
 * and turn them into typed config objects. Each callback names its keys through getKeys, which
 * reads the SdkContext default config at call time, and receives a key-to-value map in onResponse.
 * A non-empty value for the first key is parsed and passed, together with the raw string, to the
 * listener given at construction. Empty values are ignored, and parse or listener exceptions are
 * only logged.
 */
package tv.athena.live.streamaudience.services;

import android.util.Log;

import com.bratevik.util.StringUtils;

import java.util.Map;

import tv.athena.live.streamaudience.config.ViewerConfigParser;
import tv.athena.live.streamaudience.config.VodPlayerConfigParser;
import tv.athena.live.streambase.config.system.MediaMetaOperation;
import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.log.StreamLog;
import tv.athena.live.streambase.model.VodPlayerConfigs;
import tv.athena.live.streambase.model.MediaConfigs;

public class AudienceMediaMeta {
    private static final String TAG = "OpGetAudienceMediaMeta";

    /**
     * 支持获取vod player相关配置
     */
    public static class VodPlayerConfigCallback implements MediaMetaOperation.MediaMetaRequest {

        final VodPlayerConfigListener listener;

        public VodPlayerConfigCallback(VodPlayerConfigListener listener) {
            this.listener = listener;
        }

        @Override
        public String[] getKeys() {
            return new String[]{SdkContext.getInstance().getDefaultConfig().vodPlayerConfigKey};
        }

        @Override
        public void onResponse(Map<String, String> map) {
            // The key is fetched again through getKeys, so the lookup uses whatever key the
            // default config holds when the response arrives.
            String value = map.get(getKeys()[0]);
            if (!StringUtils.isEmpty(value)) {
                StreamLog.info(TAG, "ForVodplayerConfig get success!!" + value);
                // A parse failure skips the listener, and an exception thrown by the listener
                // itself lands in the same catch.
                try {
                    VodPlayerConfigs config = VodPlayerConfigParser.parse(value);
                    listener.onMediaMetaReceived(value, config);
                } catch (Exception e) {
                    StreamLog.error(TAG, "ForVodplayerConfig get failed!!" + Log.getStackTraceString(e));
                }
            }
        }

        @Override
        public Map<String, Object> getFactors() {
            // Returns null, so this request supplies no factors.
            return null;
        }

        public interface VodPlayerConfigListener {
            void onMediaMetaReceived(String meta, VodPlayerConfigs config);
        }
    }

    /**
     * 关于viewer的所有配置都能拿到
     */
    public static class ViewerConfigCallback implements MediaMetaOperation.MediaMetaRequest {

        final ViewerConfigListener listener;

        public ViewerConfigCallback(ViewerConfigListener listener) {
            this.listener = listener;
        }

        @Override
        public String[] getKeys() {
            // Requests both the viewer key and the vod player key, but onResponse reads only the
            // first one, the viewer key.
            return new String[]{SdkContext.getInstance().getDefaultConfig().viewerConfigKey,
                    SdkContext.getInstance().getDefaultConfig().vodPlayerConfigKey};
        }

        @Override
        public void onResponse(Map<String, String> map) {
            // Follows the same flow as VodPlayerConfigCallback but produces MediaConfigs; nothing
            // reaches the listener when the viewer value is empty.
            String value = map.get(getKeys()[0]);
            if (!StringUtils.isEmpty(value)) {
                StreamLog.info(TAG, "ForViewerConfig get success!!" + value);
                try {
                    MediaConfigs config = ViewerConfigParser.parse(value);
                    listener.onViewerConfigReceived(value, config);
                } catch (Exception e) {
                    StreamLog.error(TAG, "ForViewerConfig get failed!!" + Log.getStackTraceString(e));
                }
            }
        }

        @Override
        public Map<String, Object> getFactors() {
            return null;
        }

        public interface ViewerConfigListener {
            void onViewerConfigReceived(String meta, MediaConfigs config);
        }
    }
}
