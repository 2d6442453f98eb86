/*
 * Receives a playback info snapshot when play info changes, when play starts and when play ends.
 */
package com.cyratix.jolive.baseapi.live.player

interface PlayerListener {

    fun onPlayInfoChanged(jvPlayInfo: JoVideoPlayInfo)

    fun onPlayStarted(jvPlayInfo: JoVideoPlayInfo)

    fun onPlayEnded(jvPlayInfo: JoVideoPlayInfo)
}
