/*
 * Relays each encoded audio frame from the Thunder SDK observer interface to an app-side
 * AudioEncodedFrameObserver. The buffer and all frame fields are passed through unchanged.
 */
package tv.athena.live.thunderimpl.callbackimpl;

import com.thunder.livesdk.audio.IAudioEncodedFrameObserver;

import java.nio.ByteBuffer;

import tv.athena.live.thunderapi.callback.AudioEncodedFrameObserver;

/**
 * @Description:  音频编码帧观察者
 */
public class AudioEncodedFrameForwarder implements IAudioEncodedFrameObserver {

    private AudioEncodedFrameObserver callback;

    public AudioEncodedFrameForwarder(AudioEncodedFrameObserver callback) {
        this.callback = callback;
    }

    @Override
    public void onAudioEncodedFrame(ByteBuffer buffer,
                                    int length,
                                    int encodedType,
                                    int engine,
                                    long pts,
                                    int proto)
    {
        // With a null callback the frame is dropped silently. The ByteBuffer is the SDK's own
        // reference and is not copied here.
        if (callback != null) {
            callback.onAudioEncodedFrame(buffer, length, encodedType, engine, pts, proto);
        }
    }
}
