/*
 * Reports the first shown video frame with its width, height and rotation.
 */
package com.yy.transvod.player;

public interface OnPlayerFirstVideoFrameShowListener {
    void onPlayerFirstVideoFrameShow(VodPlayer player, int width, int height, int rotation);
}
