/*
 * An error playback event carrying the player's what and extra codes; as a data class, two events
 * with the same codes compare equal.
 */
package com.cyratix.jolive.baseapi.ugcvideo

data class ErrorPlayEvent(val what: Int, val extra: Int) : PlaybackEvent()
