/*
 * Reports a player's new state together with its DNS parse time in ms.
 */
package com.yy.transvod.player;

public interface OnPlayerStateUpdateListener {
    void onPlayerStateUpdate(VodPlayer player, int newState, int dnsParseTimeMs);
}
