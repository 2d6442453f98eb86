package tv.athena.live.thunderapi.callback;

/**
 * Receives each decoded frame of a remote user's video.
 */
public interface VideoDecodeCallback {
    void onVideoDecodeFrame(String uid, int width, int height, byte[] data, int type, long pts);
}
