/*
 * Builds a VideoPlayer from PlayerParams or returns null; setUrl takes a separate URL string.
 */
package com.cyratix.jolive.baseapi.ugcvideo

interface PlayerFactory {
    fun setUrl(url: String)

    fun createPlayer(params: PlayerParams): VideoPlayer?
}
