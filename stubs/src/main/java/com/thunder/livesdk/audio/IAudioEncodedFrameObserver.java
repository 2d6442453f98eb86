package com.thunder.livesdk.audio;

import java.nio.ByteBuffer;

/*
 * Stand-in for the Thunder A/V engine SDK (com.thunder.livesdk), which no registry serves. An engine,
 * its renderer and devices are not rebuilt: this keeps the members the live wrapper calls.
 */
public interface IAudioEncodedFrameObserver {
    void onAudioEncodedFrame(ByteBuffer buffer, int length, int encodedType, int engine, long pts, int proto);
}
