/*
 * Reports a player's quality measures: receive-to-render delay, render frame rate, decode type,
 * decoder output size, bitrate, and video or audio stalls, each marked hard or not and given a
 * duration.
 */
package com.yy.transvod.player;

public interface OnPlayerQualityMonitorListener {
    void onPlayerReceiveToRenderDelay(VodPlayer player, int delay);

    void onPlayerRenderFramerate(VodPlayer player, int framerate);

    void onPlayerDecodeType(VodPlayer player, int type);

    void onPlayerDecodeOuputSize(VodPlayer player, int width, int height);

    void onPlayerDecodeBitrate(VodPlayer player, int bitrate);

    void onPlayerVideoStalls(VodPlayer player, boolean hard, int durationMs);

    void onPlayerAudioStalls(VodPlayer player, boolean hard, int durationMs);
}
