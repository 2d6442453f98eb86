/*
 * Defines the callbacks for publishing events: publish success, SDK auth and publish failures with
 * error codes, first audio and video frames sent with elapsed time, and connection status. It also
 * covers encode resolution and encoder type, upload rate, upload and download packet loss per uid,
 * local video stats and audio capture errors.
 */
package tv.athena.live.streamanagerchor;

import tv.athena.live.streamanagerchor.bean.VideoEncoderType;
import tv.athena.live.streamanagerchor.bean.YLKLocalVideoStats;

public interface PublisherListener {


    void onPublishSuccess(int channelId);

    void onPublishSdkAuthResult(int errorCode);

    void onPublishAuthFailed(boolean online, int dstId, int reason);

    void onPublishFailed(int channelId, int errorCode, String msg);

    void onVideoUploadRateEvent(int uid, int uploadRate);

    void onFirstLocalVideoFrameSent(int elapsed);

    void onFirstLocalAudioFrameSent(int elapsed);

    void onConnectionStatus(int status);

    void onVideoEncodeResolution(int width, int height);

    void onVideoEncodeType(VideoEncoderType type);

    void onVideoDownloadPackageLossRate(int uid, int loseRate);

    void onVideoUploadPackageLossRate(int uid, int loseRate);

    void onLocalVideoStats(YLKLocalVideoStats yLocalVideoStats);

    void onAudioCaptureErrorEvent(long macAddress, int errorCode);

}
