/*
 * Reports how far playback is cached, in ms, and the local M3U8 path once it is written to disk.
 */
package com.yy.transvod.player;

public interface OnPlayerCachePositionUpdateListener {
    void onPlayerCachePositionUpdate(VodPlayer player, long ms);

    void onPlayerCacheWriteToDiskCompleted(VodPlayer player, String localM3U8Path);
}
