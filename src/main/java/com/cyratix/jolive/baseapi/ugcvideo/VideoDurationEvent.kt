/*
 * A state event that reports the video duration as a mutable Long.
 */
package com.cyratix.jolive.baseapi.ugcvideo

data class VideoDurationEvent(var duration: Long) : VideoEvent()
