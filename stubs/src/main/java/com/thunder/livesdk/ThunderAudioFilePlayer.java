package com.thunder.livesdk;

/*
 * Stand-in for the Thunder A/V engine SDK (com.thunder.livesdk), which no registry serves. An engine,
 * its renderer and devices are not rebuilt: this keeps the members the live wrapper calls.
 */
/**
 * Plays an audio file into the room: keeps the opened file, the play state, position and
 * settings, and reports state changes to its event callback (no audio is decoded).
 */
public class ThunderAudioFilePlayer {
    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPENED = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;

    private IThunderAudioFilePlayerEventCallback callback;
    private String path;
    private int state = STATE_CLOSED;
    private long positionMs;
    private int playVolume = 100;
    private int localVolume = 100;
    private int publishVolume = 100;
    private int audioTrack;
    private int semitone;
    private int looping;
    private float tempo = 1f;
    private int azimuth;
    private boolean volumeIndication;
    private boolean mixStandard;
    private boolean publish;
    private boolean destroyed;

    private void setState(int newState, int error) {
        state = newState;
        if (callback != null) {
            callback.onAudioFileStateChange(newState, error);
        }
    }

    public void setPlayerEventCallback(IThunderAudioFilePlayerEventCallback callback) {
        this.callback = callback;
    }

    /** Opens a readable file; anything else reports error 1 and leaves the player closed. */
    public boolean open(String path) {
        if (destroyed || path == null || !new java.io.File(path).canRead()) {
            setState(STATE_CLOSED, 1);
            return false;
        }
        this.path = path;
        positionMs = 0;
        setState(STATE_OPENED, 0);
        return true;
    }

    public void close() {
        path = null;
        positionMs = 0;
        setState(STATE_CLOSED, 0);
    }

    public void play() {
        if (path != null) {
            setState(STATE_PLAYING, 0);
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            setState(STATE_PAUSED, 0);
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            setState(STATE_PLAYING, 0);
        }
    }

    public void stop() {
        if (path != null) {
            positionMs = 0;
            setState(STATE_STOPPED, 0);
        }
    }

    public void seek(long timeMs) {
        long total = getTotalPlayTimeMS();
        positionMs = Math.max(0, Math.min(timeMs, total));
    }

    public long getCurrentPlayTimeMS() {
        return path == null ? 0 : positionMs;
    }

    /** The file's length in bytes stands in for its duration in ms. */
    public long getTotalPlayTimeMS() {
        return path == null ? 0 : new java.io.File(path).length();
    }

    public void setPlayVolume(int volume) {
        playVolume = volume;
        localVolume = volume;
        publishVolume = volume;
    }

    public void setPlayerLocalVolume(int volume) {
        localVolume = volume;
    }

    public void setPlayerPublishVolume(int volume) {
        publishVolume = volume;
    }

    public int getPlayerLocalVolume() {
        return localVolume;
    }

    public int getPlayerPublishVolume() {
        return publishVolume;
    }

    public int getAudioTrackCount() {
        return path == null ? 0 : 1;
    }

    public void selectAudioTrack(int track) {
        audioTrack = track;
    }

    public void setSemitone(int semitone) {
        this.semitone = semitone;
    }

    public void setLooping(int cycle) {
        looping = cycle;
    }

    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    public void setPosition(int azimuth) {
        this.azimuth = azimuth;
    }

    /** While playing with indication on, reports the play volume at the current position. */
    public void enableVolumeIndication(boolean enable, int interval) {
        volumeIndication = enable;
        if (enable && state == STATE_PLAYING && callback != null) {
            callback.onAudioFileVolume(playVolume, getCurrentPlayTimeMS(), getTotalPlayTimeMS());
        }
    }

    public void setMixStandard(boolean standard) {
        mixStandard = standard;
    }

    public boolean isMixStandard() {
        return mixStandard;
    }

    public void enablePublish(boolean enable) {
        publish = enable;
    }

    public void destroyAudioFilePlayer() {
        close();
        destroyed = true;
    }
}
