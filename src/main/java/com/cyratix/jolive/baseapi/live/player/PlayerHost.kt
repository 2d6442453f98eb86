/*
 * Owns a video controller and receives host lifecycle calls, autoplay settings and player listener
 * registration.
 */
package com.cyratix.jolive.baseapi.live.player

interface PlayerHost {

    val videoController: VideoPlayerController

    fun setAutoplay(autoplay: Boolean)

    fun addListener(listener: PlayerListener)

    fun isReady(): Boolean

    fun onHostResume()

    fun onHostDestroy()
}
