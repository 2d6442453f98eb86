/*
 * Static holder for live configuration: string keys naming config entries, numeric defaults for
 * publish reporting, the room info query timeout and a retry count, plus a shared string-to-string
 * cache. A main-thread Handler and a retry Runnable sit beside them; the Runnable only writes a
 * log line under the base data tag, and the cache is reached through getConfigCache.
 */
package tv.athena.live.config;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import tv.athena.live.utils.AthLiveLog;

public class LiveConfig2{
    private static String BASE_DATA_TAG = "BaseDataConfig";

    /**
     * Hands out the same static map rather than a copy, so puts or removes by any caller are seen
     * by every other caller.
     */
    public static HashMap<String, String> getConfigCache() {
        return configCache;
    }

    private static String LPF_CONFIG_KEY = "lpfConfig";
    private static String GET_CONFIG_BY_KEYS_KEY = "getConfigByKeys";
    private static String SYSTEM_NOTICE_KEY = "systemNotice";
    private static String AUDIENCE_STREAM_CONFIG_KEY = "getAudienceStreamConfig";
    private static String AUDIENCE_STREAM_CONFIG_CACHE_KEY = "AUDIENCE_STREAM_CONFIG_CACHE";
    private static String REPORT_PUBLISH_DATA_COUNT_KEY = "reportLivePublishMediaParamDataCount";
    private static int defaultPublishDataCount = 10;
    private static String REPORT_PUBLISH_TIMEOUT_KEY = "reportLivePublishMediaParamTimeout";
    private static int defaultPublishTimeout = 5;
    private static String CALCULATE_RATE_KEY = "localLivePublishMediaParamCalculateRate";
    private static double defaultCalculateRate = 0.2;
    private static String CATON_COUNT_KEY = "localLivePublishMediaParamCatonCount";
    private static String QUERY_ROOM_INFO_TIMEOUT_KEY = "queryLiveRoomInfoV2TimeoutSeconds";
    private static int defaultQueryRoomInfoTimeout = 5;
    private static String CDN_DOMAINS_KEY = "cdnDomains";
    private static String AUDIENCE_CATON_T1_KEY = "audienceCatonT1";
    private static String IS_QUIC_KEY = "isQuic";
    private static String HARD_CODEC_BLACK_LIST_KEY = "hardCodecBlackList";
    private static String VODPLAYER_CONFIGS_KEY = "vodplayerConfigs";
    private static String HIIDO_URL_KEY = "hiidoUrl";
    private static int defaultRetryCount = 8;
    private static HashMap<String, String> configCache = new HashMap<>();
    private static String FORBID_MODIFY_COVER_TITLE_KEY = "forbidModifyCoverAndTitle";
    /**
     * Created when the class loads and bound to the main looper, so anything posted through it
     * runs on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static long lastRequestTime = 0L;

    private static Runnable retryConfigRequest = new Runnable() {
        @Override
        public void run() {
            AthLiveLog.info(BASE_DATA_TAG, "request ConfigDataAgain");
        }
    };
}
