/*
 * Each start method takes a parameter object and a LiveCallback, and each has a matching stop that
 * takes no arguments. Beyond the live lifecycle, it hands out publisher, camera, microphone and
 * audio-filter APIs, plus the link-mic, room-info and base start-live component APIs. A caller
 * holding only this interface can reach all of them. Quality is chosen by an int gear through
 * switchQuality and read back with getCurrentQuality. Config changes are followed through
 * LiveConfigChangeListener.
 */
package tv.athena.live.api;

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientChannel;
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLivepublish;

import java.util.List;

import tv.athena.live.api.entity.LinkMicParam;
import tv.athena.live.api.entity.LunMicParam;
import tv.athena.live.api.entity.StartLiveParam;
import tv.athena.live.api.entity.VideoQuality;
import tv.athena.live.api.stream.ILiveStreamForwardApi;
import tv.athena.live.api.stream.ILiveStreamPublishApi;
import tv.athena.live.api.stream.LiveConfigChangeListener;
import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.request.callback.RequestResultCallback;
import tv.athena.live.request.env.ServiceTypeResolver;
import tv.athena.live.streamanagerchor.AudioFilter;
import tv.athena.live.streamanagerchor.api.IMicrophoneApi;
import tv.athena.live.streamanagerchor.api.IPublisherApi;
import tv.athena.live.streamanagerchor.api.IYLKCameraApi;
import tv.athena.live.streamanagerchor.bean.LiveConfig;
import tv.athena.live.streambase.avptoken.AvpTokenManager;

/**
 * The anchor's live: start and stop it (own, link-mic and lun-mic lives), publishing, quality,
 * the camera, microphone and audio filter, and the start-live requests.
 */
public interface IYYLiveComponentApi extends IComponentApi {

    /**
     * Progress and failure come through the LiveCallback steps, while stopLive takes neither
     * arguments nor a callback.
     */
    void startLive(StartLiveParam startLiveParam, LiveCallback callback);

    void stopLive();

    void startLiveLinkMic(LinkMicParam liveParam, LiveCallback callback);

    void stopLiveLinkMic();

    void startLiveLunMic(LunMicParam liveParam, LiveCallback callback);

    void stopLiveLunMic();

    /**
     * Takes a stream id and a flag for the live protocol, and its callback is typed to the
     * end-live response.
     */
    void stopLiveAndStreamProtocol(String streamId, boolean stopLiveProtocol,
                                   RequestResultCallback<Lpfm2ClientLivepublish.EndLiveResp> callback);

    /**
     * Same request and response types as IBaseStartLiveComponentApi.prepareStartLiveData, as are
     * bindChannel and checkLivePermission below. They can be called here without going through
     * getBaseLiveApi.
     */
    void prepareStartLiveData(Lpfm2ClientLivepublish.PrepareStartLiveDataReq req,
                              RequestResultCallback<Lpfm2ClientLivepublish.PrepareStartLiveDataResp> callback);

    void bindChannel(Lpfm2ClientChannel.BindChannelReq req, RequestResultCallback<Lpfm2ClientChannel.BindChannelResp> callback);

    void checkLivePermission(Lpfm2ClientLivepublish.CheckLivePermissionReq req,
                             RequestResultCallback<Lpfm2ClientLivepublish.CheckLivePermissionResp> callback);

    IPublisherApi getPublisherApi();

    IYLKCameraApi getCameraApi();

    IMicrophoneApi getMicrophoneApi();

    AudioFilter getAudioFilterApi();

    List<VideoQuality> getQualities();

    /**
     * The gear is a plain int, and getCurrentQuality answers with an int as well. getQualities
     * lists the VideoQuality entries.
     */
    void switchQuality(int gear);

    int getCurrentQuality();

    LiveConfig getCurrentLiveConfig();

    void addLiveConfigChangeListener(LiveConfigChangeListener listener);

    void removeLiveConfigChangeListener(LiveConfigChangeListener listener);

    /**
     * Returns other component APIs of the room, typed as their interfaces.
     */
    ILinkMicComponentApi getLinkMicApi();

    IRoomInfoComponentApi getRoomInfoApi();

    IBaseStartLiveComponentApi getBaseLiveApi();

    void onBackground(boolean isBackground);

    ILiveStreamPublishApi getLiveStreamPublishApi();

    ILiveStreamForwardApi getLiveStreamForwardApi();

    /**
     * The token callback and service environment are set once on this component rather than passed
     * with each call.
     */
    void setAuthTokenCallback(AvpTokenManager.TokenCallback tokenCallback);

    void setServiceEnv(ServiceTypeResolver serviceEnv);

    /**
     * sampleRate and channels describe the pcm input, and the encoded AAC bytes are returned.
     */
    byte[] transPCM2AAC(byte[] pcm, int sampleRate, int channels);
}
