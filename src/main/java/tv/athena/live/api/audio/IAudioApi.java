package tv.athena.live.api.audio;

import java.util.List;

/** The viewer's audio: turn the played audio on and off, and learn who is speaking. */
public interface IAudioApi {

    void enableAudio(boolean enable);

    boolean isAudioEnable();

    void autoSubscribeAudio(boolean enable);

    void enableRenderVolumeDisplay(boolean enable);

    List<Long> getSpeakingUids();

    void addSpeakingUidChangeListener(SpeakingUidChangeListener listener);

    void removeSpeakingUidChangeListener(SpeakingUidChangeListener listener);
}
