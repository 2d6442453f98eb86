/*
 * Reports a playback error for a URL, with its what and extra codes.
 */
package com.yy.transvod.player;

public interface OnPlayerErrorListener {
    void onPlayerError(VodPlayer player, String url, int what, int extra);
}
