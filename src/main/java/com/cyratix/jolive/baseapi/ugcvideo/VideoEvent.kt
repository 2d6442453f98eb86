/*
 * The sealed root of state updates emitted by VideoPlayer.getStateLiveData, such as
 * VideoDurationEvent.
 */
package com.cyratix.jolive.baseapi.ugcvideo

sealed class VideoEvent
