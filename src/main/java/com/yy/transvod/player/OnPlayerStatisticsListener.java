/*
 * Passes a player's statistics text along with its type.
 */
package com.yy.transvod.player;

public interface OnPlayerStatisticsListener {
    void onPlayerStatistics(VodPlayer player, int type, String statistics);
}
