/*
 * Reports a player's current playback position in milliseconds.
 */
package com.yy.transvod.player;

public interface OnPlayerPlayPositionUpdateListener {
    void onPlayerPlayPositionUpdate(VodPlayer player, long ms);
}
