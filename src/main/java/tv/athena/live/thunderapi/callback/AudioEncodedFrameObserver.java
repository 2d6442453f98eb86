package tv.athena.live.thunderapi.callback;

import java.nio.ByteBuffer;

/**
 * Receives each audio frame the engine has encoded for sending.
 */
public interface AudioEncodedFrameObserver {
    void onAudioEncodedFrame(ByteBuffer buffer, int length, int encodedType, int engine, long pts, int proto);
}
