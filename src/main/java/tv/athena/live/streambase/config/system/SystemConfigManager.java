/*
 * Holds one shared system configuration (channel allow rules, heartbeat periods, report address,
 * CDN and stream query settings) and refreshes it from built-in defaults or from the server.
 * fetchConfig picks the path: the default path calls onInitSysParams at once, while the network
 * path launches a MediaMetaOperation whose SystemParamsRequest parses the "sysparam" JSON and
 * reports back through a listener. An empty server reply goes through the failure callback to the
 * defaults. onInitSysParams replaces all five values together, then notifies the single
 * UpdateCallback; getters return whatever was stored last.
 */
package tv.athena.live.streambase.config.system;

import android.text.TextUtils;

import app.proto.StreamMessages;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.services.Service;
import tv.athena.live.streambase.services.ProtoLaunchCallback;
import tv.athena.live.streambase.services.retrystrategies.NoRetryStrategy;

public enum SystemConfigManager {
    INSTANCE;

    private static final String TAG = "SystemConfigManager";
    /**
     * Null until the first fetch finishes, unlike cdnConfig and streamQueryConfig, which start
     * with the same values the default path uses.
     */
    private HeartbeatInterval heartbeatSec;
    private NewSystemSupports newSystem;
    private String hiidoReport;
    private CdnConfig cdnConfig = new CdnConfig(30, 2, 800, 2, 2, 800, 4);
    private StreamQueryConfig streamQueryConfig = new StreamQueryConfig(2, 800, 3);

    public interface UpdateCallback {
        void onConfigUpdated();
    }

    /**
     * Only one listener is kept; a later setter call replaces the earlier one.
     */
    private UpdateCallback updateCallBack;

    public void setUpdateCallBack(UpdateCallback updateCallBack) {
        this.updateCallBack = updateCallBack;
    }

    /**
     * The callback fires only after all five fields are assigned, so a listener reading the
     * getters sees one consistent set.
     */
    private void onInitSysParams(final NewSystemSupports newSystem, final HeartbeatInterval heartbeatSec,
                                    String hiidoReport, CdnConfig cdnConfig, StreamQueryConfig streamQueryConfig){
        Logger.infoFormat(TAG, "onInitSysParams: hiidoReportURL:%s, cdnConfig:%s, streamQueryConfig:%s", hiidoReport,
                cdnConfig, streamQueryConfig);
        this.newSystem = newSystem;
        this.heartbeatSec = heartbeatSec;
        this.hiidoReport = hiidoReport;
        this.cdnConfig = cdnConfig;
        this.streamQueryConfig = streamQueryConfig;
        if (updateCallBack != null) {
            updateCallBack.onConfigUpdated();
        }

    }

    /**
     * True applies defaults synchronously; false starts an asynchronous server request whose
     * result arrives later.
     */
    public void fetchConfig(boolean useDefault) {

        if (useDefault) {
            fetchSystemDefault();
        } else {
            //getsystemparams服务
            fetchSystemFromNet();
        }

    }

    public HeartbeatInterval heartbeatIntervalSec() {
        return heartbeatSec;
    }

    /**
     * A null or empty stored value yields a fallback address chosen by whether trace is enabled;
     * the fallback is returned, not stored here.
     */
    public String getHiidoReport() {
        if (TextUtils.isEmpty(hiidoReport)) {
            String hiidoURL = SdkContext.getInstance().isTraceEnabled() ? "http://mlog.example" : "http://hlog.example";
            Logger.info(TAG, "hiidoReport is null, use default url. hiidoURL=" + hiidoURL);
            return hiidoURL;
        }

        return hiidoReport;
    }

    public StreamQueryConfig getStreamQueryConfig() {
        return streamQueryConfig;
    }

    public CdnConfig getCdnConfig() {
        return cdnConfig;
    }

    /**
     * getHiidoReport is evaluated before the fields are overwritten, so a report address fetched
     * earlier survives a fallback to defaults; only when none was stored does the trace-based
     * fallback get saved.
     */
    private void fetchSystemDefault() {
        NewSystemSupports newSystem = new NewSystemSupports(NewSystemSupports.Mode.BlackList, Collections.<Long>emptyList());
        HeartbeatInterval heartbeatSec = new HeartbeatInterval(5L, 30L);
        final CdnConfig cdnConfig = new CdnConfig(30, 2, 800, 2, 2, 800, 4);
        final StreamQueryConfig streamQueryConfig = new StreamQueryConfig(2, 800,3);
        onInitSysParams(newSystem, heartbeatSec, getHiidoReport(), cdnConfig, streamQueryConfig);
    }


    /**
     * On success the listener installs the parsed values; an empty reply calls failureCallback,
     * which applies the defaults instead.
     */
    private void fetchSystemFromNet() {
        SystemParamsRequest systemParamsRequest = new SystemParamsRequest(new SystemParamsRequest.SystemParamsListener() {
            @Override
            public void onSystemParams(NewSystemSupports newSystem, HeartbeatInterval heartbeatSec, String hiidoReport,
                                       CdnConfig cdnConfig, StreamQueryConfig streamQueryConfig) {
                Logger.info(TAG, "didGetSystemParams: NewSystemSupports: " + newSystem);

                onInitSysParams(newSystem, heartbeatSec, hiidoReport, cdnConfig, streamQueryConfig);
                Logger.info(TAG,heartbeatIntervalSec().toString());
            }
        });

        MediaMetaOperation.FailureCallback failureCallback = new MediaMetaOperation.FailureCallback() {
            @Override
            public void onFailure() {
                Logger.error(TAG, "didFailGettingMediaMeta - ForSystemParams");
                fetchSystemDefault();
            }
        };

        // System params are not tied to a real channel, so request id 0 and channel "0" are used.
        Service.getInstance().launchWithRetry(new MediaMetaOperation(0, new Channel("0"), systemParamsRequest, failureCallback),
                new ProtoLaunchCallback<StreamMessages.RouteInfo>() {
                    @Override
                    public Class<StreamMessages.RouteInfo> getResultClass() {
                        return StreamMessages.RouteInfo.class;
                    }
                }, new NoRetryStrategy(Integer.MAX_VALUE));
    }

    /**
     * Asks for the single key "sysparam" and turns its JSON value into the five config objects.
     */
    public static class SystemParamsRequest implements MediaMetaOperation.MediaMetaRequest {

        public interface SystemParamsListener {
            void onSystemParams(NewSystemSupports newSystem,
                                HeartbeatInterval heartbeatSec,
                                String hiidoReport,
                                CdnConfig cdnConfig,
                                StreamQueryConfig streamQueryConfig);
        }

        private final SystemParamsListener listener;

        public SystemParamsRequest(SystemParamsListener listener) {
            this.listener = listener;
        }

        @Override
        public String[] getKeys() {
            return new String[]{"sysparam"};
        }

        @Override
        public void onResponse(final Map<String, String> configs) {
            final JsonParser gson = new JsonParser();
            // The value under "sysparam" is itself JSON text whose top-level object again contains
            // a "sysparam" object.
            String result = configs.get(getKeys()[0]);
            Logger.info(TAG, "OpGetMediaMeta ForSystemParams response:" + result);
            JsonElement jElement = gson.parse(result).getAsJsonObject().get("sysparam");

            // Returning here calls no listener, so the stored config stays as it was and no
            // defaults are applied.
            if (jElement == null) {
                Logger.error(TAG, "ForSystemParams  element == null");
                return;
            }

            //解析
            JsonObject json = jElement.getAsJsonObject();

            JsonArray cids;
            NewSystemSupports.Mode mode;
            // newmodel 0 selects whitelist mode with "whitecids"; any other number selects
            // blacklist mode with "blackcids".
            if (json.get("newmodel").getAsInt() == 0) {
                //white mode
                mode = NewSystemSupports.Mode.WhiteList;
                cids = json.get("whitecids").getAsJsonArray();
            } else {
                mode = NewSystemSupports.Mode.BlackList;
                cids = json.get("blackcids").getAsJsonArray();
            }

            HeartbeatInterval heartbeatSec;
            // Presence of the video key alone picks this branch; both values are then read.
            if (json.has("video_heartbeat_time")) {
                long videoHeartbeatSec = json.get("video_heartbeat_time").getAsLong();
                long audioHeartbeatSec = json.get("only_audio_heartbeat_time").getAsLong();
                heartbeatSec = new HeartbeatInterval(videoHeartbeatSec, audioHeartbeatSec);
            } else {
                heartbeatSec = new HeartbeatInterval(5, 30);
            }

            // An empty report address is stored as is, and getHiidoReport later substitutes its
            // fallback.
            String hiidoReport = json.has("hiido_report") ? json.get("hiido_report").getAsString() : "";
            // Each missing key falls back on its own to the value fetchSystemDefault uses, e.g. a
            // reply without "stream_infos_query_total_try" still gets 3 while the other present
            // keys are kept.
            int cdnPlayReportTime = json.has("cdn_play_report_time") ? json.get("cdn_play_report_time").getAsInt() : 30;
            int lineAddrTimeout = json.has("line_addr_query_timeout") ? json.get("line_addr_query_timeout").getAsInt() : 2;
            int lineAddrTimeoutRandomMs = json.has("line_addr_query_timeout_random_ms") ? json.get("line_addr_query_timeout_random_ms").getAsInt() : 800;
            int lineAddrTotalTry = json.has("line_addr_query_total_try") ? json.get("line_addr_query_total_try").getAsInt() : 2;
            int audioLineAddrTimeout = json.has("audio_line_addr_query_timeout") ? json.get("audio_line_addr_query_timeout").getAsInt() : 2;
            int audioLineAddrTimeoutRandomMs = json.has("audio_line_addr_query_timeout_random_ms") ? json.get("audio_line_addr_query_timeout_random_ms").getAsInt() : 800;
            int audioLineAddrTotalTry = json.has("audio_line_addr_query_total_try") ? json.get("audio_line_addr_query_total_try").getAsInt() : 4;
            int streamInfoTimeout = json.has("stream_infos_query_timeout") ? json.get("stream_infos_query_timeout").getAsInt() : 2;
            int streamInfoTimeoutRandomMs = json.has("stream_infos_query_timeout_random_ms") ? json.get("stream_infos_query_timeout_random_ms").getAsInt() : 800;
            int streamInfoTotalTry = json.has("stream_infos_query_total_try") ? json.get("stream_infos_query_total_try").getAsInt() : 3;
            // Converts the chosen JSON array of channel ids into a List of Long for
            // NewSystemSupports.
            List<Long> list = new Gson().fromJson(cids , new TypeToken<List<Long>>() {}.getType());
            CdnConfig cdnConfig = new CdnConfig(cdnPlayReportTime, lineAddrTimeout, lineAddrTimeoutRandomMs, lineAddrTotalTry,
                    audioLineAddrTimeout, audioLineAddrTimeoutRandomMs, audioLineAddrTotalTry);
            StreamQueryConfig streamQueryConfig = new StreamQueryConfig(streamInfoTimeout, streamInfoTimeoutRandomMs, streamInfoTotalTry);
            //调用获取回调
            listener.onSystemParams(new NewSystemSupports(mode, list), heartbeatSec, hiidoReport, cdnConfig, streamQueryConfig);
        }

        /**
         * No extra factors are supplied for this request.
         */
        @Override
        public Map<String, Object> getFactors() {
            return null;
        }

    }

}
