/*
 * Relays each decoded video frame from the Thunder SDK to a VideoDecodeCallback.
 */
package tv.athena.live.thunderimpl.callbackimpl;

import com.thunder.livesdk.video.IVideoDecodeObserver;

import tv.athena.live.thunderapi.callback.VideoDecodeCallback;

/**
 * @Description: 解码后的视频帧
 */
public class VideoDecodeForwarder implements IVideoDecodeObserver {

    private VideoDecodeCallback callback;

    public VideoDecodeForwarder(VideoDecodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onVideoDecodeFrame(String senderUid, int nWidth, int nHeight, byte[] data, int type, long pts) {
        // The frame is dropped when callback is null. Otherwise the sender uid, size, data array,
        // type and pts reach the callback unchanged, without a copy.
        if (callback != null) {
            callback.onVideoDecodeFrame(senderUid, nWidth, nHeight, data, type, pts);
        }
    }
}
