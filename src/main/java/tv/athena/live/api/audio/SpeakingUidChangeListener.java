package tv.athena.live.api.audio;

import java.util.List;

import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos;

/** Told who speaks now, and the volume of each speaker. */
public interface SpeakingUidChangeListener {

    void onSpeakingUidChange(List<Long> speakingUids);

    void onSpeakerVolumeChange(PlayerInfos.AudioRenderVolumeInfo info);
}
