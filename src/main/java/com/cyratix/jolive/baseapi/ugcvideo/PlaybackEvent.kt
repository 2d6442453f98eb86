/*
 * The sealed root of player events such as prepared, completed or error, published through
 * VideoPlayer.getEventLiveData.
 */
package com.cyratix.jolive.baseapi.ugcvideo

sealed class PlaybackEvent
