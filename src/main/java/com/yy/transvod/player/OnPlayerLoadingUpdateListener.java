/*
 * Reports a player's loading progress as a percent.
 */
package com.yy.transvod.player;

public interface OnPlayerLoadingUpdateListener {
    void onLoadingUpdate(VodPlayer player, int percent);
}
