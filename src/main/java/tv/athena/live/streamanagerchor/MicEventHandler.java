/*
 * Defines the callbacks that deliver microphone volume readings and captured PCM frames to a
 * caller.
 */
package tv.athena.live.streamanagerchor;

import tv.athena.live.streamanagerchor.bean.AudioMicCaptureDataInfo;

public interface MicEventHandler {
    void onVolumeIndication(int volume, int totalVolume, int vad);

    void onPcmDataCaptured(AudioMicCaptureDataInfo dataInfo);
}
