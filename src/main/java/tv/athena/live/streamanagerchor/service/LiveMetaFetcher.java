/*
 * Runs one live-meta request and reports the outcome as success or a coded error. fetchLiveMeta
 * creates an anonymous object that acts as both the LiveMetaProcessor's listener and the
 * MediaMetaOperation failure callback, then launches the operation through Service. A launch
 * failure reports code 2, a failure from the operation reports code 5, and a parsed meta is passed
 * on through onSuccess.
 */
package tv.athena.live.streamanagerchor.service;

import app.proto.StreamMessages;

import tv.athena.live.streamanagerchor.AnchorLog;
import tv.athena.live.streamanagerchor.bean.LiveMeta;
import tv.athena.live.streambase.config.system.MediaMetaOperation;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.services.ProtoLaunchCallback;
import tv.athena.live.streambase.services.Service;

// 获取主播推流 LiveMeta 信息
public class LiveMetaFetcher {

    private static final String TAG = "FlowGetLiveMeta";

    public static void fetchLiveMeta(long uid, Channel channel, MetaResultCallback callback) {
        new MetaRequestListener() {

            void requestLiveMeta() {
                // The same object goes in as the processor's listener and as the operation's
                // failure callback, so whichever path the operation takes reaches this caller's
                // callback.
                Service.getInstance().launchWithCallback(
                        new MediaMetaOperation(uid, channel, new AnchorMetaFetcher.LiveMetaProcessor(this), this),
                        new ProtoLaunchCallback<StreamMessages.RouteInfo>() {

                            @Override
                            public Class<StreamMessages.RouteInfo> getResultClass() {
                                return StreamMessages.RouteInfo.class;
                            }

                            @Override
                            public void onLaunchFailure(Service.LaunchFailure error, String message) {
                                // Every launch failure maps to code 2, whatever failure kind or
                                // message the service gives.
                                callback.onError(2, "网络连接超时");
                            }
                        }
                );
            }

            @Override
            public void onLiveMeta(LiveMeta liveMeta) {
                AnchorLog.info(TAG, "didGetLiveMeta liveMeta:" + liveMeta);
                callback.onSuccess(liveMeta);
            }

            @Override
            public void onFailure() {
                callback.onError(5, "服务器内部错误");
            }
        }.requestLiveMeta();
    }

    /**
     * Joins the two callback types so that one anonymous object can be handed to both the
     * processor and the operation.
     */
    private interface MetaRequestListener extends AnchorMetaFetcher.LiveMetaProcessor.LiveMetaListener,
            MediaMetaOperation.FailureCallback {
    }

    public interface MetaResultCallback {

        void onSuccess(LiveMeta liveMeta);

        void onError(int errCode, String errMsg);
    }
}
