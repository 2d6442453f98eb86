package com.thunder.livesdk;

/*
 * Stand-in for the Thunder A/V engine SDK (com.thunder.livesdk), which no registry serves. An engine,
 * its renderer and devices are not rebuilt: this keeps the members the live wrapper calls.
 */
public abstract class IThunderAudioFilePlayerEventCallback {
    /** The file player's state (see ThunderAudioFilePlayer) and an error code (0: none). */
    public void onAudioFileStateChange(int state, int errorCode) {
    }

    /** Volume of the file being played, at a play time of the file, of its total duration. */
    public void onAudioFileVolume(long volume, long currentMs, long totalMs) {
    }
}
