package com.yy.transvod.player;

public interface OnPlayerInfoListener {
    /** what: 0 download speed, 1 stall count, 2 total size, 3 duration. */
    void onPlayerInfo(VodPlayer player, int what, long extra);

    void onPlayerVideoSizeUpdate(VodPlayer player, int width, int height);
}
