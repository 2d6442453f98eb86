/*
 * Passes whether video playback is now paused.
 */
package com.yy.transvod.player;

public interface OnPlayerVideoPlayStatChangedListener {
    void onPlayerVideoPlayPaused(boolean paused);
}
