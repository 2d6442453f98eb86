package tv.athena.live.thunderapi.callback;

/**
 * Receives each captured camera frame.
 */
public interface VideoCaptureCallback {
    void onCaptureVideoFrame(int width, int height, byte[] data, int type, int index);
}
