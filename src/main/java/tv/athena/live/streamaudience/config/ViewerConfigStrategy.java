/*
 * Loads MediaConfigs into SdkContext along two paths. onStart reads the cached "viewerConfig" file
 * and parses it with ViewerConfigParser, and falls back to VideoQualityCalc defaults when the text
 * is empty or fails to parse. onStop asks the server through Service.launchWithRetry; on success
 * it caches the received text and sets the parsed configs. On failure it runs onStart instead. The
 * file that onStop writes is the one a later onStart reads.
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
import tv.athena.live.streambase.model.MediaConfigs;
import tv.athena.live.streambase.services.ProtoLaunchCallback;
import tv.athena.live.streambase.services.Service;
import tv.athena.live.streambase.services.retrystrategies.NoRetryStrategy;
import tv.athena.live.streambase.utils.FileUtils;
import tv.athena.live.streambase.utils.VideoQualityCalc;

public class ViewerConfigStrategy implements YLKLive.DualCallback {
    private static final String TAG="ViewerConfigStrategy";

    @Override
    public void onStart() {
        Logger.debug(TAG,"getDefault called");
        //1.先从文件加载缓存
        String cacheMediaConfig = FileUtils.readFile(SdkContext.getInstance().getContext(), "viewerConfig");
        // This flag is true when there is no cached text or it cannot be parsed, and those are the
        // cases that apply the built-in defaults.
        boolean isDefaultConfig;
        if (!CollectionUtils.isEmpty(cacheMediaConfig)) {
            // Set before parsing, so an exception from parse or setMediaConfig skips the reset
            // below and the defaults are applied.
            isDefaultConfig = true;
            try {
                MediaConfigs mediaConfigs = ViewerConfigParser.parse(cacheMediaConfig);
                Logger.debug(TAG, "didGetMediaConfigs cacheMediaConfig = " + cacheMediaConfig);
                SdkContext.getInstance().setMediaConfig(mediaConfigs);
                // Reached only after setMediaConfig succeeded with the cached configs.
                isDefaultConfig = false;
            } catch (Exception e) {
                // ignore
            }
        } else {
            isDefaultConfig = true;
        }
        //2. 缓存解析失败时使用默认配置
        if(isDefaultConfig){
            // Also runs when a nonempty cache fails to parse, replacing whatever it might have
            // set.
            MediaConfigs mediaConfigs = VideoQualityCalc.createDefaultConfig();
            Logger.info("ViewerConfigStrategy", "getDefault: didGetMediaConfigs：%s", mediaConfigs);
            SdkContext.getInstance().setMediaConfig(mediaConfigs);
        }

    }

    @Override
    public void onStop() {
        Logger.debug(TAG,"getFromService called");
        // The listener receives both the raw config text and its parsed MediaConfigs.
        AudienceMediaMeta.ViewerConfigCallback viewerConfigCallback
                = new AudienceMediaMeta.ViewerConfigCallback(new AudienceMediaMeta.ViewerConfigCallback.ViewerConfigListener() {
            @Override
            public void onViewerConfigReceived(String viewerConfigUrl, MediaConfigs mediaConfigs) {
                // Empty text is not written, so an earlier cache file survives; the received
                // configs are still applied below.
                if (!CollectionUtils.isEmpty(viewerConfigUrl)) {
                    FileUtils.writeFile(viewerConfigUrl, SdkContext.getInstance().getContext(), "viewerConfig", 0);
                }
                Logger.debug(TAG, "didGetMediaConfigs liveRoomParams = [" + mediaConfigs + "]");
                SdkContext.getInstance().setMediaConfig(mediaConfigs);
            }
        });
        // When the request fails, onStart runs, so the SDK still ends up with cached or default
        // configs.
        Service.getInstance().launchWithRetry(new MediaMetaOperation(0, new Channel("0"), viewerConfigCallback, new MediaMetaOperation.FailureCallback() {
            @Override public void onFailure() {

                //如果从服务器拉也拉不到自动fallback到默认的文件缓存
                onStart();
            }
        }), new ProtoLaunchCallback<StreamMessages.RouteInfo>() {
            @Override public Class<StreamMessages.RouteInfo> getResultClass() {
                return StreamMessages.RouteInfo.class;
            }
        },   new NoRetryStrategy(Integer.MAX_VALUE));
    }
}
