/*
 * Reports the end of playback, and separately the end of each loop.
 */
package com.yy.transvod.player;

public interface OnPlayerPlayCompletionListener {
    void onPlayerPlayCompletion(VodPlayer player);

    void onPlayerPlayCompletionOneLoop(VodPlayer player);
}
