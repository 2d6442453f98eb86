/*
 * Loads VodPlayerConfigs into PlayerConfigManager along two paths. onStart reads the cached
 * "vodplayerConfig" file, uses a built-in JSON string when the file is empty, and parses the text.
 * It then always calls updateConfigs, with VodPlayerConfigs.createDefault() if the parse failed.
 * onStop requests the config from the server; on success it caches the raw text and updates the
 * manager. On failure it runs onStart. PlayerConfigManager.getDefault and getFromService call
 * these two methods.
 */
package tv.athena.live.streamaudience.config;

import app.proto.StreamMessages;

import com.bratevik.utils.CollectionUtils;

import tv.athena.live.streamaudience.services.AudienceMediaMeta;
import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.YLKLive;
import tv.athena.live.streambase.config.system.MediaMetaOperation;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.model.VodPlayerConfigs;
import tv.athena.live.streambase.services.ProtoLaunchCallback;
import tv.athena.live.streambase.services.Service;
import tv.athena.live.streambase.services.retrystrategies.NoRetryStrategy;
import tv.athena.live.streambase.utils.FileUtils;

public class VodPlayerConfigStrategy implements YLKLive.DualCallback {
    private static final String TAG="VodPlayerConfigStrategy";
    /**
     * The same file name is used for reading and writing, so text cached after a server fetch is
     * what the next onStart parses.
     */
    private static final String CONFIG_KEY = "vodplayerConfig";

    @Override
    public void onStart() {
        Logger.debug(TAG,"getDefault called");
        // Kept as the result when parsing throws.
        VodPlayerConfigs defaultVodPlayerConfigs  = VodPlayerConfigs.Companion.createDefault();
        String playerConfigStr = FileUtils.readFile(SdkContext.getInstance().getContext(), CONFIG_KEY);
        // Only an empty cache switches to the built-in JSON. A cached file that fails to parse
        // goes straight to createDefault and is not retried with the built-in text.
        if (CollectionUtils.isEmpty(playerConfigStr)) {// 使用本地的默认配置
            Logger.debug(TAG,"use default json str.");
            // The values "60" and "true" are quoted strings, and the parser's getInt and
            // getBoolean convert them.
            playerConfigStr = "{\"hosts_prefetch\":{\"hosts\":[\"a-flv.example\",\"b-flv.example\",\"c-flv.example\"]},\"player_env\":{\"live_min_jitter_buffer\":\"60\",\"test\":\"true\"},\"quic\":{\"isQuic\":false}}";
        }
        try {
            defaultVodPlayerConfigs = VodPlayerConfigParser.parse(playerConfigStr);
            Logger.debug(TAG, "from playerConfigStr = " + playerConfigStr);
        } catch (Exception e) {
            Logger.info(TAG, "parse playerConfig error:", e);
        }
        Logger.debug(TAG,"getDefault defaultVodPlayerConfigs = ["+defaultVodPlayerConfigs+"]");
        // Runs on every path through onStart, so the manager always receives some config.
        PlayerConfigManager.INSTANCE.updateConfigs(defaultVodPlayerConfigs);
    }

    @Override
    public void onStop() {
        Logger.debug(TAG,"getFromService called");

        //get from Service
        AudienceMediaMeta.VodPlayerConfigCallback vodPlayerConfigCallback =
                new AudienceMediaMeta.VodPlayerConfigCallback(new AudienceMediaMeta.VodPlayerConfigCallback.VodPlayerConfigListener() {

                    @Override
                    public void onMediaMetaReceived(String vodPlayerConfigUrl, VodPlayerConfigs vodPayerConfigs) {
                        // Empty text is not cached; the manager is still updated with the received
                        // configs.
                        if (!CollectionUtils.isEmpty(vodPlayerConfigUrl)) {
                            FileUtils.writeFile(vodPlayerConfigUrl, SdkContext.getInstance().getContext(), CONFIG_KEY, 0);
                        }
                        Logger.debug(TAG, "getFromService:didGetVodPlayerConfigs vodPayerConfigs = [" + vodPayerConfigs + "]");
                        PlayerConfigManager.INSTANCE.updateConfigs(vodPayerConfigs);
                    }
                });
        // A failed request falls back to onStart, which reads the cache or the built-in JSON.
        Service.getInstance().launchWithRetry(new MediaMetaOperation(0, new Channel("0"), vodPlayerConfigCallback, new MediaMetaOperation.FailureCallback() {
            @Override
            public void onFailure() {

                //如果从服务器拉也拉不到自动fallback到默认的文件缓存
                onStart();
            }
        }), new ProtoLaunchCallback<StreamMessages.RouteInfo>() {
            @Override
            public Class<StreamMessages.RouteInfo> getResultClass() {
                return StreamMessages.RouteInfo.class;
            }
        },  new NoRetryStrategy(Integer.MAX_VALUE));
    }
}
