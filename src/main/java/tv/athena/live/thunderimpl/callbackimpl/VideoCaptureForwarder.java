/*
 * Relays each captured video frame from the Thunder SDK to a VideoCaptureCallback.
 */
package tv.athena.live.thunderimpl.callbackimpl;

import com.thunder.livesdk.video.IVideoCaptureObserver;

import tv.athena.live.thunderapi.callback.VideoCaptureCallback;

/**
 * @Description: 捕获到的视频处理回调
 */
public class VideoCaptureForwarder implements IVideoCaptureObserver {

    private VideoCaptureCallback callback;

    public VideoCaptureForwarder(VideoCaptureCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCaptureVideoFrame(int nWidth, int nHeight, byte[] data, int type, int index) {
        // A null callback drops the frame. Otherwise the byte array is passed as the same
        // reference, with width, height, type and index unchanged.
        if (callback != null) {
            callback.onCaptureVideoFrame(nWidth, nHeight, data, type, index);
        }
    }
}
